/*
 * Hosts an InfoFragment inside a dialog. Once the dialog's view exists, it builds a sub-fragment
 * whose nested arguments ask for the terms text and the current dialog theme, then hands it to
 * runFragmentTransaction under InfoFragment's tag.
 */
package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.view.View;

import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.Logging;

public class InfoDialogFragment extends FenberenDialogFragment {
	
	public static final String TAG = InfoDialogFragment.class.getSimpleName();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logging.logInfoIfEnabled(TAG,"onViewCreated :: Showing InfoFragment in a Dialog",4 );
		
		InfoFragment infoFragment = new InfoFragment();
		// A sub-fragment leaves the action bar title and layout untouched.
		infoFragment.setIsSubFragment(true);
		
		Bundle fenberenBundle = new Bundle();
		fenberenBundle.putString("info", "terms");
		fenberenBundle.putInt("type", 3);
		fenberenBundle.putInt("theme", FenberenApplication.getDynamicSDKDialogTheme());
		
		// InfoFragment reads its values from this inner bundle under the "fenberenDataBundle" key.
		Bundle bundle = new Bundle();
		bundle.putBundle("fenberenDataBundle", fenberenBundle);
		infoFragment.setArguments(bundle);
		
		runFragmentTransaction(infoFragment, InfoFragment.TAG);

	}
}
