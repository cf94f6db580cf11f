/*
 * Gson fills both tokens from the reply's snake_case keys.
 */
package com.valmeria.client.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token reply of oauth/token.
 */
public class TokenResponse {
  /**
   * The getters return null when their key is absent from the reply.
   */
  @SerializedName("access_token")
  private String accessToken;

  @SerializedName("refresh_token")
  private String refreshToken;

  public String getAccessToken() {
    return accessToken;
  }

  public String getRefreshToken() {
    return refreshToken;
  }
}
