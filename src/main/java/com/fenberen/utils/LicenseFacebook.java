package com.fenberen.utils;

import android.content.Context;

import com.fenberen.core.R;

import de.psdev.licensesdialog.licenses.License;

/**
 * The Facebook SDK's licence for the open-source licences dialog (not one of LicensesDialog's
 * own): the notices name it "Facebook Platform License". The texts point to the full licence.
 */
public class LicenseFacebook extends License {

	@Override
	public String getName() {
		return "Facebook Platform License";
	}

	@Override
	public String readSummaryTextFromResources(Context context) {
		return context.getString(R.string.license_facebook_summary);
	}

	@Override
	public String readFullTextFromResources(Context context) {
		return context.getString(R.string.license_facebook_summary);
	}

	@Override
	public String getVersion() {
		return "";
	}

	@Override
	public String getUrl() {
		return "https://github.com/facebook/facebook-android-sdk/blob/main/LICENSE.txt";
	}
}
