/*
 * Identifies the installed device and reports its push id to the server. A Device holds one id,
 * taken at construction from the platform ANDROID_ID or, when that value cannot be used, from a
 * random UUID kept in the default shared preferences so the same value comes back on later runs.
 * The id moves between components as a Parcelable, written and read as a single string. The static
 * helpers build a user-agent string from build fields and post the push id together with the
 * profile token.
 */
package com.syrelia.json;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.fenberen.core.FenberenApplication;

import java.util.HashMap;
import java.util.UUID;

public class Device implements Parcelable {

    private static final String SET_PUSH_ID = "device/setpushid";


	@Expose
	private String device_id;

	public Device(Context context) {
		this.device_id = retrieveDeviceId(context);
	}

	public Device(Device copy) {
		this.device_id = copy.getDeviceID();
	}

	/**
	 * Produces name/version(app | model-device) Android/release; for example package "pkg",
	 * version "2.1" and app "App" give "pkg/2.1(App | MODEL-DEVICE) Android/RELEASE", with the
	 * Build values filled in.
	 */
	static String buildDeviceAgent(String userAgentPackageName, String appName, String apiAppVer)
	{
		StringBuilder builder = new StringBuilder();

		String deviceAgent;
		builder.append(userAgentPackageName).append("/").append(apiAppVer).append("(").append(appName).append(" | ").append(Build.MODEL);
		builder.append("-").append(Build.DEVICE).append(") ").append("Android/").append(Build.VERSION.RELEASE);

		deviceAgent = builder.toString();

        return deviceAgent;
	}

	@SuppressLint({"CommitPrefEdits", "HardwareIds"})
	private static String retrieveDeviceId(final Context context)
	{
		String deviceId = null;
		final String SKIP_ANDROID_ID = "9774d56d682e549c";
        final String KEY_UUID = "UUID";

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// A null, empty or SKIP_ANDROID_ID value is not used. A random UUID is returned instead,
		// stored on first use and reused on later calls.
		if(deviceId == null || deviceId.equals(SKIP_ANDROID_ID) || TextUtils.isEmpty(deviceId))
		{
			deviceId = prefs.getString(KEY_UUID, null);
			if(deviceId == null)
			{
                deviceId = UUID.randomUUID().toString();
                // commit() writes synchronously, so the UUID is stored before it is returned and a
                // second call in the same run reads the same value back.
                prefs.edit().putString(KEY_UUID, deviceId).commit();
			}
		}

		return deviceId;
	}

    public static boolean setPushId(Context context, String pushId, String deviceId, UserProfile profile, int webService, int secureWebService) throws java.io.IOException {
        boolean didSucceed = false;

        // Arguments are comma-separated key:value pairs appended after the token's own string,
        // then wrapped by wrapJSONArgs into the request argument string.
        String jsonString = profile.getToken().getJsonString() + ",device_id:" + deviceId + ",push_id:" + pushId + ",app_name:"
                + FenberenApplication.getFenberenPackageUserAgent();

        jsonString = JSONHandlers.wrapJSONArgs(jsonString);
        String result = JSONHandlers.getJSONData(context, SET_PUSH_ID, jsonString, webService, secureWebService, FenberenApplication.getFenberenPackageUserAgent());

        // Any failure in reading the reply, such as an unparsable body, a missing "success" key or
        // a non-boolean value, is caught and leaves the result false.
        try {
            HashMap success_map = (HashMap)GeneralObjectDeserializer.fromJson(result);
            didSucceed = (Boolean) success_map.get("success");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return didSucceed;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the Device ID
	 */
	public String getDeviceID()
	{
		return this.device_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only device_id is written; the Parcel constructor reads it back in the same order, and
		// CREATOR uses that constructor.
		dest.writeString(this.device_id);
	}

	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
		@Override
		public Device createFromParcel(Parcel input) {
			return new Device(input);
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};

	protected Device(Parcel input) {
		this.device_id = input.readString();
	}



}
