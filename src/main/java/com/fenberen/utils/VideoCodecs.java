/*
 * Builds and shows a "Video Quality" popup of codec choices, and records and displays which codec
 * is selected. The choices come from a string-array resource picked by Android version and Google
 * TV. parseStringArray turns that array into label:codec values keyed by index. isCurrentCodec
 * marks the selected entry, using the saved preference first and the app-wide codec from Utils
 * only when no preference is saved. setNewApplicationCodec stores a choice and then calls
 * indicateHD to update whichever quality view the hosting activity shows.
 */
package com.fenberen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrelia.json.Utils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;

import java.util.regex.Pattern;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class VideoCodecs {
	
	private static final String TAG = VideoCodecs.class.getSimpleName();
	public static final String PREFERRED_CODEC = "preferredCodec";
	private Context context;
	/**
	 * Holds the popup from the most recent showCodecPicker call, so the dismiss-listener overload
	 * and dismissCodecPicker act only on that popup; it is null until the first call.
	 */
	private QuickAction quickAction;
	private SharedPreferences sp;

	
	public VideoCodecs(Context context) {
		this.context = context;
		this.sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	
	public void showCodecPicker(View v, QuickAction.OnActionItemClickListener codecPickerListener ) {
		Logging.logInfoIfEnabled(TAG, "showCodecPicker :: Showing Picker!", 3);
		
		// showCodecPicker reads entries with get(x) for x from 0 to size-1, so the resource keys
		// must be exactly 0..n-1; a gap makes get return null and the loop throws.
		SparseArray<String> codecsSparseArray = parseStringArray(getCodecsArrayResource());


		quickAction = new QuickAction(context, 1, "Video Quality");
		quickAction.setHorizontalOffset(FenberenActivity.getDPfromInt(50));
		quickAction.setBackgroundResource(R.drawable.selector_quick_action_popup);		

		// Each entry is "label:codec"
		for(int x = 0; x < codecsSparseArray.size(); x++) {
			String[] codecs = codecsSparseArray.get(x).toString().split(Pattern.quote(":"));
			ActionItem newItem = new ActionItem(x, codecs[0]);
			newItem.setSelected(isCurrentCodec(codecs[1]));
			quickAction.addActionItem(newItem);
		}

		quickAction.setOnActionItemClickListener(codecPickerListener);
		quickAction.show(v);
		// The animation style is set after show, so it takes effect only on a later show of this
		// same popup, not the one just opened.
		quickAction.setAnimStyle(4);

	}



	public void showCodecPicker(View v, QuickAction.OnActionItemClickListener codecPickerListener, QuickAction.OnDismissListener dismissCodecPickerListener) {

		// The dismiss listener can only be set after the delegate call, because that call replaces
		// quickAction with a new popup.
		showCodecPicker(v,codecPickerListener);
		quickAction.setOnDismissListener(dismissCodecPickerListener);
	}


	public int getCodecsArrayResource() {

		// The ICS array is used on ICS or later, and on any version when the device is Google TV;
		// the default array is used only on older versions that are not Google TV.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && !FenberenApplication.isGoogleTV(context)) ?  R.array.codecs_array_default : R.array.codecs_array_ics;
	}

	public void dismissCodecPicker() {
		if (quickAction != null && quickAction.isQuickActionShowing()) {
			quickAction.dismiss();
		}
	}

	private boolean isCurrentCodec(String codecToCompareToDefault) {
		String sharedPrefsCodec = sp.getString(PREFERRED_CODEC, null);
		boolean isCurrentCodec;
		// A saved preference always decides, even if it matches no entry, in which case nothing is
		// marked selected.
		if(sharedPrefsCodec != null) {
			isCurrentCodec =  (sharedPrefsCodec.equals(codecToCompareToDefault)) ? true : false;
		} else {
			String codecFromUtilsClass = Utils.getCodec(FenberenApplication.Fenberen);
			// Utils.getCodec is compared in its ",codec:<name>" form, so for the codec "high" the
			// string tested is ",codec:high".
			String hackStringBecauseCompareIsNotWorking = ",codec:"+codecToCompareToDefault;
			isCurrentCodec = (hackStringBecauseCompareIsNotWorking.equals(codecFromUtilsClass)) ? true : false;
		}
		return isCurrentCodec;
	}

	// Entries are "key|value"
	public SparseArray<String> parseStringArray(int stringArrayResourceId) {
		String[] stringArray = context.getResources().getStringArray(stringArrayResourceId);
		SparseArray<String> outputArray = new SparseArray<String>(stringArray.length);
		for (String entry : stringArray) {

			String[] splitResult = entry.split(Pattern.quote("|"));
			// Each entry must contain a "|" with an integer before it; otherwise Integer.valueOf
			// or the [1] index throws. A duplicate key overwrites the earlier value.
			outputArray.put(Integer.valueOf(splitResult[0]), splitResult[1]);
		}
		return outputArray;
	}



	public void setNewApplicationCodec(String newCodec) {
		FenberenApplication.Fenberen.preferredVideoCodec = newCodec;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFERRED_CODEC, newCodec);
		// commit writes synchronously, so the preference is saved before indicateHD runs and
		// before isCurrentCodec next reads it.
		editor.commit();
		indicateHD(newCodec);
	}

	public void indicateHD(String newCodec) {

		// The context must be a FenberenActivity. The HD button takes precedence over the settings
		// text view.
		if(((FenberenActivity) context).findViewById(R.id.videoQualityPickerImageView) != null){
			Logging.logInfoIfEnabled(TAG, "indicateHD :: Setting HD button text...", 3);
			Button hdButton = (Button) ((FenberenActivity) context).findViewById(R.id.videoQualityPickerImageView);
			int color = R.color.white;
			if(newCodec.contains(":")) {
				// A "label:codec" value such as "HD:high" is reduced to "high" before it is
				// compared to the names below.
				newCodec = newCodec.split(":")[1];
			}

			if(newCodec.equalsIgnoreCase("HLS-Android-High") || newCodec.equalsIgnoreCase("HLS-Android-Low") || newCodec.equalsIgnoreCase("veryhigh")
				|| newCodec.equalsIgnoreCase("high")) {
				color = R.color.babyblue;
				Logging.logInfoIfEnabled(TAG, "indicateHD :: HD button text color set to babyblue", 3);
			} else {
				Logging.logInfoIfEnabled(TAG, "indicateHD :: HD button text color set to white", 3);
			}
			hdButton.setTextColor(context.getResources().getColor(color));
		}else if(((FenberenActivity) context).findViewById(R.id.SettingsToggleVideoQualityTextView) != null) {
			TextView settingsTextView= (TextView) ((FenberenActivity) context).findViewById(R.id.SettingsToggleVideoQualityTextView);
			for(int x = 0; x < parseStringArray(getCodecsArrayResource()).size(); x++) {
				String testString = parseStringArray(getCodecsArrayResource()).valueAt(x);
				String testCodec = newCodec;
				if(newCodec.contains(Pattern.quote(":"))) {
					testCodec = newCodec.split(Pattern.quote(":"))[1];  
				}

				if(testCodec.contains(":")) {
					testCodec = testCodec.split(Pattern.quote(":"))[1];
				}

				// Matching is by substring on the whole "label:codec" value, and later matches
				// overwrite earlier ones, so the last entry containing the codec sets the text.
				if(testString.contains(testCodec)) {
					settingsTextView.setText(testString.split(Pattern.quote(":"))[0]);
				}
			}
		}

	}



}
