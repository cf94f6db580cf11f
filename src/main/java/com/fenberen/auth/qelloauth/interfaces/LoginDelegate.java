/*
 * Declares what a login screen can ask of its host. Message delegates are added and removed to
 * hear of each step, and each do method starts one kind of login or the registration. The
 * remaining methods start, finish or switch the login.
 */
package com.fenberen.auth.qelloauth.interfaces;

import com.fenberen.auth.qelloauth.FenberenLoginAndReg;
import com.syrelia.json.UserProfile;

import java.util.List;

/**
 * Runs the logins and the registration for the screens (implemented by AuthActivity).
 */
public interface LoginDelegate {
    void addLoginMessageDelegate(LoginMessageDelegate messageDelegate);

    void removeLoginMessageDelegate(LoginMessageDelegate messageDelegate);

    void doAmazonLogin();

    void doFacebookLogin(List<String> loginPermissions);

    void doGoogleLogin(boolean resetPermission);

    void doFenberenLogin(String username, String password);

    void doRegister(String username, String password, String promoCode);

    FenberenLoginAndReg getFenberenLoginAndReg();

    void initiateLogin();

    void processPostLogin();

    void toggleLogin(UserProfile sessionProfile);
}
