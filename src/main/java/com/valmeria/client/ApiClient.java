package com.valmeria.client;

import com.google.gson.Gson;
import com.valmeria.client.auth.OAuth;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of one API (base URL ending in "/"), all sharing one OAuth
 * interceptor, so tokens set later apply to services already made.
 */
public class ApiClient {
  private final OAuth oauth;
  private final Retrofit retrofit;

  public ApiClient(String baseUrl, OAuth oauth, Gson gson) {
    this.oauth = oauth;
    OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(oauth).build();
    this.retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();
  }

  public OAuth getOAuth() {
    return oauth;
  }

  public void registerAccessTokenListener(OAuth.AccessTokenListener listener) {
    oauth.registerAccessTokenListener(listener);
  }

  public <S> S createService(Class<S> serviceClass) {
    return retrofit.create(serviceClass);
  }
}
