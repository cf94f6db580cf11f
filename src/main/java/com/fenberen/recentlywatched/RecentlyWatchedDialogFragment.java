package com.fenberen.recentlywatched;

import android.content.DialogInterface;

import com.fenberen.core.R;
import com.fenberen.handheld.fragments.AnchorableDialogFragment;
import com.fenberen.utils.Logging;

/**
 * Simple dialog fragment.
 */
public class RecentlyWatchedDialogFragment extends AnchorableDialogFragment
{

	public static final String TAG = RecentlyWatchedDialogFragment.class.getSimpleName();


	/**
	 * The form the framework calls when it restores the dialog. Its anchor, size and listeners are
	 * not kept, so it shows at the bottom and Back closes it.
	 */
	public RecentlyWatchedDialogFragment()
	{
		this(0, null);
	}

	public RecentlyWatchedDialogFragment(int layoutType, int[] params)
	{
		// Every instance inflates the resume-playback layout; layoutType and params are passed
		// straight to the base class.
		super.init(R.layout.recently_watched_resume_playback_dialog_fragment, layoutType, params); // init the base anchorable dialog fragment.
	}


	/**
	 * Called when the dialog is cancelled.
	 *
	 * @param dialogInterface
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		// The base class handles the cancel before the listener is told. A missing listener is
		// only logged.
		super.onCancel(dialogInterface);
		if (mAnchorableDialogFragmentDialogCancelledListener != null)
		{
			mAnchorableDialogFragmentDialogCancelledListener.onAnchorableDialogFragmentDialogCancelled();
		}
		else
		{
			Logging.logInfoIfEnabled(TAG, "onCancel :: A listener has not been set.", 5);
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Same order as onCancel: the base dismissal runs first, then the optional listener.
		super.onDismiss(dialog);
		if (mAnchorableDialogFragmentDismissedListener != null)
		{
			mAnchorableDialogFragmentDismissedListener.onAnchorableDialogDismissed();
		}
		else
		{
			Logging.logInfoIfEnabled(TAG, "onDismiss :: A listener has not been set.", 5);
		}
	}
}
