package com.fenberen.auth.tppauth;

/**
 * The credentials a user types in for a provider (TPPSignInFragment). Kept in memory only: a TPP
 * neither parcels nor serializes them.
 */
public class TPPUserProfile {

    private final String qUserName;
    private final String qPassword;

    public TPPUserProfile(String email, String password) {
        this.qUserName = email;
        this.qPassword = password;
    }

    public String getUserName() {
        return this.qUserName;
    }

    public String getPassword() {
        return this.qPassword;
    }
}
