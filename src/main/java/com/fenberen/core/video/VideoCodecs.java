package com.fenberen.core.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrelia.json.Utils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.VideoPlayingFragment;
import com.fenberen.handheld.fragments.VideoPlayingFragmentCast;
import com.fenberen.utils.Logging;

import java.util.HashMap;
import java.util.regex.Pattern;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Handles video codecs.
 * Any codec relevant method will live here.
 */
public class VideoCodecs
{
    /**
     * Tag for the log lines below. Several log messages carry the older
     * "checkCastCodecIsAndroidCodec" prefix instead of their method's name.
     */
    private static final String TAG                 = VideoCodecs.class.getSimpleName();
    public  static final int CONNECTION_TYPE_ETHERNET = 0;
    public  static final int CONNECTION_TYPE_WIFI     = 1;
    /**
     * Shared-preferences key holding the chosen codec name. It is written by
     * setBestDynamicProgressiveStreamVideoCodec and setNewApplicationCodec, and read by
     * isCurrentCodec.
     */
    public  static final String PREFERRED_CODEC   = "preferredCodec";
    protected Context context;
    private SharedPreferences sp;
    private QuickAction quickAction;

    /**
     * Set by callers while a player reload for a new codec is running. reset() clears it.
     */
    protected boolean mIsCodecReloadInProgress = false;
    /**
     * Remembers whether the user last chose an HLS profile, so dynamic picks stay in the same
     * family.
     */
    protected boolean qHasHLSPreference        = false;

    public VideoCodecs(Context context)
    {
        this.context = context;
        this.sp      = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Finds the location of the provided codec in the resource codec array returned
     * by getCodecsArrayResource().
     *
     * @param codec codec to look for
     *
     * @return -1 if codec was not found in the codec resource array.
     */
    private int getCodecLocation(String codec)
    {
        // Returns the index of the first array entry whose text contains the bare codec name.
        // Matching is by substring and is case-sensitive. For example, "high" is contained in an
        // entry for "veryhigh", so whichever of the two comes first wins.
        SparseArray<String> androidArray = parseStringArray(getCodecsArrayResource());
        int location                     = -1;
        boolean isFound                  = false;

        for(int i = 0; i < androidArray.size() && !isFound; i++)
        {
            String entry = parseStringArray(getCodecsArrayResource()).valueAt(i);
            String codecName = codec;

            if(codecName.contains(Pattern.quote(":")))
                codecName = codecName.split(Pattern.quote(":"))[1];

            // Drops a "prefix:" part so only the name is matched. For example, "codec:medium"
            // becomes "medium".
            if (codecName.contains(":"))
                codecName = codecName.split(Pattern.quote(":"))[1];

            if(entry.contains(codecName))
            {
                location = i;
                isFound  = true;
            }
        }

        if(location == -1)
            Logging.logInfoIfEnabled(TAG, "checkCastCodecIsAndroidCodec :: Could not find codec " + codec + " in android array of codecs.", Log.WARN);
        else
            Logging.logInfoIfEnabled(TAG, "checkCastCodecIsAndroidCodec :: Found codec " + codec + " in android array of codecs.", Log.INFO);

        return location;
    }

    /**
     * Uses the connection type of the device to determine proper codec.
     * @param isHLSPreferred whether an HLS codec profile should be returned
     */
    @NonNull protected static String getDynamicProgressiveStreamCodec(FenberenApplication qApp, boolean isHLSPreferred)
    {
        // The low-rate profile is used only when the user has not asked for high quality and the
        // device has neither ethernet nor Wi-Fi. For example, on cellular with HLS preferred, the
        // result is "HLS-Low".
        boolean useLowRateCurrently = (!qApp.highQualityTV && !qApp.checkConnection(CONNECTION_TYPE_ETHERNET) && !qApp.checkConnection(CONNECTION_TYPE_WIFI));
        String qCodecProfile = "";

        //If HLS is preferred, use an HLS profile
        if(isHLSPreferred)
            qCodecProfile = (useLowRateCurrently) ? "HLS-Low" : "HLS-High";
        else //HLS is not preferred, attempt to deliver something sure to work on all devices and video players.
        {
            qCodecProfile = (useLowRateCurrently) ? "medium" : "veryhigh";
        }

        return qCodecProfile;
    }


    /**
     * The stored preference wins whenever it is present. The Utils.getCodec fallback is compared
     * in its ",codec:<name>" form, so a bare name there never matches.
     */
    private boolean isCurrentCodec(String codecToCompare)
    {
        boolean result    = false; //Assume current codec is not code to compare

        //Try getting this value from shared preferences first
        String scp = sp.getString(PREFERRED_CODEC, null);

        if(scp != null)
        {
            result = scp.equals(codecToCompare);
        }
        else
        {
            //The shared preferences value wasn't set, so
            //try getting this value from Utils.getCodec
            String sCodec = Utils.getCodec(FenberenApplication.Fenberen);

            if((",codec:" + codecToCompare).equals(sCodec))
                result = true;
        }

        return result;
    }

    /**
     * Updates the video codec for the provided currentDynamicFenberenFragment if the provided newCodec is different than
     * the currently set codec.  This method calls updateFragmentCodec which does the dirty work of reloading the
     * currentDynamicFenberenFragment.
     *
     * @param localCurrentDynamicFenberenFragment         The fragment to reload.
     * @param newCodec The new codec to use inside the provided currentDynamicFenberenFragment.
     */
    protected void checkUpdateApplicationAndFragmentCodec(Fragment localCurrentDynamicFenberenFragment, String newCodec)
    {
        // A fragment is reloaded only when the codec actually changes and appears in the codec
        // array. Any other fragment type just gets the application codec updated, with no reload.
        if(!FenberenApplication.Fenberen.preferredVideoCodec.equalsIgnoreCase(newCodec) && checkCodecAllowed(newCodec))
        {
            if(localCurrentDynamicFenberenFragment != null)
            {
                if(localCurrentDynamicFenberenFragment instanceof VideoPlayingFragment)
                    updateFragmentCodec(localCurrentDynamicFenberenFragment, newCodec);
                else
                    setNewApplicationCodec(newCodec, null);
            }
            else
                Logging.logInfoIfEnabled(TAG, "checkUpdateApplicationAndFragmentCodec :: currentDynamicFenberenFragment is null!", Log.WARN);
        }
        else
        {
            Logging.logInfoIfEnabled(TAG, "Request to set cast codec has been ignored.  It's already the current codec " +
                "or the codec is not in the codec array returned from getCodecsArrayResource.", Log.WARN);
        }
    }

    /**
     * Hides the codec picker menu.
     */
    public void dismissCodecPicker()
    {
        if(quickAction != null && quickAction.isQuickActionShowing())
            quickAction.dismiss();
    }

    /**
     * @return array resource of codecs to pick between
     * (this can be overridden to return any array resource in the project).
     */
    public int getCodecsArrayResource()
    {
        return R.array.codecs_array_hls;
    }

    /**
     * @return whether or not a codec reload is in progress
     */
    public boolean getIsCodecReloadInProgress()
    {
        return mIsCodecReloadInProgress;
    }

    /**
     * This method finds the given codec in the array defined by: getCodecsArrayResource.
     *
     * @param tv      view to update
     * @param codec new codec profile name
     */
    public void indicateHD(View tv, String codec)
    {
        if(tv != null)
        {
            // Button is tested before TextView because Button extends TextView. Reversing the
            // order would send buttons to the label branch.
            if(tv instanceof Button)
            {
                Logging.logInfoIfEnabled(TAG, "indicateHD :: Setting HD button text...", Log.DEBUG);

                // Accepts either "prefix:name" or a bare name. Only the first two parts of the
                // split are considered.
                if(codec.contains(":"))
                    codec = codec.split(":")[1];

                int highlightColor = 0;

                // HD profiles are matched case-insensitively and highlighted. Every other codec,
                // including unknown ones, resets the text to white.
                if(codec.equalsIgnoreCase("HLS-Chromecast") || codec.equalsIgnoreCase("HLS-High") || codec.equalsIgnoreCase("HLS-Low") || codec.equalsIgnoreCase("veryhigh") || codec.equalsIgnoreCase("high"))
                {
                    highlightColor = R.color.babyblue;
                    Logging.logInfoIfEnabled(TAG, "indicateHD :: HD button text color set to baby blue", Log.DEBUG);
                }
                else
                {
                    highlightColor = R.color.white;
                    Logging.logInfoIfEnabled(TAG, "indicateHD :: HD button text color set to white", Log.DEBUG);
                }

                Button hd = (Button)tv;
                int color = ContextCompat.getColor(context, highlightColor);
                hd.setTextColor(color);
            }
            else if(tv instanceof TextView)
            {
                int location = getCodecLocation(codec);
                if(location != -1)
                {
                    SparseArray<String> codecInfoArray = parseStringArray(getCodecsArrayResource());
                    String codecEntry = codecInfoArray.valueAt(location);
                    // Entries are "label:codec", so the visible label is the part before the
                    // colon.
                    String setText   = codecEntry.split(Pattern.quote(":"))[0];
                    ((TextView)tv).setText(setText);
                }
                else
                {
                    Logging.logInfoIfEnabled(TAG, "indicateHD :: Could not set the text.", Log.ERROR);
                }
            }
            else
                Logging.logInfoIfEnabled(TAG, "Couldn't derive the View's type.  Not changing the view's text color", Log.WARN);
        }
    }

    /**
     * This method takes an array resource as input and stores the array in an {@link SparseArray}
     * where each element is split on a 'pipe' symbol: the part before it is used as the key and
     * the part after it as the value.
     * <p>
     * For example, ["0|value1:Identification","1|value2:Identification"] will be mapped:
     * 0 = value1:Identification
     * 1 = value2:Identification
     *
     * @param arrayResource array resource to parse
     *
     * @return elements of the provided array resource, stored as described above.
     */
    public SparseArray<String> parseStringArray(int arrayResource)
    {
        // Every entry must be "<int>|<text>". A non-numeric key throws NumberFormatException, and
        // a missing "|" throws ArrayIndexOutOfBoundsException. If two entries share a key, the
        // later one replaces the earlier. For example, "0|Medium:medium" maps key 0 to
        // "Medium:medium".
        String[] TempArray  = context.getResources().getStringArray(arrayResource);
        SparseArray<String> parsedArray = new SparseArray<>(TempArray.length);
        String[] entry;

        for(String aTempArray : TempArray)
        {
            entry = aTempArray.split(Pattern.quote("|"));
            parsedArray.put(Integer.valueOf(entry[0]), entry[1]);
        }

        return parsedArray;
    }

    /**
     * Prepares the codec helper class to be ready for use again.
     */
    public void reset()
    {
        mIsCodecReloadInProgress = false; //Prevents locked codec quality if a past buffer moves the value to true
    }

    /**
     * Sets the initial <code>FenberenApplication.preferredVideoCodec</code> value.
     */
    @SuppressLint("ApplySharedPref")
    public void setBestDynamicProgressiveStreamVideoCodec()
    {
        FenberenApplication.Fenberen.preferredVideoCodec = getDynamicProgressiveStreamCodec(FenberenApplication.Fenberen, qHasHLSPreference);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FenberenApplication.Fenberen);
        // commit() writes to disk before returning, unlike apply(). The lint warning is suppressed
        // for that reason.
        sp.edit().putString(PREFERRED_CODEC, FenberenApplication.Fenberen.preferredVideoCodec).commit(); //Notice this is commit not apply!
    }

    /**
     * Sets whether or not a new codec has been requested.
     *
     * @param isCodecReloadInProgress true if a codec change is in progress, false otherwise.
     */
    public void setIsCodecReloadInProgress(boolean isCodecReloadInProgress)
    {
        mIsCodecReloadInProgress = isCodecReloadInProgress;
    }

    /** Sets the application's preferred video codec and stores it in the shared preferences.
     * If a View is provided, it is updated to indicate the new codec.
     *
     * @param codecToSet codec to set inside <code>FenbeRen</code>.
     * @param tv         view to update, may be null
     *
     * @return true if the codec was changed
     */
    public boolean setNewApplicationCodec(String codecToSet, @Nullable View tv)
    {
        boolean success = false;

        if(FenberenApplication.Fenberen.preferredVideoCodec != null && FenberenApplication.Fenberen.preferredVideoCodec.equalsIgnoreCase(codecToSet))
            Logging.logInfoIfEnabled(TAG, "setNewApplicationCodec :: " + "Requested codec is already set...not changing preferred codec", Log.DEBUG);
        else if(!checkCodecAllowed(codecToSet))
            Logging.logInfoIfEnabled(TAG, "setNewApplicationCodec :: " + "Requested codec is not allowed as defined by the codec array resource id " +
                "returned from getCodecsArrayResource", Log.WARN);
        else
        {
            // Choosing the cast profile keeps the previous HLS preference. This lets a later
            // dynamic pick for local playback stay in the family the user had before casting.
            if(codecToSet.equalsIgnoreCase("HLS-Chromecast"))
                qHasHLSPreference = FenberenApplication.Fenberen.preferredVideoCodec.contains("HLS");
            else
            {
                // This check is case-sensitive, so only the lowercase "chromecast" is excluded
                // here. "HLS-Chromecast" is handled by the branch above.
                qHasHLSPreference = codecToSet.contains("HLS") && !(codecToSet.contains("chromecast"));
            }

            // The in-memory codec changes before the commit. If the commit fails, the field still
            // holds the new codec, but the method returns false and the view is not updated.
            FenberenApplication.Fenberen.preferredVideoCodec = codecToSet;
            SharedPreferences.Editor e = sp.edit();
            e.putString(PREFERRED_CODEC, codecToSet);
            success = e.commit();

            if(success)
            {
                if(tv != null)
                {
                    Logging.logInfoIfEnabled(TAG, "A View has been provided to this method....updating the view's text color", Log.INFO);
                    indicateHD(tv, codecToSet);
                }
                else
                    Logging.logInfoIfEnabled(TAG, "A View has not been provided to this method...could not update the " +
                        "view's text color to indicate HD", Log.WARN);
            }
        }

        return success;
    }

    /**
     * 'Displays' the codec overflow menu.
     *
     * @param v                   view clicked
     * @param qActionItemListener listener for gettions OnClick events from the menu
     */
    public void showCodecPicker(View v, QuickAction.OnActionItemClickListener qActionItemListener)
    {
        Logging.logInfoIfEnabled(TAG, "showCodecPicker :: Showing Picker!", Log.DEBUG);
        SparseArray<String> parsedArray  = parseStringArray(getCodecsArrayResource());
        quickAction = new QuickAction(context, 1, "Video Quality");
        quickAction.setHorizontalOffset(FenberenActivity.getDPfromInt(50));
        quickAction.setBackgroundResource(R.drawable.selector_quick_action_popup);
        String strToDisplay = "";
        ActionItem item;

        //Create the popup menu
        for(int i = 0; i < parsedArray.size(); i++)
        {
            // Keys are read as 0..size-1. The array resource therefore needs consecutive keys
            // starting at 0, or get(i) returns null. Each item's id equals its index, which the
            // listener receives on click.
            String[] spl = parsedArray.get(i).split(Pattern.quote(":"));
            strToDisplay = spl[0];
            item         = new ActionItem(i, strToDisplay);
            String codec = spl[1];
            item.setSelected(isCurrentCodec(codec));

            quickAction.addActionItem(item);
        }

        //Set the listener for when a quality is chosen
        quickAction.setOnActionItemClickListener(qActionItemListener);
        quickAction.show(v);
        quickAction.setAnimStyle(4);
    }

    /**
     * 'Displays' the codec overflow menu.
     *
     * @param v                   View to show the menu under.
     * @param qActionItemListener listener for getting OnClick events denoting a new choice has been selected
     * @param onDismiss           onDismiss listener to call/signal (does not do anything built-in)
     */
    public void showCodecPicker(View v, QuickAction.OnActionItemClickListener qActionItemListener, QuickAction.OnDismissListener onDismiss)
    {
        // The dismiss listener is attached after the call because that call creates a new
        // QuickAction each time.
        showCodecPicker(v, qActionItemListener);
        quickAction.setOnDismissListener(onDismiss);
    }

    /** Reloads the player of the provided fragment with the given codec.
     *
     * @param localCurrentDynamicFenberenFragment fragment to update the codec for
     * @param codecToSet codec to set on the cast player, or null to pick the best codec for this device
     */
    public void updateFragmentCodec(Fragment localCurrentDynamicFenberenFragment, String codecToSet)
    {
        //Pick best codec for this device if codecToSet is null
        if(codecToSet == null)
        {
            // Without an explicit codec, the device's dynamic choice is used, within the
            // remembered HLS or progressive family.
            codecToSet = getDynamicProgressiveStreamCodec(FenberenApplication.Fenberen, qHasHLSPreference);
        }

        //The values in the codecs array are split by a :
        //so for example "Super Awesome 6000:[codec3]"
        //we store the codec portion of the string into
        //the codecInfoItem array.
        SparseArray<String> codecInfoArray;
        codecInfoArray = parseStringArray(getCodecsArrayResource());
        int counter = 0;

        for(int i = 0; i < codecInfoArray.size(); i++)
        {
            //Get the codec assigned to this index
            String codecAssignedToIndex = codecInfoArray.get(i);
            String[] codecInfoItem      = codecAssignedToIndex.split(Pattern.quote(":"));
            String codecNameToCheckfor  = codecInfoItem[1];

            // This is an exact, case-sensitive match, unlike the substring match in
            // getCodecLocation. If no entry matches, nothing is reloaded.
            if(codecNameToCheckfor.equals(codecToSet)) //if the codec found at i in the codec array is equal to the codec being set
            {
                // The cast assumes the fragment is a VideoPlayingFragmentCast.
                VideoPlayingFragmentCast f = (VideoPlayingFragmentCast)localCurrentDynamicFenberenFragment;

                //Get the connecting before we Do codec reload!!
                boolean lbConnect = f.getIsConnectingDuringLocalPlayback();

                //Reload the codec and get the resulting parameters
                HashMap<String, Boolean> hmBooleans = f.doCodecReload(null, counter, counter, false);

                //Now set the connect
                hmBooleans.put("autoPlayAfterReload", lbConnect);

                f.onCodecChanged(hmBooleans);
                break;
            }

            counter++;
        }
    }

    /**
     * Checks to see if codec is compatible with Android devices.
     *
     * @param codec codec/file type of video paak/stream.
     *
     * @return true if the provided <code>codec</code> is allowed/compatible by the codec array returned from <code>getCodecsArrayResource</code>.
     */
    protected boolean checkCodecAllowed(String codec)
    {
        return (getCodecLocation(codec) != -1);
    }
}
