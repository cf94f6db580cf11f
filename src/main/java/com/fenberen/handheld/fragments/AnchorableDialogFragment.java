package com.fenberen.handheld.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment laid over a view of the host activity (its anchor). A subclass calls init with
 * the layout to show, the id of the anchor view and the dialog's width; every clickable view of the
 * layout that has an id reports its clicks to the OnDialogButtonClickListener.
 */
public class AnchorableDialogFragment extends DialogFragment {

	public interface OnDialogButtonClickListener {
		void onViewClick(int resourceId);
	}

	public interface OnAnchorableDialogFragmentDismissedListener {
		void onAnchorableDialogDismissed();
	}

	public interface OnAnchorableDialogFragmentDialogCancelledListener {
		void onAnchorableDialogFragmentDialogCancelled();
	}

	private int mLayoutResId;
	private int mAnchorViewId;
	private int[] mSizeParams;

	private OnDialogButtonClickListener mDialogButtonClickListener;
	protected OnAnchorableDialogFragmentDismissedListener mAnchorableDialogFragmentDismissedListener;
	protected OnAnchorableDialogFragmentDialogCancelledListener mAnchorableDialogFragmentDialogCancelledListener;

	/**
	 * @param layoutRes    the layout shown in the dialog
	 * @param anchorViewId the id of the activity's view the dialog is laid over
	 * @param params       params[0] is the dialog's width in pixels (0 or missing: the anchor's width)
	 */
	protected void init(int layoutRes, int anchorViewId, int[] params) {
		mLayoutResId = layoutRes;
		mAnchorViewId = anchorViewId;
		mSizeParams = params;
	}

	public void setDialogButtonClickListener(OnDialogButtonClickListener listener) {
		mDialogButtonClickListener = listener;
	}

	public void setDialogDismissListener(OnAnchorableDialogFragmentDismissedListener listener) {
		mAnchorableDialogFragmentDismissedListener = listener;
	}

	public void setDialogCancelledListener(OnAnchorableDialogFragmentDialogCancelledListener listener) {
		mAnchorableDialogFragmentDialogCancelledListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(mLayoutResId, container, false);
		wireClicks(root);
		return root;
	}

	private final View.OnClickListener mClickRelay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDialogButtonClickListener != null) {
				mDialogButtonClickListener.onViewClick(v.getId());
			}
		}
	};

	private void wireClicks(View view) {
		if (view.isClickable() && view.getId() != View.NO_ID) {
			view.setOnClickListener(mClickRelay);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				wireClicks(group.getChildAt(i));
			}
		}
	}

	/** Lays the dialog's window over the anchor view, or at the bottom when there is none. */
	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog() != null ? getDialog().getWindow() : null;
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		View anchor = getActivity() != null ? getActivity().findViewById(mAnchorViewId) : null;
		int width = (mSizeParams != null && mSizeParams.length > 0 && mSizeParams[0] > 0) ? mSizeParams[0] : ViewGroup.LayoutParams.WRAP_CONTENT;
		if (anchor != null && anchor.isShown()) {
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.x = location[0];
			lp.y = location[1];
			if (width == ViewGroup.LayoutParams.WRAP_CONTENT && anchor.getWidth() > 0) {
				width = anchor.getWidth();
			}
		} else {
			lp.gravity = Gravity.BOTTOM;
		}
		lp.width = width;
		window.setAttributes(lp);
	}
}
