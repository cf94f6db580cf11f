package com.fenberen.auth.qelloauth.interfaces;

import android.content.DialogInterface;

/**
 * Told of the steps of a login or registration, to show them (AuthActivity passes them on to the
 * delegates added to it, e.g. the sign-in screen).
 */
public interface LoginMessageDelegate {
    void onFinishLoginReg(int loginTypeCode);

    void onRegLoginStart(String loggingInMessage);

    void onTrackLoginEvent(String category, String action, String label, int value);

    void onResetLayout();

    void requestLoginUI(int guestLoginRedirect, int guestLoginType);

    void onShowLoginError(int loginTypeCode, int errorCode, String message, String positiveButtonText,
                          String negativeButtonText, DialogInterface.OnClickListener positiveBtnOnClickListener);

    void onShowLoginMessage(String title, String message, String positiveButtonText, String negativeButtonText,
                            DialogInterface.OnClickListener positiveBtnOnClickListener);
}
