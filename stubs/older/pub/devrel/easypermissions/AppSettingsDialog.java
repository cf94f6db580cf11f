// Stand-in for EasyPermissions (pub.devrel.easypermissions) in the 0.x form this app calls: no
// version served by Maven Central works with the support library. Only the members the app calls:
// a dialog that explains a permanently denied permission and opens the app's system settings
// (for a result with the given request code) when the user agrees.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public final class AppSettingsDialog {

    private final AlertDialog mDialog;

    private AppSettingsDialog(final Builder builder) {
        mDialog = new AlertDialog.Builder(builder.mActivity)
                .setTitle(builder.mTitle)
                .setMessage(builder.mRationale)
                .setCancelable(false)
                .setPositiveButton(builder.mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", builder.mActivity.getPackageName(), null));
                        builder.mActivity.startActivityForResult(intent, builder.mRequestCode);
                    }
                })
                .setNegativeButton(builder.mNegativeButton, builder.mNegativeListener)
                .create();
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder {
        private final Activity mActivity;
        private final String mRationale;
        private String mTitle;
        private String mPositiveButton;
        private String mNegativeButton;
        private DialogInterface.OnClickListener mNegativeListener;
        private int mRequestCode = -1;

        public Builder(Activity activity, String rationale) {
            mActivity = activity;
            mRationale = rationale;
            mPositiveButton = activity.getString(android.R.string.ok);
            mNegativeButton = activity.getString(android.R.string.cancel);
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButton = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
