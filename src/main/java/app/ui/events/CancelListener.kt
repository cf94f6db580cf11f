/*
 * Routes a dialog cancel to its host by `type`: 0 cancels a HostDialog, and any other value passes
 * the host and the dialog to SocialLoginFragment.
 */
package app.ui.events

import android.content.DialogInterface
import android.view.View
import com.fenberen.handheld.fragment.login.SocialLoginFragment

class CancelListener(val host: View.OnCreateContextMenuListener?, val type: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when (type) {
            0 -> (host as HostDialog).cancel()
            else -> SocialLoginFragment.onMissingEmailDialogDismiss(host as SocialLoginFragment, dialog)
        }
    }
}
