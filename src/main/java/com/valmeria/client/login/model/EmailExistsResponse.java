package com.valmeria.client.login.model;

/**
 * Login API reply telling whether an account with the e-mail exists.
 */
public class EmailExistsResponse {
  private Boolean exists;

  public Boolean getExists() {
    return exists;
  }
}
