package com.valmeria.client.login.model;

import java.util.Map;

/**
 * The user of the login API; loginFlags holds the LoginFlag names that apply.
 */
public class UserInfo {
  private String loginId;

  private Map<String, Object> loginFlags;

  public String getLoginId() {
    return loginId;
  }

  public Map<String, Object> getLoginFlags() {
    return loginFlags;
  }
}
