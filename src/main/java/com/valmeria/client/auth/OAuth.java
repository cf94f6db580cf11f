/*
 * Signs each OkHttp request with a bearer access token and renews that token through an OAuth2
 * refresh-token grant. intercept reads the shared token fields under this object's monitor, sends
 * the request outside it, and on a 401 retries once after a refresh. setTokens must supply a
 * refresh token before any header is added.
 */
package com.valmeria.client.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.URLConnectionClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;
import org.apache.oltu.oauth2.common.token.BasicOAuthToken;

/**
 * Adds "Authorization: Bearer" to each request while a refresh token is set. A missing or
 * rejected (401) access token is fetched again from the token endpoint with the refresh token.
 * A refusal there is thrown as an IOException whose cause is the OAuthProblemException.
 */
public class OAuth implements Interceptor {

  /** Told of every access token fetched with the refresh token. */
  public interface AccessTokenListener {
    void notify(BasicOAuthToken token);
  }

  private final String tokenUrl;
  private final String clientId;
  /**
   * Null means requests pass through unsigned; refresh replaces it when the token endpoint returns
   * a new one.
   */
  private String refreshToken;
  private String accessToken;
  private AccessTokenListener accessTokenListener;

  public OAuth(String tokenUrl, String clientId) {
    this.tokenUrl = tokenUrl;
    this.clientId = clientId;
  }

  public synchronized void setTokens(String refreshToken, String accessToken) {
    this.refreshToken = refreshToken;
    this.accessToken = accessToken;
  }

  public synchronized String getAccessToken() {
    return accessToken;
  }

  public void registerAccessTokenListener(AccessTokenListener listener) {
    this.accessTokenListener = listener;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String token;
    synchronized (this) {
      if (refreshToken == null) {
        return chain.proceed(request);
      }
      // With no access token yet, refresh(null) fetches one, because the null accessToken fails
      // its early-return test.
      token = accessToken != null ? accessToken : refresh(null);
    }
    Response response = chain.proceed(withToken(request, token));
    // Only one retry is made: a second 401 goes back to the caller as it is.
    if (response.code() == 401) {
      // Closing the refused response frees its connection before the retry.
      response.close();
      synchronized (this) {
        // Passing the refused token lets refresh reuse one another thread already fetched: if A
        // and B both get 401 for t1 and A fetches t2, B sees t2 differs from t1 and sends t2
        // without asking again.
        token = refresh(token);
      }
      response = chain.proceed(withToken(request, token));
    }
    return response;
  }

  private static Request withToken(Request request, String token) {
    return request.newBuilder().header("Authorization", "Bearer " + token).build();
  }

  /** Fetches a new access token unless another request already replaced the stale one. */
  private String refresh(String staleToken) throws IOException {
    // Callers hold this object's monitor, since the token fields are read and written here.
    if (accessToken != null && !accessToken.equals(staleToken)) {
      return accessToken;
    }
    try {
      OAuthClientRequest tokenRequest = OAuthClientRequest.tokenLocation(tokenUrl)
          .setGrantType(GrantType.REFRESH_TOKEN)
          .setRefreshToken(refreshToken)
          .setClientId(clientId)
          .buildBodyMessage();
      OAuthJSONAccessTokenResponse tokenResponse =
          new OAuthClient(new URLConnectionClient()).accessToken(tokenRequest);
      accessToken = tokenResponse.getAccessToken();
      // A reply without a new refresh token keeps the old one for later refreshes.
      if (tokenResponse.getRefreshToken() != null) {
        refreshToken = tokenResponse.getRefreshToken();
      }
    } catch (OAuthProblemException | OAuthSystemException e) {
      throw new IOException("OAuth token refresh failed", e);
    }
    if (accessTokenListener != null) {
      accessTokenListener.notify(new BasicOAuthToken(accessToken, "Bearer", null, refreshToken));
    }
    return accessToken;
  }
}
