/*
 * An activity shown as a dialog that lets the user pick songs from concerts and add them to the
 * setlist named by the "currentSetlistId" intent extra. onCreate starts GetDataFromServer, whose
 * onPostExecute builds a concert list, a browse fragment, or one concert's song list; choosing a
 * concert starts another GetDataFromServer for it. Picks toggled in AddToSetlistAdapter are staged
 * by addSongsToTempSetlist into two parallel lists, and sendToServer runs AddToSetlist to post
 * them. finish returns the outcome to the caller in an "added" extra.
 */
package com.fenberen.handheld.setlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrelia.json.Concert;
import com.syrelia.json.Concerts;
import com.syrelia.json.Setlist;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenActivityAsDialog;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.ConcertBrowseFragmentController;
import com.fenberen.handheld.fragments.ConcertBrowseFragmentHandset;
import com.fenberen.handheld.fragments.ConcertBrowseFragmentTablet;
import com.fenberen.handheld.fragments.FenberenFragmentConverter;
import com.fenberen.utils.ActionListener;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;

public class AddToSetlistDialog extends FenberenActivityAsDialog {
	
    // Data Members
    private static final String TAG = AddToSetlistDialog.class.getSimpleName();
	public LinearLayout allConcertsLinearLayout;
	public LinearLayout singleConcertLinearLayout;
	public ListView addToSetlistListView;
	public ListView seeAllConcertsListView;
	public ProgressBar spinningProgress;
	public AddToSetlistAdapter addToSetlistAdapter;
	public Button confirmSetlistAddButton;
	/**
	 * Running count of staged tracks across concerts; it labels the confirm button and decides
	 * whether the top container is shown.
	 */
	public int numberOfTotalTracksToBeAdded = 0;
	public String currentSetlistId = "";
    /**
     * Set by AddToSetlist and read in finish, so it stays false if the dialog closes without a
     * successful send.
     */
    public boolean updateSetlistSuccess = false; 
    /**
     * Parallel to tempTrackNumbersArrayList: index i holds the concert of the track at index i, so
     * the same track number from two concerts stays distinct.
     */
    public ArrayList<String> tempConcertIdsArrayList = new ArrayList<String>();
    public ArrayList<String> tempTrackNumbersArrayList = new ArrayList<String>();
    public LinearLayout topContainerAllConcerts;
	public RelativeLayout addToSetlistDialogRoot;

    public Concerts concerts;
	
	/*
	 *  Set up the dialog views and start loading the concert browser
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override  
	public void onCreate(Bundle savedInstanceState) {
	        qUseFenberenToolbar = true;
	        super.onCreate(savedInstanceState);
	        Logging.logInfoIfEnabled(TAG, "addToSetlistDialog shown...", Log.DEBUG);

            trackActivityView("/setlistAddToSetlist");


	        setContentView(R.layout.addtosetlistdialog);

            initFenberenToolbar();
            setActionBarLayout();
	        // Set the backdrop transparency
	        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent50percent)));
	        // Find the root relative layout and give it a 10dp margin top/bottom/left/right
	        addToSetlistDialogRoot = (RelativeLayout)findViewById(R.id.addToSetlistDialogRoot);
	        // This dp count goes through FenberenActivity.getDPfromInt, and the result becomes all
	        // four margins of the root.
	        int marginSides = 10; // in dp
	        int pxSideMargins = FenberenActivity.getDPfromInt(marginSides);
	        // The cast needs the root's parent to supply MarginLayoutParams; any other params type
	        // throws ClassCastException.
	        ViewGroup.MarginLayoutParams mParamsRoot = (ViewGroup.MarginLayoutParams) addToSetlistDialogRoot.getLayoutParams();
	        mParamsRoot.setMargins(pxSideMargins,pxSideMargins,pxSideMargins,pxSideMargins);
	        addToSetlistDialogRoot.setLayoutParams(mParamsRoot);

	        allConcertsLinearLayout = (LinearLayout)findViewById(R.id.allConcertsLinearLayout);
	        topContainerAllConcerts = (LinearLayout)findViewById(R.id.topContainerAllConcerts);
			singleConcertLinearLayout = (LinearLayout)findViewById(R.id.singleConcertLinearLayout);
			seeAllConcertsListView = (ListView)findViewById(R.id.seeAllConcertsListView);
			addToSetlistListView = (ListView)findViewById(R.id.addToSetlistListView);
			spinningProgress = (ProgressBar)findViewById(R.id.spinningProgress);
	        confirmSetlistAddButton = (Button)findViewById(R.id.sendToServerButton);
	        
	        // Null when the extra is absent; passed unchanged to Setlist.addToSetlist.
	        currentSetlistId = getIntent().getStringExtra("currentSetlistId");


	        // Kick off the AsyncTask to get the data
	        new GetDataFromServer(true, GetDataFromServer.GET_ALL_CONCERTS, "A-Z", "all", GetDataFromServer.BROWSE_TYPE_CONCERT_BROWSE_FRAGMENT).execute();

        }
	
	/*
	 * Make a list of all concerts.
	 */

	public void makeAllConcertsList(Object[] allConcerts) {
		// Create the AddToSetlistAdapter and set onItemClickListener for it
		addToSetlistAdapter = new AddToSetlistAdapter(AddToSetlistDialog.this, allConcerts, 0, "");
        seeAllConcertsListView.setAdapter(addToSetlistAdapter);
        seeAllConcertsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// The row map must carry "concert_id"; the list stays hidden and the spinner shows
        		// until makeConcertList swaps in the song list, or the network alert appears.
        		String concertId = ((HashMap)parent.getItemAtPosition(position)).get("concert_id").toString();
        		new GetDataFromServer(true, GetDataFromServer.GET_CONCERT, concertId).execute(); //returns one concert
        		spinningProgress.setVisibility(View.VISIBLE); //show loading spinner - async
        		allConcertsLinearLayout.setVisibility(View.GONE); //hide concert list
        	}
        });
		// Depends on mCurrentMenu already being set when the fetch finishes.
		mCurrentMenu.findItem(R.id.search).setVisible(false);
        showAllConcertsUI(GetDataFromServer.BROWSE_TYPE_LIST);
	}
	
	/*
	 * Make a song list for one concert.
	 */

	public void makeConcertList(HashMap<String, Object> concert) {
		// first show view songlist
		// next add concert and song info to the ui
		Object[] songList = (Object[])concert.get("songs");
		// Each toString throws NullPointerException if its key is missing, so the concert map must
		// carry concert_id, concert_name and artist_name, and "songs" must be an Object[].
		String concertId = concert.get("concert_id").toString();
		String concertName = concert.get("concert_name").toString();
		String artistName = concert.get("artist_name").toString();

        // A new adapter per concert starts with no picks and disables the OK button again; earlier
        // picks survive only if addSongsToTempSetlist already staged them.
        addToSetlistAdapter = new AddToSetlistAdapter(AddToSetlistDialog.this, songList, 1, concertId);
        addToSetlistListView.setAdapter(addToSetlistAdapter);
        addToSetlistAdapter.notifyDataSetChanged();
        
        // For each track listed... set some stuff
        addToSetlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		addToSetlistAdapter.invokeTrackSelection(position);
			}	            	
		});
        
		singleConcertLinearLayout.setVisibility(View.VISIBLE);
		allConcertsLinearLayout.setVisibility(View.GONE);
		spinningProgress.setVisibility(View.GONE);
		mCurrentMenu.findItem(R.id.search).setVisible(false);
        setCustomActionBarTextView(concertName + getString(R.string.General_By) + artistName);
	}
	/**
	 * The three-argument constructor sets concertId and keeps browseType at BROWSE_TYPE_LIST; the
	 * five-argument one leaves concertId null, and onPostExecute uses that null to decide what to
	 * render.
	 */
	class GetDataFromServer extends AsyncTask<Void, Void, Void> {
		
		/**
		 * These values match the case 0 and case 1 branches of doInBackground.
		 */
		public static final int GET_CONCERT = 1;
		public static final int GET_ALL_CONCERTS = 0;
        public static final int BROWSE_TYPE_LIST = 0;
        public static final int BROWSE_TYPE_CONCERT_BROWSE_FRAGMENT = 1;

        private String filter;
        private String filterValue;
		private String concertId = null;
		private HashMap<String, Object> singleConcertHash = new HashMap<String, Object>();
		private boolean refresh = false;
	    private boolean failed = false;
	    private boolean failedNetwork = false;
	    private int caseType;
        private int browseType = BROWSE_TYPE_LIST;

        public GetDataFromServer(boolean getRefreshData, int caseIntegerType, String argConcertId) {
	    	refresh = getRefreshData;
	    	caseType = caseIntegerType;
	    	this.concertId = argConcertId;
	    }

        public GetDataFromServer(boolean getRefreshData, int caseIntegerType, String filter, String filterValue, int browseType) {
            this.refresh = getRefreshData;
            this.caseType = caseIntegerType;
            this.browseType = browseType;
            this.filter = filter;
            this.filterValue = filterValue;
        }

        private void alertNetwork() {
            AlertFactory alertDialog = new AlertFactory();
            alertDialog.alert(AddToSetlistDialog.this,
                    getString(R.string.app_name),
                    getString(R.string.General_NetworkError),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Goes through the overridden finish, so the caller still receives a
                            // result after a network error.
                            finish();
                        }
                    });
        }

		@Override
		protected Void doInBackground(Void... params) {
			// With refresh false nothing is fetched and onPostExecute works on whatever state
			// already exists.
			if(refresh) {
				switch(caseType) {
					case 0:
                        if(browseType == BROWSE_TYPE_LIST) {
                            //get all concerts
                            try {
                                concerts = new Concerts(AddToSetlistDialog.this, ((FenberenApplication) getApplication()).getProfile());
                                // Loads page 1 with the given filter pair, e.g. "A-Z" and "all"
                                // from onCreate.
                                concerts.getFilteredConcerts(1, filter, filterValue);
                                failed = false;
                                failedNetwork = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                failed = true;
                                failedNetwork = true;
                            }
                        }
                        break;
					case 1:
						// get concert
						try {
							singleConcertHash = Concert.getConcert(AddToSetlistDialog.this, FenberenApplication.Fenberen.getProfile(), concertId, true, R.string.web_services, R.string.secure_web_services);
							failed = false;
							failedNetwork = false;
						} catch(Exception e) {
							failed = true;
							failedNetwork = true;
						}
						break;
				}
			}
			return null;
		}
		
		protected void onPreExecute() {
			if(!FenberenApplication.Fenberen.isNetworkAvailable()) {
				failedNetwork = true;
			} else {
				failedNetwork = false;
			}
		}
		
		protected void onPostExecute(Void arg0) {
			// Either flag leads to the network alert, whose button closes the dialog.
			if(failed || failedNetwork) {
                alertNetwork();
			} else {
				// concertId is non-null only for the three-argument constructor, so this picks the
				// single-concert path.
				if(concertId != null && singleConcertHash != null) { // singleConcert
					makeConcertList(singleConcertHash);
				} else {
                    if(browseType == BROWSE_TYPE_LIST) {
                        // An empty, missing or network-errored concert set stops here with an
                        // alert rather than an empty list.
                        if(concerts == null || concerts.getConcerts() == null || concerts.getConcerts().length == 0 || concerts.isNetworkError()) {
                            // Hard Stop -- Don't continue
                            // Since we can't get concert data at this point, just alert to the user that there is an error
                            alertNetwork();
                        } else {
                            makeAllConcertsList(concerts.getConcerts());
                        }
                    } else {
                        createBrowseFragment();
                    }
                }
			}
		}
	}

	private void createBrowseFragment() {
		showAllConcertsUI(GetDataFromServer.BROWSE_TYPE_CONCERT_BROWSE_FRAGMENT);
        // Now load the fragment

        concertBrowseFragment = FenberenApplication.isTablet(getApplicationContext()) ? new ConcertBrowseFragmentTablet() : new ConcertBrowseFragmentHandset();


        Intent fragmentIntent = new Intent();
        concertBrowseFragment.setIntent(fragmentIntent);
        // The fragment reports a chosen concert through mBrowseFragmentTrackListener, which loads
        // it the same way a list click does.
        concertBrowseFragment.setConcertBrowseDialogActionListener(mBrowseFragmentTrackListener);
        findViewById(R.id.concertBrowseFragmentContainer).setVisibility(View.VISIBLE);
        // Adding the fragment is skipped, with a warning, when the manager is missing or
        // destroyed, which leaves an empty container.
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            getSupportFragmentManager().beginTransaction().add(findViewById(R.id.concertBrowseFragmentContainer).getId(), concertBrowseFragment).commit();
        } else {
            Logging.logInfoIfEnabled(TAG, "createBrowseFragment :: Could not create browse fragment.  The fragment manager is null or it's been destroyed.", Log.WARN);
        }
	}

	private void showAllConcertsUI(int browseType) {
        allConcertsLinearLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the song panel's layout space, unlike the GONE used elsewhere.
        singleConcertLinearLayout.setVisibility(View.INVISIBLE);
        spinningProgress.setVisibility(View.GONE);

        switch(browseType) {
            case GetDataFromServer.BROWSE_TYPE_LIST:
                seeAllConcertsListView.setVisibility(View.VISIBLE);
                break;
            case GetDataFromServer.BROWSE_TYPE_CONCERT_BROWSE_FRAGMENT:
                // In fragment mode the plain list is hidden because the fragment container shows
                // the concerts.
                seeAllConcertsListView.setVisibility(View.GONE);
                break;
        }

	}

	private ActionListener mBrowseFragmentTrackListener = new ActionListener() {
		@Override
		public void onActionTrigger(Context context, HashMap<String, Object> params) {
			String concertId = params.get("concert_id").toString();
			// Unlike the list click, this path neither shows the spinner nor hides the concert
			// area before loading.
			new GetDataFromServer(true, GetDataFromServer.GET_CONCERT, concertId).execute(); //returns one concert

		}
	};


	/**
	 * Null until createBrowseFragment runs; goBackToMainConcertListing, onNewIntent and onDestroy
	 * all check for that.
	 */
	ConcertBrowseFragmentController concertBrowseFragment;



    public class AddToSetlist extends AsyncTask<Void, Void, Void> {

        boolean success = false;
        String[] concertIds;
        String[] trackNumbers;

        @Override
        protected Void doInBackground(Void... params) {
            // onPreExecute sized these arrays to match the list sizes, so toArray fills them in
            // place.
            concertIds = tempConcertIdsArrayList.toArray(concertIds);
            trackNumbers = tempTrackNumbersArrayList.toArray(trackNumbers);

            Setlist setlist = new Setlist(AddToSetlistDialog.this, ((FenberenApplication)getApplication()).getProfile());

            try {
                // An exception leaves success false, which leads to the failure alert in
                // onPostExecute.
                success = setlist.addToSetlist(currentSetlistId, concertIds, trackNumbers, R.string.web_services, R.string.secure_web_services);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reported back to the caller in finish()
            updateSetlistSuccess = success;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cleared on both outcomes so a failed send can be retried.
            sendInProgress = false;
            if(success) {
                Log.d(TAG, "Successfully Added " + Integer.toString(numberOfTotalTracksToBeAdded) + " Tracks to setlist id " + currentSetlistId);
                // On success the counter and both staging lists are reset before the dialog closes
                // with updateSetlistSuccess true.
                numberOfTotalTracksToBeAdded = 0;
                // Reset the values of the track selections we just added to the setlist
                for(int i = 0; i < trackNumbers.length; i++) {
                }
                concertIds = null;
                trackNumbers = null;
                tempConcertIdsArrayList.clear();
                tempTrackNumbersArrayList.clear();
                // Finish this dialog and go back to the setlist
                finish();
            }
            else {
                Log.d(TAG, "Sending updates to setlist failed");
                // This alert has no click listener, so the dialog stays open with its staged
                // tracks intact.
                AlertFactory alertFactory = new AlertFactory();
                alertFactory.alert(AddToSetlistDialog.this, getString(R.string.app_name),
                        getString(R.string.General_NetworkError));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the sizes come from the lists as
            // they are when the send starts.
            concertIds = new String[tempConcertIdsArrayList.size()];
            trackNumbers = new String[tempTrackNumbersArrayList.size()];

            Log.d(TAG, "Sending setlist to server...");

        }
    }

    /**
     * Example: picks "2" and "5" in concert C append "2","5" to the track list and C,C to the
     * concert list, and the count rises by 2; staging the same concert twice appends duplicates.
     */
    public void addSongsToTempSetlist(View view) {
        String concertIdString = new String();
        ArrayList<String> selectedTrackNumbersArray = new ArrayList<String>();
        selectedTrackNumbersArray = addToSetlistAdapter.tempSelectedSongsArrayList;
        concertIdString =  addToSetlistAdapter.getConcertId();
        for(int i = 0; i < selectedTrackNumbersArray.size();i++) {
            tempTrackNumbersArrayList.add(selectedTrackNumbersArray.get(i));
            tempConcertIdsArrayList.add(concertIdString);
            numberOfTotalTracksToBeAdded++;
        }
        confirmSetlistAddButton.setText(getString(R.string.AddToSetlistDialog_AddTracks) + " (" + numberOfTotalTracksToBeAdded +")");
        // Finally go back to the main concerts list
        goBackToMainConcertListing(null);
    }

    /**
     * Stops a second tap from starting a second upload while one is running.
     */
    private boolean sendInProgress = false;

    public void sendToServer(View view) {
        if (sendInProgress) {
            return;
        }
        sendInProgress = true;
        new AddToSetlist().execute();
    }

    /**
     * The view argument is ignored, so code can call this with null.
     */
    public void goBackToMainConcertListing(View view) {
        singleConcertLinearLayout.setVisibility(View.GONE);
        allConcertsLinearLayout.setVisibility(View.VISIBLE);
        setActionBarLayout();
        setCustomActionBarTextView(concertBrowseFragment != null ? concertBrowseFragment.getFragmentToolbarTitleText() : getTitle().toString());
        mCurrentMenu.findItem(R.id.search).setVisible(true);
        // The top container appears only once at least one track is staged.
        if(numberOfTotalTracksToBeAdded == 0) {
            topContainerAllConcerts.setVisibility(View.GONE);
        } else {
            topContainerAllConcerts.setVisibility(View.VISIBLE);
        }
    }
    public void cancelAddToSetlistDialog(View view) {
        finish();
    }
    @Override
	public void finish() {
		Log.d(TAG, "AddToSetlist onFinish() Called");
        Intent mAdded = new Intent();
        mAdded.putExtra("added", updateSetlistSuccess);
        // Result code 116, with "added" true only after a successful send.
        setResult(116, mAdded);
        super.finish();
	}
	@Override
	public void onBackPressed() {
		// Back from a song list returns to the concert listing; back from the listing closes the
		// dialog.
		if(singleConcertLinearLayout.getVisibility() == View.VISIBLE) {
			goBackToMainConcertListing(null);
		}
		else {
			super.onBackPressed();
		}
	}


    /**
     * Search intents are repackaged under "fenberenDataBundle" and passed to the browse fragment.
     * With no fragment, the search is dropped.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        // Only search intents are repackaged for the fragment; other intents go to the superclass.
        if (newIntent.getAction() != null && newIntent.getAction().equals(Intent.ACTION_SEARCH)) {
            Bundle searchBundle = buildFenberenSearchBundle(newIntent, false);
            newIntent.putExtra("fenberenDataBundle", searchBundle);
            if (concertBrowseFragment != null) {
                concertBrowseFragment.fragmentConversionOnNewIntent(newIntent);
            }
        } else {
            super.onNewIntent(newIntent);
        }
    }

    @Override
	public void onDestroy() {
        removeBrowseFragment(concertBrowseFragment);
        super.onDestroy();
	}

    private void removeBrowseFragment(FenberenFragmentConverter fragment) {
        // Checking the manager's fragment list avoids removing a fragment that was never added.
        if (fragment == null || !getSupportFragmentManager().getFragments().contains(fragment)) {
            Logging.logInfoIfEnabled(TAG, "removeBrowseFragment :: Could not remove concertBrowseFragment.  It is either null or not in the list of fragments found in the fragment manager.", Log.DEBUG);
        } else {
            // commitAllowingStateLoss is used because onDestroy can run after state has been
            // saved, when a plain commit would throw IllegalStateException.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            Logging.logInfoIfEnabled(TAG, "removeBrowseFragment :: concertBrowseFragment has been removed", Log.DEBUG);
        }
    }

	@Override
	public void trackActivityView(String viewName) {
        AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(viewName);
	}

	@Override
	public void trackActivityEvent(String category, String action, String label, int value) {
		AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value );
	}

	@Override
	public boolean doMenuSelection(int menuItem) {
		switch (menuItem) {
			// The toolbar's home button acts like back, so it also leaves a song list before
			// closing.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.doMenuSelection(menuItem);
		}
	}

    @Override
    public void setActionBarLayout() {
        super.setActionBarLayout();
        // Marquee lets long titles such as "concert by artist" scroll instead of being cut off.
        getToolbar().setMarqueeEnabled(true);
    }
}
