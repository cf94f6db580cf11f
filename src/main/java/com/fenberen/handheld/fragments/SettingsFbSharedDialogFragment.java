/*
 * Shows the user's shared Facebook watch activity in a dialog fragment and lets the user delete
 * single posts from it. onActivityCreated takes the FacebookHelper from the host AuthActivity and
 * calls getSharedFacebookData, which shows the loading layout and starts the Graph request. The
 * request's callback passes a successful response to createFacebookListView, which parses the
 * "data" array and then either fills the list or shows the error layout. Each of the three state
 * methods makes exactly one of the list, loading and error views visible. Tapping a row asks for
 * confirmation, deletes that post through the helper and drops the row once the Graph call reports
 * no error.
 */
package com.fenberen.handheld.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.GeneralObjectDeserializer;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.R;
import com.fenberen.facebook.FacebookHelper;
import com.fenberen.utils.FacebookSharedActivityAdapter;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;

public class SettingsFbSharedDialogFragment extends FenberenDialogFragment {
	public static final String TAG = SettingsFbSharedDialogFragment.class
			.getSimpleName();
	private ListView fbSharedLogListView;
	private RelativeLayout fbGettingSharedDataLayout;
	private RelativeLayout fbNetworkErrorLayout;
	/**
	 * Taken from the host AuthActivity in onActivityCreated and null until then, so no fetch or
	 * delete can run before that point.
	 */
	private FacebookHelper fbHelper;
	/**
	 * Holds the most recent delete progress dialog; the delete callback dismisses whatever this
	 * field refers to when its response arrives.
	 */
	private ProgressDialog pd;
	private TextView fbSharedActivityErrorTextView;

	/**
	 * noData true means the request succeeded but returned an empty array, which gets a fixed
	 * message with no click action; false covers request or parse failures, where the text becomes
	 * a retry prompt whose tap reruns the whole fetch.
	 */
	private void showCannotRetrieveDataLayout(boolean noData) {
		if (noData) {
			fbSharedActivityErrorTextView
					.setText("No Shared Activity in your history.");
			// Clearing is needed because an earlier failure may have given this same text view a
			// retry listener.
			fbSharedActivityErrorTextView.setOnClickListener(null);
		} else {
			fbSharedActivityErrorTextView
					.setText(getString(R.string.General_TryAgain));
			fbSharedActivityErrorTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getSharedFacebookData();
						}
					});
		}
		fbSharedLogListView.setVisibility(View.GONE);
		fbGettingSharedDataLayout.setVisibility(View.GONE);
		fbNetworkErrorLayout.setVisibility(View.VISIBLE);
	}

	private void showDataList(ArrayList<Object> data) {
		fbSharedLogListView.setVisibility(View.VISIBLE);
		fbGettingSharedDataLayout.setVisibility(View.GONE);
		fbNetworkErrorLayout.setVisibility(View.GONE);

		final FacebookSharedActivityAdapter fbSharedAdapter = new FacebookSharedActivityAdapter(
				getActivity(), data);
		fbSharedLogListView.setAdapter(fbSharedAdapter);
		fbSharedLogListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View rowView, final int position, long id) {
						// Each row item must be a HashMap holding an "id" entry, and that value is
						// the Graph post id passed to the delete call.
						final HashMap<String, Object> dataMap = (HashMap<String, Object>) adapterView
								.getItemAtPosition(position);
						final String postId = dataMap.get("id").toString();
						new AlertFactory()
								.alertWithOptions(
										getActivity(),
										getString(R.string.Settings_FacebookDeletePost),
										getString(R.string.Settings_FacebookDeletePostMessage),
										getString(R.string.General_Delete),
										getString(R.string.General_Cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													// Only delete the post if they explicitly confirm that
													// they wish to delete it.
													pd = ProgressDialog
															.show(getActivity(),
																	"",
																	"Removing post...");
													// The delete starts only from the positive button,
													// and the position captured at tap time is the row
													// removed when the response arrives.
													fbHelper.deleteFacebookWatchPost(
															AccessToken.getCurrentAccessToken(),
															postId,
															new GraphRequest.Callback() {
																@Override
																public void onCompleted(
																		GraphResponse response) {
																	// Dismissed before the outcome is checked, so the
																	// progress dialog closes on both success and error.
																	pd.dismiss();
																	if (response
																			.getError() == null) {
																		// On success the row is dropped through the adapter
																		// and the list is redrawn by notifyDataSetChanged;
																		// no refetch is made.
																		fbSharedAdapter
																				.remove(position);
																		fbSharedAdapter
																				.notifyDataSetChanged();
																	} else {
																		// On error the helper's shared handler deals with
																		// the response and the row stays in the list.
																		fbHelper.handleFacebookGraphRequestError(
																				response,
																				true);
																	}
																}
															});
													break;

												case DialogInterface.BUTTON_NEGATIVE:
													// Don't delete post.
													break;
												}
												// Runs for either button, so the dialog closes
												// whether or not a delete was started.
												dialog.dismiss();
											}
										});
					}
				});
	}

	/**
	 * Turns the Graph body into list rows by writing the "data" array back to a string,
	 * deserializing it with GeneralObjectDeserializer and casting the result to Object[], so the
	 * deserializer must return an array for this JSON. For example, a body with "data": [] gives
	 * size 0 and the no-history message, while any exception on the way ends in the retry layout.
	 */
	protected void createFacebookListView(GraphResponse response) {
		try {
			ArrayList<Object> data = new ArrayList<Object>();
			// A missing or non-array "data" key throws. The catch below logs it and shows the retry
			// layout.
			JSONArray dataObjectsJson = response.getJSONObject().getJSONArray("data");

			if (dataObjectsJson != null) {

				Collections.addAll(data,
						(Object[]) GeneralObjectDeserializer
								.fromJson(dataObjectsJson.toString()));

				Logging.logInfoIfEnabled(TAG, data.toString(),
						Log.DEBUG);
				if (data.size() > 0) {
					showDataList(data);
				} else {
					showCannotRetrieveDataLayout(true);
				}
			} else {
				showCannotRetrieveDataLayout(false);
			}

		} catch (Exception e) {
			Logging.logInfoIfEnabled(TAG, e.toString(),
					Log.ERROR);
			e.printStackTrace();
			showCannotRetrieveDataLayout(false);
		}
	}

	/**
	 * Serves both the first load and every retry tap; it switches to the loading layout before the
	 * request, so on a retry the error view is hidden while the new request runs.
	 */
	public void getSharedFacebookData() {
		fbSharedLogListView.setVisibility(View.GONE);
		fbGettingSharedDataLayout.setVisibility(View.VISIBLE);
		fbNetworkErrorLayout.setVisibility(View.GONE);
		fbHelper.getConcertsWatchedByUser(
				AccessToken.getCurrentAccessToken(),
				getConcertsWatchedByUserCallback);
	}

	// CALLBACKS - Listeners
	//------------------------------------------------------------------------------------------------//

	private GraphRequest.Callback getConcertsWatchedByUserCallback = new GraphRequest.Callback() {
		@Override
		public void onCompleted(GraphResponse response) {
			// Starts false, so a null response or a Graph error falls through to the retry layout
			// at the end of the method.
			boolean fbSocialNetworkSuccess = false;
			if (response != null) {
				Logging.logInfoIfEnabled(TAG, response.toString(),
						Log.DEBUG);
				if (response.getError() == null) {
					fbSocialNetworkSuccess = true;
					// On success createFacebookListView picks the layout itself, including for its
					// own parse failures, and the flag keeps the final check from overriding that
					// choice.
					createFacebookListView(response);
				} else {
					// The helper handles the error first, and the retry layout is then shown by
					// the check below.
					fbHelper.handleFacebookGraphRequestError(response, true);
				}
			} else {
				Logging.logInfoIfEnabled(TAG,
						"Response to get users watched concerts is null!",
						Log.ERROR);
			}
			if (!fbSocialNetworkSuccess) {
				showCannotRetrieveDataLayout(false);
			}
		}
	};

	// FRAGMENT MANAGEMENT
	//------------------------------------------------------------------------------------------------//

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an AuthActivity; its helper is shared with this fragment, not created
		// here.
		fbHelper = ((AuthActivity) getActivity()).qFacebookHelper;
		// onCreateView has already run at this stage of the fragment lifecycle, so the view fields
		// that getSharedFacebookData uses are set.
		getSharedFacebookData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class builds the dialog's root, and its first child is the container that
		// receives this screen's layout.
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater,
				container, savedInstanceState);
		// Inflated without attaching to container; it is added to the base root's content
		// container further down instead.
		ViewGroup sharedActivityContainerView = (ViewGroup) inflater.inflate(
				R.layout.settings_fbsharedactivity, container, false);

		// All four views must exist in settings_fbsharedactivity, because the state methods use
		// them without null checks.
		fbSharedLogListView = (ListView) sharedActivityContainerView
				.findViewById(R.id.fbSharedLogListView);
		fbGettingSharedDataLayout = (RelativeLayout) sharedActivityContainerView
				.findViewById(R.id.fbGettingSharedDataLayout);
		fbNetworkErrorLayout = (RelativeLayout) sharedActivityContainerView
				.findViewById(R.id.fbNetworkErrorLayout);
		fbSharedActivityErrorTextView = (TextView) sharedActivityContainerView
				.findViewById(R.id.fbErrorTextView);

		ViewGroup contentContainer = (ViewGroup) rootView.getChildAt(0);
		contentContainer.addView(sharedActivityContainerView);

		// The base root is returned rather than the inflated layout, so the base dialog's frame
		// wraps this content.
		return rootView;
	}
}
