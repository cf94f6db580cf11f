/*
 * Handles clicks for many unrelated owners through one listener class. The constructor's `type`
 * picks a branch, and that branch casts `host` to the type it expects, so a mismatched pair throws
 * ClassCastException on click. Branches forward to a host method, guard a call with CrashGuard,
 * toggle a password field, or pass a list holder's value and adapter position to its
 * ItemClickHandler. Any `type` outside 0 to 18, negatives included, reaches the final branch,
 * which treats the host as an ItemViewHolder.
 */
package app.ui.events

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.mediarouter.app.d_2
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.widget.LoginButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentExploreBinding
import com.fenberen.handheld.fragment.explore.ExploreFragment
import app.analytics.ImplicitEventLogger
import app.graph.ButtonBase
import app.graph.UserSettings
import app.instrument.CrashGuard
import app.tracking.AppEventsTracker
import app.ui.drawer.DrawerController
import app.ui.drawer.DrawerState
import app.ui.holder.ActionViewHolder
import app.ui.holder.ItemViewHolder
import app.ui.holder.GenreHolder
import app.ui.holder.SectionHolder
import app.ui.holder.TrackHolder
import app.ui.loading.LoadingOverlay
import app.ui.textfield.PasswordHolder
import app.ui.textfield.SearchHolder
import app.ui.textfield.ToggleIconDelegate
import com.valmeria.fenberen.common.data.DataCompilation
import com.valmeria.fenberen.common.data.DataTrack
import com.valmeria.fenberen.common.fragment.ItemClickHandler
import com.valmeria.fenberen.common.fragment.NavigationFragment

// One click listener class shared by several owners; `type` selects the action.
class ClickDispatcher(val type: Int, val host: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reads `host` once into a local val, so every branch casts the same reference.
        val callback = host
        when (type) {
            0 -> (callback as HostDialog).cancel()
            1 -> {
                (callback as DeviceAuthDialog).l()
            }
            2 -> {
                val tracker = callback as AppEventsTracker
                // If CrashGuard has flagged AppEventsTracker, the click is dropped. Otherwise any
                // throwable from onButtonClicked goes to CrashGuard instead of propagating into
                // the view system.
                if (CrashGuard.isObjectCrashing(AppEventsTracker::class.java)) {
                    return
                }
                try {
                    tracker.onButtonClicked()
                } catch (throwable: Throwable) {
                    CrashGuard.handleThrowable(throwable, AppEventsTracker::class.java)
                }
            }
            3 -> {
                (callback as d_2).dismiss()
            }
            4 -> {
                Navigation.a(callback as NavDirections, v)
            }
            5 -> {
                (callback as MaterialDatePicker<*>).j()
            }
            6 -> {
                ExploreFragment.onSearchClearClicked(callback as FragmentExploreBinding, v)
            }
            7 -> {
                val loginButton = callback as LoginButton
                // There are two guards. The outer one skips the whole click when ButtonBase is
                // flagged. The inner one skips only the logging step when this particular button
                // is flagged, so the forwarding below still runs.
                if (CrashGuard.isObjectCrashing(ButtonBase::class.java)) {
                    return
                }
                try {
                    val context: Context? = loginButton.context
                    if (!CrashGuard.isObjectCrashing(loginButton)) {
                        try {
                            val logger = ImplicitEventLogger(context, null)
                            val eventName = loginButton.e
                            // The logger is built on every pass, but it logs the event only when
                            // UserSettings reports auto-logging as enabled.
                            if (UserSettings.isAutoLogEnabled()) {
                                logger.logEventImplicitly(null, eventName)
                            }
                        } catch (throwable: Throwable) {
                            CrashGuard.handleThrowable(throwable, loginButton)
                        }
                    }
                    // g takes precedence over f: at most one of them receives the click, and
                    // nothing happens when both are null.
                    if (loginButton.g != null) {
                        loginButton.g!!.onClick(v)
                    } else if (loginButton.f != null) {
                        loginButton.f!!.onClick(v)
                    }
                } catch (throwable: Throwable) {
                    CrashGuard.handleThrowable(throwable, ButtonBase::class.java)
                }
            }
            8 -> {
                (callback as LoadingOverlay).loadingInterface?.reloadData()
            }
            9 -> {
                val controller = (callback as NavigationFragment).findNavController()
                // The drawer state is set to CLOSED first. Then the back stack pops down to
                // searchResultsFragment, keeping that destination because inclusive is false.
                DrawerController.state = DrawerState.CLOSED
                controller.popBackStack(R.id.searchResultsFragment, false)
            }
            10 -> {
                with(callback as SearchHolder) {
                    // Without a search field nothing happens. Otherwise the text is cleared before
                    // refreshIconState runs.
                    if (search != null) {
                        search!!.text?.clear()
                        refreshIconState()
                    }
                }
            }
            11 -> {
                (callback as ToggleIconDelegate).onIconClicked()
            }
            12 -> {
                val passwordHolder = callback as PasswordHolder
                if (passwordHolder.passwordField != null) {
                    // The cursor end is captured before the transformation method is swapped and
                    // restored after it. For example, a cursor at 5 is set back to 5. A
                    // PasswordTransformationMethod is removed; anything else, including null, is
                    // replaced by the masking instance.
                    val selectionEnd = passwordHolder.passwordField!!.selectionEnd
                    if (passwordHolder.passwordField != null && passwordHolder.passwordField!!.transformationMethod is PasswordTransformationMethod) {
                        passwordHolder.passwordField!!.transformationMethod = null
                    } else {
                        passwordHolder.passwordField!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // A negative selectionEnd, meaning there is no cursor, is not restored.
                    if (selectionEnd >= 0) {
                        passwordHolder.passwordField!!.setSelection(selectionEnd)
                    }
                    passwordHolder.refreshIconState()
                }
            }
            13 -> {
                // Branches 13 to 18 and the default follow one pattern: they do nothing without a
                // clickTarget, and otherwise report a holder value together with
                // currentPosition().
                with(callback as ActionViewHolder) {
                    if (clickTarget != null) {
                        (clickTarget as ItemClickHandler).itemClicked(action, currentPosition())
                    }
                }
            }
            14 -> {
                // Types 14 and 18 and the default all use ItemViewHolder and differ only in what
                // they pass: item as DataCompilation, item as DataTrack, or video. An item of the
                // other class makes the cast throw.
                with(callback as ItemViewHolder) {
                    if (clickTarget != null) {
                        (clickTarget as ItemClickHandler).itemClicked(item as DataCompilation, currentPosition())
                    }
                }
            }
            15 -> {
                with(callback as GenreHolder) {
                    if (clickTarget != null) {
                        (clickTarget as ItemClickHandler).itemClicked(genre, currentPosition())
                    }
                }
            }
            16 -> {
                with(callback as SectionHolder) {
                    if (clickTarget != null) {
                        (clickTarget as ItemClickHandler).itemClicked(section, currentPosition())
                    }
                }
            }
            17 -> {
                with(callback as TrackHolder) {
                    if (clickTarget != null) {
                        (clickTarget as ItemClickHandler).itemClicked(trackContent, currentPosition())
                    }
                }
            }
            18 -> {
                with(callback as ItemViewHolder) {
                    if (clickTarget != null) {
                        (clickTarget as ItemClickHandler).itemClicked(item as DataTrack, currentPosition())
                    }
                }
            }
            else -> {
                with(callback as ItemViewHolder) {
                    if (clickTarget != null) {
                        (clickTarget as ItemClickHandler).itemClicked(video, currentPosition())
                    }
                }
            }
        }
    }

}
