package com.fenberen.handheld.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelia.json.Stage;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.widget.ProfilePictureView;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.facebook.FacebookHelper;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * 
 * This is the primary navigation/ side menu listfragment
 * for the navigation drawer layout combination
 * 
 */
public class NavDrawerListFragment extends ListFragment implements Logging.MessageLogger{

    /**
     * Off by default, so logMessage drops every message until this is set to true.
     */
    public boolean qLogging = false;
    public static final String TAG = NavDrawerListFragment.class.getSimpleName();

    /**
     * Icon marker for the Center Stage heading row. getView draws it like icon 0, as a dark, bold
     * row with no icon or click action.
     */
    private static final int CENTER_STAGE_BLANK_TITLE_MENU_ICON_INDICATOR = -5;
    /**
     * Icon marker for the rows buildCenterStageMenuData inserts, one per stage. buildAndSetAdapter
     * pairs these rows with stage data in order of appearance.
     */
    private static final int DYNAMIC_CENTER_STAGE_ITEM_INDICATOR = -10;
    
    /**
     * Milliseconds a fragment switch waits after a menu tap while the drawer closes.
     */
    public static final long DRAWER_CLOSE_DELAY_TIME = 500;

    public static final String FB_USERNAME = "shared_preferences_username_for_facebook";
    /**
     * Computed once, when the class is initialized.
     */
    public static final String FACEBOOK_AVATAR_FILE_NAME= Environment.getExternalStorageDirectory().getAbsolutePath() + "/fb_avatar_pic_key";
    public NavDrawerActivity mNavDrawerActivity;

    /**
     * Row order of the drawer. The three lists are parallel: index i of each describes the same
     * row, so every insert or removal must hit all three at matching positions.
     */
    private ArrayList<Integer> menuTitles = new ArrayList<Integer>(Arrays.asList(
            R.string.slidingMenuText_MyFenberen,
            R.string.slidingMenuText_SuperSpotlight,
            R.string.slidingMenuText_NewReleases,
            R.string.slidingMenuText_TopWatched,
            R.string.slidingMenuText_Browse,
            R.string.slidingMenuText_FenberenTV,
            R.string.slidingMenuText_Setlists,
            R.string.slidingMenuText_CenterStage,
            R.string.slidingMenuText_MyAccount,
            R.string.slidingMenuText_profile,
            R.string.slidingMenuText_HelpAndInfo,
            R.string.slidingMenuText_Settings));

    /**
     * 0 marks a heading row, which is drawn with no icon and no click action.
     */
    private ArrayList<Integer> menuIconsRes = new ArrayList<Integer>(Arrays.asList(
            0,
            R.drawable.slidingmenu_spotlight,
            R.drawable.slidingmenu_newreleases,
            R.drawable.slidingmenu_topwatched,
            R.drawable.slidingmenu_browse,
            R.drawable.slidingmenu_qtv,
            R.drawable.slidingmenu_setlists,
            CENTER_STAGE_BLANK_TITLE_MENU_ICON_INDICATOR,
            0,
            R.drawable.slidingmenu_profilepic,
            R.drawable.slidingmenu_info,
            R.drawable.slidingmenu_settings)); // make sure number of items matches menuTitles

    /**
     * Used instead of menuIconsRes for the row whose id matches the activity's selected item.
     * Markers must sit at the same indexes as in menuIconsRes.
     */
    private ArrayList<Integer> menuIconsResSelected = new ArrayList<Integer>(Arrays.asList(
            0,
            R.drawable.slidingmenu_spotlight_white,
            R.drawable.slidingmenu_newreleases_white,
            R.drawable.slidingmenu_topwatched_white,
            R.drawable.slidingmenu_browse_white,
            R.drawable.slidingmenu_qtv_white,
            R.drawable.slidingmenu_setlists_white,
            CENTER_STAGE_BLANK_TITLE_MENU_ICON_INDICATOR,
            0,
            R.drawable.slidingmenu_profilepic,
            R.drawable.slidingmenu_info_white,
            R.drawable.slidingmenu_settings_white)); // make sure number of items matches menuTitles
    
    private Stage centerStage;
    /**
     * Keyed by each inserted stage's concert_id, holding its label.
     */
    private HashMap<Integer, String> mDynamicCenterStageAdditions = new HashMap<Integer, String>();

    /**
     * This object will be used to hold the information associated with a user avatar and/ or parent label
     */
    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
        public ProfilePictureView fbIcon;
    }

    /**
     * An adapter for the menu items
     */
    public class NavDrawerAdapter extends ArrayAdapter<MenuFragmentListItem> {

        private final String TAG = NavDrawerAdapter.class.getSimpleName() + " :: ";

        public NavDrawerAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Rows are recycled, so each branch must reset anything an earlier row may have set:
         * image, background, visibility, typeface, click listener and the fbIcon tag.
         */
        @Override
        @TargetApi(16)
        public View getView(int position, View convertView, ViewGroup parent) {
            logMessage(TAG + "getView :: Invoked....position == " + Integer.toString(position), Log.DEBUG);
            // Get the data for this position
            final MenuFragmentListItem listItem = getItem(position);
            ViewHolder holder = null;
            if(convertView == null) { // No recycled row, so inflate a new one
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.slidingmenu_row, parent, false);

                holder.title = (TextView)convertView.findViewById(R.id.row_title);
                holder.icon = (ImageView)convertView.findViewById(R.id.row_icon);
                holder.fbIcon = (ProfilePictureView)convertView.findViewById(R.id.facebook_row_icon);
                convertView.setTag(holder);
            } else { // Otherwise just grab existing holder
                holder = (ViewHolder) convertView.getTag();
            }

            // Inserted stage rows carry a concert_id instead of a string resource, so setText
            // throws here. Their label is set from the extra data further down.
            try{
                holder.title.setText(listItem.tag);
            }catch(Resources.NotFoundException anfe){
            	logMessage("getView :: listItem.tag is not a valid string resource.  This may be a dynamically added menu item (like Center Stage).", Log.WARN);
            }

            // Heading rows (0 and the Center Stage marker) take the else branch. Normal rows and
            // inserted stage rows (-10) pass.
            if(listItem.iconRes != 0 && listItem.iconRes != CENTER_STAGE_BLANK_TITLE_MENU_ICON_INDICATOR){ 
            	
            	if(listItem.extraDataSet != null){ // if we have extra data, then set the data from the extra set... BUT currently the only extras are for center stage...
                    HashMap extraSet = listItem.extraDataSet;
                    
                    //CENTER STAGE 
                    holder.icon.setBackgroundResource(R.drawable.menu_frame);
                    // Stage maps must hold "image" and "label". A missing key makes toString throw
                    // NullPointerException.
                    String stageURL = ((HashMap)extraSet).get("image").toString();
                    holder.icon.setImageURI(Uri.parse(stageURL));
                    holder.title.setText(((HashMap)extraSet).get("label").toString());
                    
                    // Reset the onclick listener to include the center stage data hashmap...
                    convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A stage row hands its whole data map to the Stage instead of going
							// through FenberenMenuOnClickListener.
							centerStage.stageItemClick(listItem.extraDataSet);
						}
					});
                }else{
                    // Clears a stage image left on a recycled row before the plain icon background
                    // is applied.
                    holder.icon.setImageBitmap(null); // clear stale images
                    holder.icon.setBackgroundResource(listItem.iconRes);
                    convertView.setOnClickListener(new FenberenMenuOnClickListener(listItem.tag));
                }
            	
                holder.icon.setVisibility(View.VISIBLE);
                if(listItem.tag != R.string.slidingMenuText_profile){
                    convertView.setBackgroundResource(R.drawable.slidingmenu_selector);
                    ((View)holder.icon.getParent()).setEnabled(true);
                    holder.fbIcon.setVisibility(View.GONE);
                    // With the tag cleared, setUserProfileData ignores this view if it was
                    // recycled from the profile row.
                    holder.fbIcon.setTag(null);
                }else{ // this is the user profile item and may need a facebook profile picture...
                    convertView.setBackgroundColor(mNavDrawerActivity.getResources().getColor(R.color.transparent60percent_white));
                    ((View)holder.icon.getParent()).setEnabled(false);
                    ((View)holder.icon.getParent()).setOnClickListener(null);
                    // setUserProfileData only acts on an fbIcon tagged with this id.
                    holder.fbIcon.setTag(R.string.slidingMenuText_profile);
                    setUserProfileData(holder);
                }
                // Set on every bind because a recycled row may still be bold or blue.
                int typeface = Typeface.NORMAL;
                if(! listItem.selected){
                    holder.title.setTextColor(getResources().getColor(R.color.black));
                }else{ 
                    holder.title.setTextColor(getResources().getColor(R.color.babyblue)); 
                    typeface = Typeface.BOLD;
                }
                
                holder.title.setTypeface(null, typeface);

            }else{// if icon is set to BLANK this is the logo and should have no onclick actions
                ((View)holder.icon.getParent()).setEnabled(false);
                ((View)holder.icon.getParent()).setOnClickListener(null);
                holder.icon.setVisibility(View.GONE);
                holder.fbIcon.setVisibility(View.GONE);
                // Removes the selector drawable a recycled row may carry before the heading color
                // is painted.
                convertView.setBackgroundResource(0);
                convertView.setBackgroundColor(holder.title.getResources().getColor(R.color.slidingmenu_verydarkgray));
                holder.title.setTextColor(getResources().getColor(R.color.white));
                holder.title.setTypeface(null, Typeface.BOLD);
                
            }

            return convertView;
        }

    }

    /**
     * Holds the data for a single menu row
     */
    private static class MenuFragmentListItem{

        /**
         * A string resource id, or the stage's concert_id for an inserted stage row.
         */
        public int tag;
        public int iconRes;
        public boolean selected;
        /**
         * The stage data map for inserted stage rows, and null for every other row.
         */
        public HashMap extraDataSet;
        
        public MenuFragmentListItem(int t, int iconRes, boolean selected, HashMap extraSet){
            this.tag = t;
            this.iconRes = iconRes;
            this.selected = selected;
            this.extraDataSet = extraSet;

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned first, because the click listeners, buildAndSetAdapter and setUserProfileData
        // all reach the activity through this field.
        mNavDrawerActivity = (NavDrawerActivity) getActivity();
        // When FenberenApplication.amIDead() returns true, no center stage request is made and the
        // menu is not built from here.
        if(! FenberenApplication.amIDead()) getCenterStageData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slidingmenu_main, container, false);
    }

    /**
     * Maps a row's string id to a fragment enum name plus arguments. Heading rows never get this
     * listener.
     */
    private class FenberenMenuOnClickListener implements View.OnClickListener {

        private final String TAG = FenberenMenuOnClickListener.class.getSimpleName();
        private int id;
        
        public FenberenMenuOnClickListener(int id){
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // Stays null for ids with no destination, and when the destination is already showing.
            // Nothing is started then.
            String target = null;
            Bundle targetArgs = new Bundle();
            
            NavDrawerActivity.FenberenFragmentEnum prevFragEnum = mNavDrawerActivity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum();

            if (id == R.string.slidingMenuText_SuperSpotlight) {
                target = NavDrawerActivity.FenberenFragmentEnum.SUPERSPOTLIGHT.toString();
            }else if (id == R.string.slidingMenuText_Spotlight) {
                target = NavDrawerActivity.FenberenFragmentEnum.SPOTLIGHT.toString();
            }else if (id == R.string.slidingMenuText_NewReleases) {
                target = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE_NEWRELEASES.toString();
                targetArgs.putString("filter", "orderby");
                targetArgs.putString("value", "createddesc");
                targetArgs.putString("softback", "true");
            }else if (id == R.string.slidingMenuText_TopWatched) {
                target = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE_TOPWATCHED.toString();
                targetArgs.putString("filter", "orderby");
                targetArgs.putString("value", "watch_rank");
                targetArgs.putString("softback", "true");
            }else if (id == R.string.slidingMenuText_Browse) {
                target = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE.toString();
                targetArgs.putBoolean("loadDefault", true);
            }else if (id == R.string.slidingMenuText_FenberenTV) {
            	// Skips the switch when the current fragment's enum string already contains
            	// "FenberenTV". Info and Settings below use the same check.
            	if(! prevFragEnum.toString().contains("FenberenTV")) target = NavDrawerActivity.FenberenFragmentEnum.FENBEREN_TV.toString();
            } else if (id == R.string.slidingMenuText_Setlists) {
                target = NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE.toString();
            }else if(id == R.string.slidingMenuText_profile){
                // The profile row has no target
            }else if (id == R.string.slidingMenuText_HelpAndInfo) {
            	if(! prevFragEnum.toString().contains("Info")) {
            		target = NavDrawerActivity.FenberenFragmentEnum.INFO.toString();
            		targetArgs.putString("info", "about");
            	}
            }else if (id == R.string.slidingMenuText_Settings) {
            	if(! prevFragEnum.toString().contains("Settings")) target = NavDrawerActivity.FenberenFragmentEnum.SETTINGS_APP.toString(); 
            }
			if(target != null){
				// Only the switch is delayed. startSelectedFragmentFromMenu closes the drawer at
				// once.
				startSelectedFragmentFromMenu(target, targetArgs, DRAWER_CLOSE_DELAY_TIME);
			}else{
				logMessage(TAG + "onClick :: Target from drawer is null...not doing anything!", Log.INFO);
			}
        }
    }

    /**
     * Stage rows are inserted or removed first, because buildAndSetAdapter reads the lists as they
     * stand.
     */
    public void refreshMenu(){
        buildCenterStageMenuData();
        buildAndSetAdapter();
    }

    /**
     * Builds the adapter from the menu lists and shows the list.
     */
    public void buildAndSetAdapter(){
        NavDrawerAdapter adapter = new NavDrawerAdapter(getActivity());
        int activeDynamicIndex = 0;

        for (int i = 0; i < menuTitles.size(); i++) {

        	int currIconRes;
            boolean isSelected = false;
            HashMap dynamicStageData = null;

            // The selected item is held as the decimal string of a row id, so the id is converted
            // to a string before comparing.
            if(mNavDrawerActivity.mNavMenuItemSelected.equals(Integer.toString(menuTitles.get(i)))){
                currIconRes = menuIconsResSelected.get(i);
                isSelected = true;
            }else{
                currIconRes = menuIconsRes.get(i);
            }

            // The n-th inserted row takes the n-th entry of getCenterStageStages(). For example,
            // rows at 8, 9 and 10 get stages 0, 1 and 2. This relies on the rows being inserted
            // contiguously in array order.
            if(currIconRes == DYNAMIC_CENTER_STAGE_ITEM_INDICATOR){
            	dynamicStageData = (HashMap)centerStage.getCenterStageStages()[activeDynamicIndex];
            	activeDynamicIndex++;
            }

            adapter.add(new MenuFragmentListItem(menuTitles.get(i), currIconRes, isSelected, dynamicStageData));
        }
        setListAdapter(adapter);
        setListVisibility(View.VISIBLE);	
        logMessage("buildAndSetAdapter :: NavDrawerListFragment adapter set!", Log.DEBUG);
    }

    /**
     * This add/removes center stage(s) in the menuTitles AND menuIconsRes arrayLists.
     * CAN ADD OR REMOVE CAN STAGES OF VARIOUS LENGTHS
     */
    private void buildCenterStageMenuData(){

        // indexOf gives -1 once an earlier call has removed the heading.
        int titleRemIndex = menuTitles.indexOf(R.string.slidingMenuText_CenterStage);
        int iconRemIndex = menuIconsRes.indexOf(CENTER_STAGE_BLANK_TITLE_MENU_ICON_INDICATOR);
        int selectedIconRemIndex = menuIconsResSelected.indexOf(CENTER_STAGE_BLANK_TITLE_MENU_ICON_INDICATOR);
        // Stages go directly after the heading, in array order. With the heading at 7 and three
        // stages, they land at 8, 9 and 10.
        int insertIndex= 1;
        
        if(centerStage != null){

        	Object[] dataArray = centerStage.getCenterStageStages();

        	if(dataArray != null &&  dataArray.length != 0){ // add the item(s)...

        		for (int i = 0; i < dataArray.length; i++) {
        			// concert_id must parse as an int, or Integer.valueOf throws
        			// NumberFormatException. The parsed value becomes the row's id for selection
        			// matching.
        			menuTitles.add(titleRemIndex + insertIndex, Integer.valueOf(((HashMap)dataArray[i]).get("concert_id").toString()));
        			menuIconsRes.add(iconRemIndex + insertIndex, DYNAMIC_CENTER_STAGE_ITEM_INDICATOR);
        			menuIconsResSelected.add(selectedIconRemIndex + insertIndex, DYNAMIC_CENTER_STAGE_ITEM_INDICATOR);
        			mDynamicCenterStageAdditions.put(Integer.valueOf(((HashMap)dataArray[i]).get("concert_id").toString()), ((HashMap)dataArray[i]).get("label").toString());
        			insertIndex++;
        		}
        	}else{  // remove the default CENTER STAGE item...if no data was returned
        		// With no stages, the Center Stage heading is dropped so it does not head an empty
        		// section.
        		removeCenterStageIndexes(titleRemIndex, iconRemIndex, selectedIconRemIndex);
        	}
        }else{
        	removeCenterStageIndexes(titleRemIndex, iconRemIndex, selectedIconRemIndex);  // remove the default CENTER STAGE item...if no data was returned
        	logMessage("buildCenterStageMenuData :: centerStage is null or data already exists!", Log.WARN);
        }
    }
    
    private void removeCenterStageIndexes(int titleRemIndex, int iconRemIndex, int selectedIconRemIndex){
    	// After the first removal indexOf returns -1, so repeat calls change nothing. Index 0 is
    	// skipped as well.
    	if(titleRemIndex > 0){
    		menuTitles.remove(titleRemIndex);
			menuIconsRes.remove(iconRemIndex);
			menuIconsResSelected.remove(selectedIconRemIndex);
    	}
    }


    /**
     *	
     * This listener allows us to act on a response from the Center Stages API call
     *	
     */
    private FenberenApiSyncListener retrieveCenterStagesListener = new FenberenApiSyncListener() {

        @Override
        public void onResponseReceived(HashMap asyncResponseHashMap, String xmlResponse, String mode, String tag) {

            logMessage("onResponseReceived :: " + tag, Log.DEBUG);

            // The response can arrive after detach, when getView() in setListVisibility would be
            // null.
            if(!FenberenActivity.isFragmentAlive(NavDrawerListFragment.this)) {
                logMessage("onResponseReceived :: retrieveCenterStagesListener :: Fragment is no longer attached.  Not updating " + NavDrawerListFragment.class.getSimpleName() + " with Center stage data.", Log.INFO);
                return;
            }

            // The response map is only checked for null. The rows are rebuilt from centerStage,
            // the Stage that issued the request.
            if(asyncResponseHashMap != null) updateWithCenterStageData(centerStage, true);
            else logMessage("onResponseReceived :: retrieveCenterStagesListener :: apiResponse is null!!!!", Log.WARN);

        }
    };


    /**
     * 
     * This method gets data related to the center stages to populate the side menu
     * 
     */
    public void getCenterStageData(){
        // Only the first call sends the request, and its listener rebuilds the menu. Later calls
        // keep the loaded Stage and do not rebuild.
        if(centerStage == null) {
            centerStage = new Stage(this, FenberenApplication.Fenberen.getProfile());
            centerStage.getStageImagesNew(
                    FenberenApplication.Fenberen.getProfile().getToken(), 
                    getActivity(), 
                    retrieveCenterStagesListener, 
                    "menu", 
                    "iphone retina", 
                    R.string.web_services, 
                    R.string.secure_web_services);
        }else{ // The center stage data is already loaded
            logMessage("Center Stage Data exists....no need to make an API call.", Log.DEBUG);
            updateWithCenterStageData(centerStage, false);
        }
    }

    /**
     * Used to set the visibility of the list.
     */
    private void setListVisibility(int visibilityType){
    	
    	logMessage("setListVisibility ::Called to set list visibility to :: " + Integer.toString(visibilityType), Log.INFO);
        
        int progressVisibilityType;
        
        // The list and the progress bar always get opposite states.
        if(visibilityType == View.VISIBLE) progressVisibilityType = View.GONE;
        else{
            progressVisibilityType = View.VISIBLE;
        }
        
        View listContainer = this.getView().findViewById(R.id.listContainer);
        // Looked up two parents above this fragment's view, so the progress bar must sit in the
        // enclosing layout, not in slidingmenu_main.
        View progressBar = ((ViewGroup)getView().getParent().getParent()).findViewById(R.id.navdrawer_view_progressbar);

        // If either view differs from its target state, both are set.
        if((listContainer != null && (listContainer.getVisibility() != visibilityType)) || (progressBar != null && (progressBar.getVisibility() != progressVisibilityType))){
        	listContainer.setVisibility(visibilityType);
        	progressBar.setVisibility(progressVisibilityType);
        }else{
        	logMessage("setListVisibility ::Not setting visibility on list...the current visibility matches the requested type!", Log.DEBUG);
        }
    }

    /**
     * Allows us to update the center stage and refresh the menu...ONLY if the data has been returned from an API call...
     * Otherwise, we already have the data filled and no need for an update or refresh
     * 
     * @param newCentStage The center stage or overridden/ extended center stage
     * @param refreshNow Whether to rebuild the menu right away
     */
	public void updateWithCenterStageData(Stage newCentStage, Boolean refreshNow) {
		centerStage = newCentStage;
		// refreshNow is unboxed here, so passing null throws NullPointerException.
		if(refreshNow) refreshMenu();
	}
    
	/**
	 * Facebook related functionality to keep the name and icon of the navigation layout user item up to date.
	 * 
	 * @param viewHolder
	 */
    public void setUserProfileData(ViewHolder viewHolder) {

        // Only views that getView tagged as the profile row are updated.
        if(viewHolder.fbIcon.getTag() != null && viewHolder.fbIcon.getTag().equals(R.string.slidingMenuText_profile)){
            if(! checkIfUserIsFbLoggedAndLoadPic(viewHolder.fbIcon, viewHolder.title)){
                // Falls back to the account email. If reading it throws, the title is left empty.
                String titleText = "";
                try {
                    titleText = FenberenApplication.Fenberen.getProfile().getEmail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.title.setText(titleText);
            }
        }// else just ignore it.
    }

    /**
     * This checks whether a user is currently logged into Facebook and, if so, loads the Facebook avatar and name
     * 
     * @return True if the user is logged in, false otherwise
     */
    private boolean checkIfUserIsFbLoggedAndLoadPic(ProfilePictureView fbIcon, TextView usernameText){
        boolean isFacbookUser = false;
        
        //try to get the current access token
        AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
        
        // This counts as a Facebook user only with login type 0 and a present, unexpired access
        // token.
        if(FenberenApplication.Fenberen.getProfile().getLoginType() == 0 && 
           facebookAccessToken != null && 
           ! facebookAccessToken.isExpired()){
        	logMessage("checkIfUserIsFbLoggedAndLoadPic :: facebookAccessToken not null", Log.DEBUG);
            isFacbookUser = true;
            logMessage("checkIfUserIsFbLoggedAndLoadPic :: Getting Facebook Avatar and name from Facebook ", Log.DEBUG);
            // Cached graph data is shown directly. Otherwise makeMeRequest is given the views to
            // fill.
            if(checkFbGraphDataCached()) mNavDrawerActivity.qFacebookHelper.displayFacebookUserData(Profile.getCurrentProfile(), fbIcon, usernameText);
            else mNavDrawerActivity.qFacebookHelper.makeMeRequest(fbIcon, usernameText);
        }
        
        return isFacbookUser;
    }
    
    /**
     * This simply lets us check if the Facebook data has already been loaded into the current activity...
     * We don't nescessarily always want to call out to Facebook
     *  OR do things we don't need to do
     * @return
     */
    private boolean checkFbGraphDataCached(){
        boolean isFbGraphDataCached = false;
        if(FacebookHelper.fbGraphUserJson != null){
            isFbGraphDataCached = true;
        }
        return isFbGraphDataCached;
    }    
    
    /**
     * Wrapper for logging if is enabled...
     * 
     * @param message to be logged
     * @param type the log statement level member
     */
    @Override
    public void logMessage(String message, int type){
    	if(qLogging) Logging.logInfoIfEnabled(TAG, message, type);

    }
    
    /**
     * Schedules a switch to the fragment named by the given enum string after the given delay,
     * unless it is already the current fragment, and closes the drawer.
     * 
     * @return True if a fragment switch was scheduled, false otherwise
     */
    public boolean startSelectedFragmentFromMenu(final String toBeSelectedFenberenFragmentEnum, final Bundle targetArgs, final long delayEmphasisAnimationDuration){
    	// A request for the fragment already showing schedules nothing.
    	NavDrawerActivity.FenberenFragmentEnum preSelectedFrag = mNavDrawerActivity.mFenberenFragmentEnumTracker.getCurrentFenberenFragmentEnum();
        boolean successfulTransaction = false;
        
        // Matching uses exact equality with each enum value's toString. An unmatched string
        // schedules nothing and returns false.
        EnumSet<NavDrawerActivity.FenberenFragmentEnum> navDrawerSelectable = EnumSet.allOf(NavDrawerActivity.FenberenFragmentEnum.class);
        
        for(final NavDrawerActivity.FenberenFragmentEnum checkFenberenFragmentEnum : navDrawerSelectable){
        	if(checkFenberenFragmentEnum.toString().equals(toBeSelectedFenberenFragmentEnum)) {
        		// Only switch if the requested fragment isn't already showing
        		if(! checkFenberenFragmentEnum.equals(preSelectedFrag)) {
        			// Postpone the switch by the length of time indicated
        			mNavDrawerActivity.getFenberenActivityHandler().postDelayed(new Runnable(){
        				@Override
        				public void run() {
        					mNavDrawerActivity.selectFenberenFragment(checkFenberenFragmentEnum, 0, targetArgs);
        				}
        			}, delayEmphasisAnimationDuration);	
        			successfulTransaction = true;
        		}
        	}
        }
        // The drawer closes on every call, even when no switch was scheduled.
        mNavDrawerActivity.mNavDrawerHelper.closeDrawer();
        return successfulTransaction;
    }
}
