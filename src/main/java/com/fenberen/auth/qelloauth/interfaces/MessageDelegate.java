package com.fenberen.auth.qelloauth.interfaces;

import android.content.DialogInterface;

/**
 * Shows a message or an error to the user in a dialog (implemented by FenberenActivity).
 */
public interface MessageDelegate {
    /**
     * @param negativeButtonTitle null for a dialog with one button
     * @param dialogClickListener told of the button clicks; may be null
     */
    void onShowMessage(String title, String message, String positiveButtonTitle, String negativeButtonTitle,
                       DialogInterface.OnClickListener dialogClickListener);

    /**
     * Shows an error of the given category and code.
     */
    void onShowError(int errorCategory, int errorCode, String message, String positiveButtonTitle,
                     String negativeButtonTitle, DialogInterface.OnClickListener dialogClickListener);
}
