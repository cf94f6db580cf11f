package com.fenberen.auth.qelloauth;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.fenberen.cast.CastActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sign-in dialog (AuthActivity.requestLoginUI) as a guest reaches it, against the stand-in server. */
public class SignInTest extends OlderAppTest {

    /** Opens the login dialog and picks "Sign In" (existing) or "New?" (register); returns the form. */
    private static View openForm(CastActivity activity, boolean newUser) {
        activity.requestLoginUI(AuthActivity.GUEST_LOGIN_NO_REDIRECT, 0);
        idle(200);
        LoginDialogFragment dialog = (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
        Fragment chooser = dialog.getChildFragmentManager().findFragmentByTag(RegOrSignInFragment.TAG);
        chooser.getView().findViewById(newUser ? R.id.login_dialog_button_new_user : R.id.login_dialog_button_sign_in).performClick();
        idle(200);
        return dialog.getChildFragmentManager().findFragmentByTag(SignInCredentialsFragment.TAG).getView();
    }

    private static void submit(View form, String email, String password) {
        ((EditText) form.findViewById(R.id.login_dialog_user_email_edittext)).setText(email);
        ((EditText) form.findViewById(R.id.login_dialog_user_pw_edittext)).setText(password);
        form.findViewById(R.id.login_dialog_sign_in_or_register_layout).performClick();
        for (int i = 0; i < 30; i++) idle(100);
    }

    private static List<String> latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return texts(d.getWindow().getDecorView());
    }

    @Test
    public void signInByEmailAndPassword() {
        CastActivity activity = startApp();
        assertEquals(-2, FenberenApplication.Fenberen.getProfile().getLoginType());
        submit(openForm(activity, false), "ada@example.test", "harbour1");
        assertEquals("ada@example.test", FenberenApplication.Fenberen.getProfile().getEmail());
        assertEquals(-1, FenberenApplication.Fenberen.getProfile().getLoginType());
        assertNull("the dialog stays open", activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
    }
}
