/*
 * Holds a session identifier string and a nested UserInfo object, mapped by Gson to the keys named
 * by the SERIALIZED_NAME constants. Like Image, it offers chained and plain setters. Its equality,
 * hash and printable form combine both fields and delegate the nested part to UserInfo.
 */
package com.valmeria.client.login.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LoginResponse {
  public static final String SERIALIZED_NAME_SESSION_ID = "sessionId";
  @SerializedName(SERIALIZED_NAME_SESSION_ID)
  private String sessionId;

  /**
   * The explicit null initializer matches the default, so a JSON body without userInfo leaves the
   * field null.
   */
  public static final String SERIALIZED_NAME_USER_INFO = "userInfo";
  @SerializedName(SERIALIZED_NAME_USER_INFO)
  private UserInfo userInfo = null;

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }


  public LoginResponse sessionId(String sessionId) {
    
    this.sessionId = sessionId;
    return this;
  }

   /**
   * Get sessionId
   * @return sessionId
  **/
  
  public String getSessionId() {
    return sessionId;
  }


  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }


  public LoginResponse userInfo(UserInfo userInfo) {
    
    this.userInfo = userInfo;
    return this;
  }

   /**
   * Get userInfo
   * @return userInfo
  **/
  
  public UserInfo getUserInfo() {
    return userInfo;
  }


  public void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LoginResponse loginResponse = (LoginResponse) o;
    // Delegates the nested comparison to UserInfo.equals, so two responses are equal only when
    // those objects also compare equal.
    return Objects.equals(sessionId, loginResponse.sessionId) &&
        Objects.equals(userInfo, loginResponse.userInfo);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sessionId, userInfo);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LoginResponse {\n");
    sb.append("    sessionId: ").append(toIndentedString(sessionId)).append("\n");
    // toIndentedString shifts a multi-line UserInfo dump right by four spaces so it nests under
    // the userInfo label.
    sb.append("    userInfo: ").append(toIndentedString(userInfo)).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
