/*
 * Fetches one concert by id off the UI thread and reports the outcome to a LoadConcertListener.
 * onPreExecute marks the task failed when no network is available, so doInBackground skips the
 * request. Otherwise doInBackground fetches the concert map and its "songs" array. onPostExecute
 * drops the result when a fragment-backed task's fragment is no longer alive. It reports success
 * only when neither failure flag is set and the map has no "error" entry.
 */
package com.fenberen.utils;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.syrelia.json.Concert;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

import java.util.HashMap;

public class LoadConcert extends AsyncTask<Void, Void, Void> {

	private HashMap<Object, Object> mConcertHash;
	private Object[] mConcertTracks;
	private final String TAG = LoadConcert.class.getSimpleName();

	public boolean codecReload = false;
	public boolean autoPlayAfterLoad = false;

	private boolean failed = false;
	private boolean networkFailure = false;

	private String concertId;
	private Fragment mCallingFragment;

	private LoadConcertListener mListener;

	private boolean mIsService = false;

	/**
	 * With this constructor codecReload and autoPlayAfterLoad stay false.
	 */
	public LoadConcert(Fragment callingFragment, String assetId, LoadConcertListener aListener) {
		mCallingFragment = callingFragment;
		concertId = assetId;
		mListener = aListener;
	}
	
	public LoadConcert(Fragment callingFragment, String assetId, boolean codecReload, boolean autoPlayAfterLoad, LoadConcertListener aListener){
		mCallingFragment = callingFragment;
		this.codecReload = codecReload;
		this.autoPlayAfterLoad = autoPlayAfterLoad;
		concertId = assetId;
		mListener = aListener;
	}
	
	/**
	 * mIsService makes onPostExecute skip the fragment check, since mCallingFragment stays null
	 * here.
	 */
	public LoadConcert(String assetId, LoadConcertListener aListener) {
		// This is for a fragment-backless implementation... from a Service for example.
		mIsService = true;
		concertId = assetId;
		mListener = aListener;
	}

	public interface LoadConcertListener {
		public void onLoadConcertRequestFinished(boolean successful, boolean autoplay, boolean codecReload, String codec, HashMap<Object, Object> aConcert, Object[] anArrayOfTracks);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (failed != true) {
			try {
				mConcertHash = Concert.getConcert(FenberenApplication.Fenberen.getApplicationContext(), FenberenApplication.Fenberen.getProfile(), concertId, true, R.string.web_services, R.string.secure_web_services);
				// The cast assumes "songs" holds an Object[]; a ClassCastException here is caught
				// below and reported the same way as a network failure.
				mConcertTracks = (Object[]) mConcertHash.get("songs");
				networkFailure = false;
			} catch (Exception e) {
				failed = true;
				networkFailure = true;
			}
		} else {
			networkFailure = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		if (mIsService != true) {
			boolean attachedConfirmed = FenberenActivity.isFragmentAlive(mCallingFragment);

			if (!attachedConfirmed) {
				Logging.logInfoIfEnabled(TAG, "Not finishing onPostExecute...the fragment is no longer attached!", Log.DEBUG);
				return;
			}
		}

		// The flag checks must come first: mConcertHash is still null when the fetch was skipped
		// or threw, so calling get on it first would fail.
		if (networkFailure == false && failed == false && mConcertHash.get("error") == null) {
			mListener.onLoadConcertRequestFinished(true, autoPlayAfterLoad, codecReload, FenberenApplication.Fenberen.preferredVideoCodec, mConcertHash, mConcertTracks);
		} else {
			// On failure autoplay and codecReload are always reported false, and the map and
			// tracks may be null.
			mListener.onLoadConcertRequestFinished(false, false, false, FenberenApplication.Fenberen.preferredVideoCodec, mConcertHash, mConcertTracks);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		Logging.logInfoIfEnabled(TAG, TAG + "Request to load concert id " + concertId + " has started...", Log.INFO);

		// This runs before doInBackground, which reads failed to decide whether to skip the
		// request.
		if (!FenberenApplication.Fenberen.isNetworkAvailable()) {
			failed = true;
		}
	}

}
