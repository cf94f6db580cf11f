package com.fenberen.handheld.fragments;

import android.support.v4.app.Fragment;

/**
 * Puts a fragment into a dialog fragment's content in place of the one shown (see
 * FenberenDialogFragment).
 */
public interface FenberenDialogFragmentTransactionInterface {
	void runFragmentTransaction(Fragment newFragment, String fragmentTag);
}
