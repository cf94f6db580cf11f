/*
 * Shows one tab of setlists: a grid of featured setlists, or a list of the user's own setlists
 * that only subscribers see. The lifecycle calls configureUI, which picks the subscribed or
 * non-subscribed layout and starts GetSetlists; its onPostExecute builds or updates an adapter and
 * can scroll to a given setlist and open it. CreateSetlist and DeleteSetlist change the
 * server-side list, then refresh or trim the shown list. The fetched data in qSetlistsData and the
 * loading/loaded flags are shared by the background tasks, the lifecycle callbacks and the
 * saved-state bundle.
 */
package com.fenberen.handheld.setlist.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.Setlist;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.handheld.setlist.OnUpdateSetlistsListener;
import com.fenberen.handheld.setlist.SetlistBrowseAdapter;
import com.fenberen.handheld.setlist.SetlistBrowseAdapterMySetlists;
import com.fenberen.utils.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SetlistBrowseFragmentConcerts extends Fragment {
    private final static String TAG = SetlistBrowseFragmentConcerts.class.getSimpleName();

    /**
     * Values stored in typeOfFragment. Featured uses the grid and needs no subscription.
     * My-setlists uses the list, needs a subscription and supports long-press delete.
     */
    public final static int SETLIST_TYPE_FEATURED = 0;
    public final static int SETLIST_TYPE_MY_SETLISTS = 1;

    /**
     * Keys used both for the newInstance arguments and for the saved-state bundle, so onCreate can
     * read either bundle the same way.
     */
    private final static String INIT_ARG_SETLIST_TYPE = "initArgSetlistType";
    private final static String INIT_ARG_SCROLL_TO_SETLIST_ID = "initArgScrollToSetlistId";
    private final static String INIT_ARG_IS_FRAGMENT_DATA_LOADED = "initArgIsFragmentDataLoaded";
    private final static String INIT_ARG_SETLIST_DATA = "initArgSetlistsData";
    private final static String INIT_ARG_GRID_VIEW_STATE = "initArgGridViewState";
    private final static String INIT_ARG_LIST_VIEW_STATE = "initArgListViewState";

    private ScrollView nonSubscribedUserScrollViewLayout;
    private LinearLayout subscribedUserSetlistLayout;
    private RelativeLayout nonSubscribedUserSetlistLayout;
    private Button mSubscribeTodayButton;
    private GridView setlistsGridView;
    private ListView setlistsListView;
    private TextView fenberenAllAccessTextView;
    private TextView getItAllTextView;
    private TextView networkLostTextView;

    private AlertFactory af;

    private RelativeLayout loadingLayout;
    private RelativeLayout noSetlistsLayout;

    /**
     * Stays -1 until onCreate reads the type from the arguments or the saved state.
     */
    private int typeOfFragment = -1;

    /**
     * View scroll states taken from the saved bundle in onViewStateRestored and reapplied in
     * onResume.
     */
    private Parcelable qGridViewRestoreState;
    private Parcelable qListViewRestoreState;
    /**
     * Setlist id to scroll to once data arrives; cleared only after a scroll that found its target
     * has finished.
     */
    private String qScrollToSetlistId;

    private Setlist setlists;

    private SetlistBrowseAdapter setlistsAdapter;
    public SetlistBrowseAdapterMySetlists setlistsAdapterMySetlists;

    /**
     * Guards against starting a second fetch: set in getSetlists, cleared at the start of
     * GetSetlists.onPostExecute and in onDestroyView.
     */
    public boolean isFragmentDataLoading;
    public boolean isFragmentDataLoaded;

    /**
     * Last fetched setlists, each element a HashMap with keys such as "setlist_id" and "name".
     * Written on the background thread in GetSetlists.doInBackground and saved whole into the
     * instance-state bundle.
     */
    Object[] qSetlistsData;

    /**
     * Registered with the activity in goToSetlist so edits made in the setlist view flow back to
     * this list; onDestroy unregisters it.
     */
    private OnUpdateSetlistsListener qOnUpdateSetlistsListener = new OnUpdateSetlistsListener() {

        @Override
        public void onSetlistUpdateComplete(HashMap<String, Object> iUpdatedSetlistItem) {
            if (iUpdatedSetlistItem != null) {
                // Passes the edited item to the Setlist cache so later reads of cached setlists
                // reflect it.
                setlists.checkUpdateCachedSetlists(400, iUpdatedSetlistItem);
            }
        }

        @Override
        public void onSetlistsUpdateRequested(ArrayList<String> iSetlistIds) {
            // Only the my-setlists tab builds this adapter, so on the featured tab reload requests
            // are ignored.
            if (setlistsAdapterMySetlists != null) {
                for (int i = 0; i < iSetlistIds.size(); i++) {
                    setlistsAdapterMySetlists.reloadSetlistData(iSetlistIds.get(i), this);
                }
            }
        }
    };

    /**
     * Shared by the grid and the list; each adapter item is a map whose "setlist_id" value is
     * turned into an int before opening the setlist.
     */
    public AdapterView.OnItemClickListener SetlistClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            String itemId = ((HashMap<String, Object>) parent.getItemAtPosition(position)).get("setlist_id").toString();
            goToSetlist(Integer.parseInt(itemId));
        }
    };

    /**
     * Logs the view event through the parent fragment, then asks the activity to switch to the
     * setlist view with the id as a string under "setlist_id". The parent must be a
     * SetlistBrowseHandsetFragment and the activity a NavDrawerActivity, or the casts throw.
     */
    private void goToSetlist(int setlistId) {

        ((SetlistBrowseHandsetFragment) getParentFragment()).trackActivityEvent("Viewed Setlist", "from setlist browse", "setlist id - " + setlistId, 1);
        ((NavDrawerActivity) getActivity()).setOnUpdateSetlistsListener(qOnUpdateSetlistsListener);

        // Prepare the arguments
        Bundle bundle = new Bundle();
        bundle.putString("setlist_id", String.valueOf(setlistId));

        // Show the setlist view fragment
        ((NavDrawerActivity) getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETLISTVIEW, 0, bundle);

    }

    /**
     * Only attached in makeSetlistListMySetlists, so long-press delete exists just on the
     * my-setlists list.
     */
    public AdapterView.OnItemLongClickListener SetlistLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final HashMap<String, Object> setlist = (HashMap<String, Object>) parent.getItemAtPosition(position);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.General_Delete) + " " + getString(R.string.SetlistViewHandset_Setlist));
            builder.setMessage(getString(R.string.DeleteSetlistAlertDialog_AreYouSure));
            builder.setPositiveButton(getString(R.string.General_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Delete the selected setlist
                    new DeleteSetlist(setlist.get("setlist_id").toString(), setlist.get("name").toString()).execute();
                }
            });

            builder.setNegativeButton(getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing to do on cancel
                }
            });
            builder.show();

            // Returning true consumes the long press, so the item click listener does not also
            // open the setlist.
            return true;
        }
    };

    /**
     * The scroll id may be null, in which case no scroll happens after loading.
     */
    public static SetlistBrowseFragmentConcerts newInstance(int qSetlistType, String iScrollToSetlistId) {
        SetlistBrowseFragmentConcerts f = new SetlistBrowseFragmentConcerts();

        // Supply construction arguments
        Bundle args = new Bundle();
        args.putInt(INIT_ARG_SETLIST_TYPE, qSetlistType);
        args.putString(INIT_ARG_SCROLL_TO_SETLIST_ID, iScrollToSetlistId);
        f.setArguments(args);

        return f;
    }

    /**
     * Posts the search to the view's handler so it runs after the adapter just set has been laid
     * out. It finds the first item whose map holds scrollToId among any of its values; for items
     * [A, B, C] where only C matches, matchedPosition ends at 2. If nothing matches, nothing
     * scrolls and qScrollToSetlistId keeps its value.
     */
    private void scrollToWithId(final Object[] setlistsData, final String scrollToId, final AbsListView scrollableView, final boolean goToSetlistAfterScroll) {

        if (scrollToId != null) {

            setlistsListView.getHandler().post(new Runnable() {

                @Override
                public void run() {

                    int matchedPosition = 0;
                    int validated = 0;

                    for (Object setlistData : setlistsData) {

                        HashMap<String, Object> setlistMap = (HashMap<String, Object>) setlistData;

                        if (setlistMap.containsValue(scrollToId)) {
                            validated = 1;
                            break;
                        }

                        matchedPosition++;
                    }

                    // validated acts as a found flag; without it matchedPosition would equal the
                    // item count after a full miss.
                    if (validated != 0) {

                        // Honeycomb and later can align the item to the top edge; older versions
                        // only bring it into view.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            scrollableView.smoothScrollToPositionFromTop(matchedPosition, 0);
                        } else {
                            scrollableView.smoothScrollToPosition(matchedPosition);
                        }

                        // Two chained delays, 300 ms then 500 ms, so about 800 ms pass after the
                        // smooth scroll starts. Only after that is the setlist opened, if
                        // requested and the fragment is still attached. scrollToId must then be a
                        // decimal integer string for parseInt.
                        scrollableView.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                scrollableView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        if (goToSetlistAfterScroll && FenberenActivity.isFragmentAlive(SetlistBrowseFragmentConcerts.this))
                                            goToSetlist(Integer.parseInt(scrollToId));

                                        qScrollToSetlistId = null;

                                    }
                                }, 500);

                            }
                        }, 300);
                    }

                }
            });

        }

    }

    /**
     * ****************************
     * LIFE CYCLE STARTS *
     * ****************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Uses the saved state when the fragment is being recreated, otherwise the newInstance
        // arguments; both carry the same keys. Restored data and the loaded flag let
        // showSubscribedLayout rebuild the list without a new fetch.
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null)
            savedInstanceState = getArguments();

        typeOfFragment = savedInstanceState.getInt(INIT_ARG_SETLIST_TYPE);
        qScrollToSetlistId = savedInstanceState.getString(INIT_ARG_SCROLL_TO_SETLIST_ID);

        qSetlistsData = (Object[]) savedInstanceState.getSerializable(INIT_ARG_SETLIST_DATA);
        isFragmentDataLoaded = savedInstanceState.getBoolean(INIT_ARG_IS_FRAGMENT_DATA_LOADED);

        // A fresh Setlist helper per fragment instance, built from the application's current
        // profile; configureUI refreshes that profile later.
        setlists = new Setlist(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this AlertFactory so showNetworkLostAlert can check whether its dialog is already
        // up.
        af = new AlertFactory(getActivity());
        Logging.logInfoIfEnabled(TAG, "Created view for fragment: " + typeOfFragment, Log.DEBUG);
        // Only looks up views here; filling them happens in onViewCreated through configureUI.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.setlistbrowse_fragment, container, false);

        nonSubscribedUserSetlistLayout = (RelativeLayout) rootView.findViewById(R.id.basicSubscribeLayoutRoot);
        getItAllTextView = (TextView) rootView.findViewById(R.id.getItAllTextView);
        fenberenAllAccessTextView = (TextView) rootView.findViewById(R.id.fenberenAllAccessTextView);
        setlistsGridView = (GridView) rootView.findViewById(R.id.setlistsGridView);
        setlistsListView = (ListView) rootView.findViewById(R.id.setlistsListView);
        subscribedUserSetlistLayout = (LinearLayout) rootView.findViewById(R.id.subscribedUserSetlistLayout);
        networkLostTextView = (TextView) rootView.findViewById(R.id.networkLostTextView);
        nonSubscribedUserScrollViewLayout = (ScrollView) rootView.findViewById(R.id.nonSubscribedUserScrollViewLayout);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
        mSubscribeTodayButton = (Button) rootView.findViewById(R.id.subscribeTodayButton);
        noSetlistsLayout = (RelativeLayout) rootView.findViewById(R.id.noSetlistsLayout);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the helper here means any background task still running afterwards would find
        // it null.
        setlists = null;

        // Unregisters the update listener that goToSetlist may have registered.
        if (getActivity() instanceof NavDrawerActivity)
            ((NavDrawerActivity) getActivity()).setOnUpdateSetlistsListener(null);
    }

    @Override
    public void onDestroyView() {
        Logging.logInfoIfEnabled(TAG, "Destroyed fragment: " + typeOfFragment, Log.DEBUG);
        // Reset so that when a new view is created, showSubscribedLayout starts a fresh fetch
        // instead of reusing adapters that belonged to the destroyed view.
        isFragmentDataLoaded = false;
        isFragmentDataLoading = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting 10 ms later on the main looper lets the restore run after this lifecycle call
        // returns. Both states are only set when onViewStateRestored received a saved bundle.
        Handler qHandler = new Handler(getActivity().getMainLooper());

        qHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (qGridViewRestoreState != null)
                    setlistsGridView.onRestoreInstanceState(qGridViewRestoreState);

                if (qListViewRestoreState != null)
                    setlistsListView.onRestoreInstanceState(qListViewRestoreState);

            }
        }, 10);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads, so a recreated fragment keeps its type, pending
        // scroll target and fetched data. It also keeps the scroll positions of both views; both
        // views must exist when this runs.
        outState.putInt(INIT_ARG_SETLIST_TYPE, typeOfFragment);
        outState.putString(INIT_ARG_SCROLL_TO_SETLIST_ID, qScrollToSetlistId);

        outState.putSerializable(INIT_ARG_SETLIST_DATA, qSetlistsData);
        outState.putBoolean(INIT_ARG_IS_FRAGMENT_DATA_LOADED, isFragmentDataLoaded);

        outState.putParcelable(INIT_ARG_GRID_VIEW_STATE, setlistsGridView.onSaveInstanceState());
        outState.putParcelable(INIT_ARG_LIST_VIEW_STATE, setlistsListView.onSaveInstanceState());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the layout choice and data load once the views from onCreateView exist; the
        // pending scroll id from the arguments is passed through.
        configureUI(qScrollToSetlistId);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Only the scroll states are taken here; onResume applies them.
        if (savedInstanceState != null) {
            qGridViewRestoreState = savedInstanceState.getParcelable(INIT_ARG_GRID_VIEW_STATE);
            qListViewRestoreState = savedInstanceState.getParcelable(INIT_ARG_LIST_VIEW_STATE);
        }
    }

    /**
     * ****************************
     * LIFE CYCLE ENDS *
     * ****************************
     */

    public void showCreateSetlistDialog() {

        // Custom dialog without a title bar; the keyboard is forced open for the name field.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertdialog);
        dialog.setCancelable(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Copies the window's current attributes and widens them to full width. They are applied
        // just before show, after the content view is set.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LinearLayout createSetlistView = (LinearLayout) dialog.findViewById(R.id.addSetlistView);
        final EditText setlistNameEditText = (EditText) dialog.findViewById(R.id.setlistNameEditText);
        Button createSetlistOkButton = (Button) dialog.findViewById(R.id.createSetlistOkButton);
        Button createSetlistCancelButton = (Button) dialog.findViewById(R.id.createSetlistCancelButton);

        createSetlistView.setVisibility(View.VISIBLE);

        createSetlistOkButton.setOnClickListener(new View.OnClickListener() {

            // Case-insensitive duplicate check against the names already in the my-setlists
            // adapter. For example, "road trip" is rejected if "Road Trip" exists. When no adapter
            // has been built, every name passes.
            boolean setlistNameValidated(String newName) {

                boolean setlistNameIsUnique = true;

                if (setlistsAdapterMySetlists != null) {

                    for (int i = 0; i < setlistsAdapterMySetlists.getCount(); i++) {

                        HashMap<String, Object> setlistInList = (HashMap<String, Object>) setlistsAdapterMySetlists.getItem(i);

                        // Case-insensitive whole-string comparison of the two names.
                        if (setlistInList.get("name").toString().toLowerCase().equals(newName.toLowerCase())) {
                            setlistNameIsUnique = false;
                            break;
                        }

                    }
                }

                return setlistNameIsUnique;
            }

            @Override
            public void onClick(View view) {
                // The name is trimmed, so input made only of spaces counts as empty.
                String setlistNameFieldText = setlistNameEditText.getText().toString().trim();
                if (!setlistNameFieldText.equals("")) {

                    if (setlistNameValidated(setlistNameFieldText)) {
                        // The dialog closes only after a valid name; otherwise a toast explains
                        // the problem and the dialog stays open.
                        new CreateSetlist(setlistNameFieldText).execute();
                        dialog.dismiss();
                        Logging.logInfoIfEnabled(TAG, "Requesting CreateSetlist", Log.DEBUG);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "A setlist with this name already exists.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a name for this setlist", Toast.LENGTH_LONG).show();
                }
            }
        });

        createSetlistCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

    /**
     * Hides the setlist area and turns the network-lost message into a retry button that runs
     * configureUI again with the pending scroll id.
     */
    public void showNetworkLostOverlay() {

        subscribedUserSetlistLayout.setVisibility(View.GONE);

        networkLostTextView.setVisibility(View.VISIBLE);
        networkLostTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureUI(qScrollToSetlistId);
            }
        });
    }

    private void showNetworkLostAlert() {
        // Shows the alert only if the dialog held by this fragment's AlertFactory is not already
        // showing; a null factory goes to the log branch.
        if (af != null && !af.getAlertDialog().isShowing())
            new AlertFactory().alert(getActivity(), getString(R.string.General_NetworkUnavailable), getString(R.string.General_NetworkError));
        else
            Logging.logInfoIfEnabled(TAG, "showNetworkLostAlert :: Alert is already showing...", Log.ERROR);
    }

    /**
     * Hides the given list or grid, if any, and shows the empty-state message. The message's
     * second child is the TextView, and its characters 0 to 33 get a black bold span.
     */
    private void showNoSetlistsLayout(AbsListView type)
    {
        if(type != null)
            type.setVisibility(View.GONE);

        noSetlistsLayout.setVisibility(View.VISIBLE);

        // Highlight the leading part of the message
        TextView textView = (TextView)noSetlistsLayout.getChildAt(1);
        String value = textView.getText().toString();
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

    }

    /**
     * Shown to non-subscribers on the my-setlists tab. The HTML adds bold text and a colored "Now"
     * after the plain sentence, and the subscribe button hands off to the parent fragment's
     * doSubscribe.
     */
    private void showNonSubscribedLayout()
    {
        Logging.logInfoIfEnabled(TAG, "User subscription validation failed", Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "Showing non-subscribed layout.", Log.DEBUG);

        nonSubscribedUserSetlistLayout.setVisibility(View.VISIBLE);
        subscribedUserSetlistLayout.setVisibility(View.GONE);

        getItAllTextView.setText(getString(R.string.SetlistBrowseHandset_OnlySubscribedCanBuildSetlist));
        getItAllTextView.append(Html.fromHtml(getString(R.string.SetlistBrowseHandset_GetIt) + "<b>" + getString(R.string.General_All)
                        + ".</b>  " + getString(R.string.SetlistBrowseHandset_GetIt) + "<b><font color='#00b8f5'>"
                        + getString(R.string.General_Now) + ".</font></b>"
        ));

        fenberenAllAccessTextView.setVisibility(View.GONE);

        mSubscribeTodayButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SetlistBrowseHandsetFragment) getParentFragment()).doSubscribe(v);
                    }
                }
        );
    }

    /**
     * Starts a fetch when data is neither loaded nor loading. Otherwise, if data is cached, it
     * reuses GetSetlists.onPostExecute on the main thread to rebuild the views without a network
     * call.
     */
    private void showSubscribedLayout()
    {
        Logging.logInfoIfEnabled(TAG, "User subscription validation passed", Log.DEBUG);
        Logging.logInfoIfEnabled(TAG, "Showing setlists layout", Log.DEBUG);

        nonSubscribedUserSetlistLayout.setVisibility(View.GONE);
        subscribedUserSetlistLayout.setVisibility(View.VISIBLE);

        if (!isFragmentDataLoaded && !isFragmentDataLoading) {
            getSetlists(true, qScrollToSetlistId, false);
        } else
        {
            if(qSetlistsData != null)
            {
                // The task is never executed; it is only a carrier for onPostExecute's display
                // logic. scrollToId stays null, so this path never scrolls even when
                // goToSetlistAfterScroll is true.
                GetSetlists getSetlists = new SetlistBrowseFragmentConcerts.GetSetlists();
                getSetlists.failedNetwork = false;
                getSetlists.goToSetlistAfterScroll = !TextUtils.isEmpty(qScrollToSetlistId);
                getSetlists.isRefresh = false;
                getSetlists.success = true;
                getSetlists.onPostExecute(null);
            }
        }
    }

    /**
     * Entry point for first display and for retries. The featured tab always shows setlists; the
     * my-setlists tab needs a subscription. Only the subscribed branch takes the new scroll id.
     */
    public void configureUI(String iScrollToSetlistId)
    {
        // Refresh the user profile on the setlist object, the subscription may have changed
        if(!FenberenApplication.amIDead() && setlists != null)
            setlists.updateUserProfile(FenberenApplication.Fenberen.getProfile());

        if(!FenberenActivity.isUserSubscribed() && typeOfFragment != SetlistBrowseFragmentConcerts.SETLIST_TYPE_FEATURED)
        {
            showNonSubscribedLayout();
        }
        else
        {
            qScrollToSetlistId = iScrollToSetlistId;
            showSubscribedLayout();
        }

    }

    /**
     * Records the scroll target, marks loading before the task starts so showSubscribedLayout
     * won't start a duplicate, and runs GetSetlists. isUserRefresh true skips onPreExecute's
     * loading overlay and up-front network check.
     */
    public void getSetlists(Boolean isUserRefresh, String iScrollToSetlistId, boolean iGoToSetlistAfterScroll) {
        qScrollToSetlistId = iScrollToSetlistId;

        GetSetlists getList = new SetlistBrowseFragmentConcerts.GetSetlists();
        getList.isRefresh = isUserRefresh;
        getList.scrollToId = iScrollToSetlistId;
        getList.goToSetlistAfterScroll = iGoToSetlistAfterScroll;

        isFragmentDataLoading = true;

        // On Honeycomb and later the task runs on the shared thread pool instead of the default
        // executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            getList.execute();
    }

    /**
     * Fetches setlists in doInBackground and shows them in onPostExecute. The flags decide which
     * layout is shown and whether to scroll or open a setlist afterward. onPostExecute is also
     * called directly by showSubscribedLayout, with success forced true.
     */
    class GetSetlists extends AsyncTask<Void, Void, Void> {
        boolean success = true;
        boolean isRefresh = false;
        private boolean failedNetwork = false;
        String scrollToId;
        boolean goToSetlistAfterScroll = false;

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = null;

            // Featured setlists load for anyone; the user's own list only loads for subscribers.
            // With no URL, qSetlistsData keeps its previous value.
            if(typeOfFragment == SetlistBrowseFragmentConcerts.SETLIST_TYPE_FEATURED)
                url = "setlist/featured/";
            else if(FenberenActivity.isUserSubscribed())
                url = "setlist/getlist/";
            else
                Logging.logInfoIfEnabled(TAG  + ":: GetSetlists", "Not getting Setlists....user isn't subscribed", Log.WARN);

            if(url != null) {
                try {
                    // The two string resource ids are passed to the Setlist helper along with the
                    // path; whether the cached list is used or refetched is left to isRefresh.
                    qSetlistsData = setlists.getSetlists(url, isRefresh, R.string.web_services, R.string.secure_web_services);
                } catch (Exception e) {
                    // On any exception qSetlistsData keeps its old contents, and onPostExecute
                    // shows the network-lost overlay.
                    success = false;
                    failedNetwork = true;
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            // Cleared before the liveness check, so a fragment that detached mid-load can still
            // fetch again later.
            isFragmentDataLoading = false;

            if (!FenberenActivity.isFragmentAlive(SetlistBrowseFragmentConcerts.this)) {
                Logging.logInfoIfEnabled(TAG, "Terminating GetSetlist task. Fragment not added to the activity", Log.DEBUG);
                // The fragment is no longer attached, so no views are touched; cancel only marks
                // the already finished task.
                cancel(true);
            } else {
                // Hides both the inline loader and any progress dialog that CreateSetlist opened.
                loadingLayout.setVisibility(View.GONE);
                ((NavDrawerActivity) getActivity()).dismissProgressDialog();

                // failedNetwork is decided in onPreExecute for non-refresh loads and set when the
                // request throws. A subscribed user with no data at all is treated the same as a
                // lost network.
                if (failedNetwork || (FenberenActivity.isUserSubscribed() && qSetlistsData == null)) {
                    showNetworkLostOverlay();
                    showNetworkLostAlert();
                }
                else {

                    if (success) {

                        networkLostTextView.setVisibility(View.GONE);

                        networkLostTextView.setOnClickListener(null);

                        // Empty results show the empty-state message in the list view, or in the
                        // grid when the list is missing, but an adapter is still built below.
                        if(qSetlistsData.length == 0)
                        {
                            showNoSetlistsLayout(setlistsListView == null ? setlistsGridView : setlistsListView);
                        }
                        else {
                            noSetlistsLayout.setVisibility(View.GONE);
                            subscribedUserSetlistLayout.setVisibility(View.VISIBLE);
                        }

                        // The featured tab always builds a new grid adapter. The my-setlists tab
                        // updates its existing adapter in place on a refresh, when that adapter is
                        // still attached to the list, which keeps the list's scroll position.
                        // Otherwise it builds a new adapter.
                        if (typeOfFragment != SetlistBrowseFragmentConcerts.SETLIST_TYPE_MY_SETLISTS)
                            makeSetlistListFeatured(qSetlistsData);
                        else if (isRefresh && setlistsAdapterMySetlists != null && setlistsListView.getAdapter() == setlistsAdapterMySetlists) {
                            if (qSetlistsData != null) {
                                setlistsListView.setVisibility(View.VISIBLE);
                                setlistsAdapterMySetlists.updateDataSet(qSetlistsData, false);
                                setlistsAdapterMySetlists.notifyDataSetChanged();
                            }
                        } else
                            makeSetlistListMySetlists(qSetlistsData);

                        // Set only through getSetlists, for example by CreateSetlist with the new
                        // setlist's id, so the list scrolls to that entry and may open it.
                        if (scrollToId != null) {
                            scrollToWithId(qSetlistsData, scrollToId, setlistsListView, goToSetlistAfterScroll);
                        }

                    }

                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Refresh loads skip the loading overlay and this network check, so for them
            // failedNetwork only turns true if the request throws.
            if (!isRefresh) {
                failedNetwork = !FenberenApplication.Fenberen.isNetworkAvailable();
                loadingLayout.setVisibility(View.VISIBLE);

                // The loading layout's second child is the message TextView; DeleteSetlist reuses
                // it for its own text.
                TextView textView = (TextView)loadingLayout.getChildAt(1);
                textView.setText(getString(R.string.SetlistBrowse_Loading));

                networkLostTextView.setVisibility(View.GONE);
                noSetlistsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a grid adapter with the 3x4 placeholder, featured item layout and column-width
     * dimension. It also marks the data loaded so showSubscribedLayout won't fetch again.
     */
    public void makeSetlistListFeatured(Object[] iSetlistData) {

        setlistsGridView.setVisibility(View.VISIBLE);

        setlistsAdapter = new SetlistBrowseAdapter(getActivity(), iSetlistData, ((FenberenActivity) getActivity()).fullscreenheight, R.drawable.threebyfour_placeholder_white, R.layout.setlistbrowseitem_featured, "image3x4", getResources().getDimensionPixelOffset(R.dimen.gridviewColumWidth));
        setlistsGridView.setAdapter(setlistsAdapter);
        isFragmentDataLoaded = true;

        setlistsGridView.setOnItemClickListener(SetlistClickListener);
    }

    /**
     * Builds the list adapter with the 4x3 placeholder and hands it the ListView. Only this list
     * gets the long-press delete listener.
     */
    public void makeSetlistListMySetlists(Object[] iSetlistData) {

        setlistsListView.setVisibility(View.VISIBLE);

        setlistsAdapterMySetlists = new SetlistBrowseAdapterMySetlists(getActivity(), iSetlistData, ((FenberenActivity) getActivity()).fullscreenheight, R.drawable.fourbythree_placeholder_white, R.layout.setlistbrowseitem_mysetlists, "image4x3", getResources().getDimensionPixelOffset(R.dimen.mysetlists_image_width), setlistsListView);
        setlistsListView.setAdapter(setlistsAdapterMySetlists);
        isFragmentDataLoaded = true;

        setlistsListView.setOnItemClickListener(SetlistClickListener);
        setlistsListView.setOnItemLongClickListener(SetlistLongClickListener);
    }

    /**
     * Creates a setlist on the server, then reloads the list, scrolls to the new entry and opens
     * it. The progress dialog opened in onPreExecute is dismissed later by
     * GetSetlists.onPostExecute, or here on failure.
     */
    class CreateSetlist extends AsyncTask<Void, Void, Void> {
        private String setlistName;
        private int newSetlistId;

        public CreateSetlist(String iName) {
            setlistName = iName;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // A returned id of 0 and a thrown exception both count as failure in
                // onPostExecute.
                newSetlistId = setlists.createSetlistForId(setlistName, R.string.web_services, R.string.secure_web_services);
            } catch (Exception e) {
                newSetlistId = 0;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (FenberenActivity.isFragmentAlive(SetlistBrowseFragmentConcerts.this)) {
                if (newSetlistId != 0) {
                    ((SetlistBrowseHandsetFragment) getParentFragment()).trackActivityEvent("Create New Setlist", "from setlist browse", "setlist name - " + setlistName, 1);

                    /**
                     * Instead of getting setlists and looking for the new one, just set the scroll to id as the new setlist id.
                     */
                    getSetlists(true, String.valueOf(newSetlistId), true);
                } else {
                    ((NavDrawerActivity) getActivity()).dismissProgressDialog();
                    // On failure the loader is hidden and the list shown again before the alert.
                    loadingLayout.setVisibility(View.GONE);
                    setlistsListView.setVisibility(View.VISIBLE);
                    new AlertFactory().alert(getActivity(), getString(R.string.General_NetworkUnavailable), getString(R.string.SetlistBrowseCreateFail));
                }
            }
        }

        /**
         * "[NAME]" in the progress message is replaced by the new setlist's name.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((NavDrawerActivity) getActivity()).showProgressDialog(true, getString(R.string.SetlistViewHandset_Setlist), getString(R.string.General_Creating).replace("[NAME]", setlistName));
        }
    }

    /**
     * Deletes a setlist on the server and, on success, removes it from the adapter using the
     * Setlist cache. Any failure or exception shows an alert.
     */
    class DeleteSetlist extends AsyncTask<Void, Void, Void> {
        private boolean success;
        private String setlistId;
        private String setlistName;

        public DeleteSetlist(String iId, String iName) {
            setlistId = iId;
            setlistName = iName;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The helper's boolean result decides success; an exception also counts as
                // failure.
                success = setlists.deleteSetlist(setlistId, R.string.web_services, R.string.secure_web_services);
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (FenberenActivity.isFragmentAlive(SetlistBrowseFragmentConcerts.this)) {

                ((NavDrawerActivity) getActivity()).dismissProgressDialog();

                if (success) {
                    ((SetlistBrowseHandsetFragment) getParentFragment()).trackActivityEvent("Deleted Setlist", "from setlist browse", "setlist id - " + setlistId, 1);
                    // Only reachable from the my-setlists list, so this adapter has been built.
                    // The id array and the current cache tell the adapter what to drop.
                    setlistsAdapterMySetlists.deleteWithUpdate(new String[]{setlistId}, setlists.getCachedSetlists(), true);

                    // If the cache holds no setlists after the delete, the empty-state message
                    // replaces the list.
                    Object[] objArray = setlists.getCachedSetlists();

                    if(objArray.length < 1)
                        showNoSetlistsLayout(setlistsListView);
                }
                else {
                    new AlertFactory().alert(getActivity(), getString(R.string.General_NetworkUnavailable), getString(R.string.SetlistBrowseDeleteFail));
                }
            }
        }

        /**
         * Shows a progress dialog naming the setlist and changes the loading text, though the
         * loading layout's visibility is not changed here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((NavDrawerActivity) getActivity()).showProgressDialog(true, getString(R.string.SetlistViewHandset_Setlist), getString(R.string.General_Deleting).replace("[NAME]", setlistName));

            TextView textView = (TextView)loadingLayout.getChildAt(1);
            textView.setText(getString(R.string.SetlistBrowse_Deleting));
        }
    }

}
