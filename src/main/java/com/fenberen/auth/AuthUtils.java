package com.fenberen.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenberen.core.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validators here return a two-element String array. Index 0 is "true" or "false" (compare with
 * ARG_VALID), and index 1 is "Success" or a localized message.
 */
public class AuthUtils {

    public static final String TAG = AuthUtils.class.getSimpleName();

    public static final String VALIDATION_REGEX_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
            "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * No leading or trailing _ or ., and never two of them in a row. "a.b" matches, "a..b" and
     * "_ab" do not. Since @ is allowed, email-shaped names can also pass.
     */
    public static final String VALIDATION_REGEX_USER_NAME = "^(?![_.])" +
            "(?!.*[_.]{2})[a-zA-Z0-9._@]+(?<![_.])$";

    public static final int MIN_PASSWORD_LENGTH = 6;
    public final static String ARG_VALID = "true";

    private Context qContext;

    /**
     * An AuthUtils object <b>should</b> be instantiated where necessary, in order to avoid the pitfall of a long-life
     * or bound (persistent) Context; unless you are using an Application Context
     *
     * @param context a non-Activity Context
     */
    public AuthUtils(Context context) {
        // Let's do a precautionary check :)
        if (context instanceof Activity) {
            throw new IllegalArgumentException("No.  Read the javadoc for this construct");
        }

        qContext = context;
    }

    /**
     * Convenience method to standardize the "check True of an AuthUtils stringArray response
     *
     * @param validityArray The two-element array returned from an AuthUtils method; zero-th element indicates validity
     *                      (true or false)
     * @return True if the first element of the array contains the constant ARG_VALID
     */
    public static boolean checkAuthUtilsReportValid(String[] validityArray) {
        // Only index 0 is read. A null element counts as invalid, and an empty array throws.
        return TextUtils.equals(validityArray[0], ARG_VALID);
    }

    /**
     * Enables the display of native authentication error messaging to the user on the respective subclasses.
     *
     * @param context          The context to display the information on.
     * @param authErrorMessage The message to display.
     * @param gravity          The gravity (WHERE) to display the message on the screen.
     */
    public static void displayAuthErrorMessage(Context context, String authErrorMessage, int gravity) {
        Toast toast = Toast.makeText(context, authErrorMessage, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public String[] validatePasswords(String password1, String password2) {

        String arg0 = "true";
        String arg1 = "Success";

        // Emptiness and mismatch are checked before length, so a mismatched pair reports the
        // mismatch message even when it is also too short.
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2) || !TextUtils.equals(password1, password2)) {
            arg0 = "false";
            arg1 = qContext.getString(R.string.General_PasswordsDontMatchOrInvalid);
        } else {
            // With MIN_PASSWORD_LENGTH of 6, a 5-character password fails and a 6-character one
            // passes.
            if (password1.length() < MIN_PASSWORD_LENGTH) {
                arg0 = "false";
                arg1 = qContext.getString(R.string.General_PasswordsTooShort);
            }
        }
        return new String[]{arg0, arg1};
    }

    /*
     * User Name Validation
     */
    public String[] validateUserName(String userName, String userNamePattern) {
        String arg0 = "true";
        String arg1 = "Success";

        if (TextUtils.isEmpty(userName)) {
            arg0 = "false";
            arg1 = qContext.getString(R.string.Login_MustEnterEmailAndPassword);
        } else {
            // The pattern comes from the caller and is compiled on every call. matches() requires
            // the whole user name to match, not just a substring.
            Pattern pattern = Pattern.compile(userNamePattern);
            Matcher matcher = pattern.matcher(userName);

            if (!matcher.matches()) {
                arg0 = "false";
                arg1 = qContext.getString(R.string.Login_PleaseCheckEmailAddress);
            }
        }
        return new String[]{arg0, arg1};
    }
}
