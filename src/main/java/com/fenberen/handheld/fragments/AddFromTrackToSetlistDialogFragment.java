/*
 * Lists the user's setlists and adds the one track from the arguments to the setlist tapped.
 * onCreate reads the track map, onViewCreated starts LoadSetlists, and its result fills both
 * mSetlists and the list's adapter. A row tap starts AddTrack with that row's setlist id and name.
 * Both tasks use the fragment's views and check isAdded before touching them, because the dialog
 * may be gone by the time the network call returns.
 */
package com.fenberen.handheld.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.syrelia.json.Setlist;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds one track of the concert on screen to one of the user's setlists. The caller puts the
 * track's HashMap (with "concert_id" and "track_number") in the arguments under this class's simple
 * name; the dialog lists the user's setlists and adds the track to the one tapped.
 */
public class AddFromTrackToSetlistDialogFragment extends FenberenDialogFragment {

	public static final String TAG = AddFromTrackToSetlistDialogFragment.class.getSimpleName();

	private HashMap<?, ?> mTrack;
	/**
	 * Set only once loading succeeds. Entry n is row n of the list, because the names were added
	 * in array order.
	 */
	private Object[] mSetlists;
	private ListView mSetlistsListView;
	private ProgressBar mProgressBar;
	private TextView mMessageTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The key is the class's simple name, the same string as TAG.
			mTrack = (HashMap<?, ?>) getArguments().getSerializable(AddFromTrackToSetlistDialogFragment.class.getSimpleName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.add_from_track_to_setlist_dialog, container, false);
		mSetlistsListView = (ListView) root.findViewById(R.id.addFromTrackToSetlistListView);
		mProgressBar = (ProgressBar) root.findViewById(R.id.addFromTrackToSetlistProgress);
		mMessageTextView = (TextView) root.findViewById(R.id.addFromTrackToSetlistMessage);
		mSetlistsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes mSetlists directly; the row-to-entry match is set up in
				// LoadSetlists.onPostExecute.
				HashMap<?, ?> setlist = (HashMap<?, ?>) mSetlists[position];
				// The name goes through String.valueOf, so a setlist without a name is passed on
				// as the text "null".
				new AddTrack(setlist.get("setlist_id").toString(), String.valueOf(setlist.get("name"))).execute();
			}
		});
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without a track there is nothing to add, so the setlists are never loaded.
		if (mTrack == null) {
			showMessage(getString(R.string.AddFromTrackToSetlist_Failed));
			return;
		}
		new LoadSetlists().execute();
	}

	/**
	 * The end state for every non-list outcome of loading: it hides both the spinner and the list
	 * and shows only the text.
	 */
	private void showMessage(String message) {
		mProgressBar.setVisibility(View.GONE);
		mSetlistsListView.setVisibility(View.GONE);
		mMessageTextView.setText(message);
		mMessageTextView.setVisibility(View.VISIBLE);
	}

	/** Reads the user's setlists (from the application's cache when it holds them). */
	private class LoadSetlists extends AsyncTask<Void, Void, Object[]> {
		/**
		 * Built when the task object is created, on the main thread, with the profile current at
		 * that moment.
		 */
		private final Setlist mSetlist = new Setlist(AddFromTrackToSetlistDialogFragment.this, FenberenApplication.Fenberen.getProfile());

		@Override
		protected Object[] doInBackground(Void... params) {
			try {
				return mSetlist.getSetlists(Setlist.GET_SETLISTS, false, R.string.web_services, R.string.secure_web_services);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object[] setlists) {
			// Results that arrive after the dialog's view is gone are dropped.
			if (!isAdded() || getView() == null) {
				return;
			}
			if (setlists == null) {
				showMessage(getString(R.string.General_NetworkError));
				return;
			}
			// A null array (failure) is told apart from an empty one (the user has no setlists).
			if (setlists.length == 0) {
				showMessage(getString(R.string.AddFromTrackToSetlist_NoSetlists));
				return;
			}
			mSetlists = setlists;
			ArrayList<String> names = new ArrayList<String>();
			for (Object setlist : setlists) {
				names.add(String.valueOf(((HashMap<?, ?>) setlist).get("name")));
			}
			mSetlistsListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			mProgressBar.setVisibility(View.GONE);
			mSetlistsListView.setVisibility(View.VISIBLE);
		}
	}

	/** Sends the track to the chosen setlist, then says how it went and closes the dialog. */
	private class AddTrack extends AsyncTask<Void, Void, Boolean> {
		private final String mSetlistId;
		private final String mSetlistName;
		private final Setlist mSetlist = new Setlist(AddFromTrackToSetlistDialogFragment.this, FenberenApplication.Fenberen.getProfile());

		AddTrack(String setlistId, String setlistName) {
			mSetlistId = setlistId;
			mSetlistName = setlistName;
		}

		@Override
		protected void onPreExecute() {
			// Disabling the list keeps a second tap from starting another AddTrack while this one
			// runs.
			mSetlistsListView.setEnabled(false);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// addToSetlist takes parallel arrays of concert ids and track numbers, so one track is
			// one entry in each.
			String[] concertIds = new String[] { mTrack.get("concert_id").toString() };
			String[] trackNumbers = new String[] { mTrack.get("track_number").toString() };
			return mSetlist.addToSetlist(mSetlistId, concertIds, trackNumbers, R.string.web_services, R.string.secure_web_services);
		}

		@Override
		protected void onPostExecute(Boolean added) {
			if (!isAdded()) {
				return;
			}
			Toast.makeText(getActivity(), added ? getString(R.string.AddFromTrackToSetlist_Added, mSetlistName) : getString(R.string.AddFromTrackToSetlist_Failed), Toast.LENGTH_LONG).show();
			// On success the dialog closes, with state loss allowed because the result can arrive
			// after state was saved. On failure the list is enabled again so another setlist can
			// be tried.
			if (added) {
				dismissAllowingStateLoss();
			} else {
				mProgressBar.setVisibility(View.GONE);
				mSetlistsListView.setEnabled(true);
			}
		}
	}
}
