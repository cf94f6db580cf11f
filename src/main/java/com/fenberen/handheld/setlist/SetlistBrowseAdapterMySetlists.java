/*
 * Shows the user's own setlists as rows, each with a cover image, the setlist name, the track
 * count and its first tracks, which are loaded separately. Setting the data starts one GetSetlist
 * task per row. Each task stores an empty entry in qTracksArrayMap under its setlist id and
 * fetches the setlist through the shared Setlist instance. It then fills the entry with formatted
 * track lines and redraws its own row through checkReloadVisibleListItem. getView reads that
 * cache. reloadSetlistData refreshes one row and also replaces its map in data, and
 * deleteWithUpdate drops cache entries before a reload.
 */
package com.fenberen.handheld.setlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelia.json.Setlist;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;

public class SetlistBrowseAdapterMySetlists extends BaseAdapter implements Logging.MessageLogger {

    public static final String TAG = SetlistBrowseAdapterMySetlists.class.getSimpleName();
    /**
     * Five text views hold track lines; the tasks keep up to one line more than this, so the sixth
     * view can signal that further tracks exist.
     */
    private static int MAX_VISIBLE_TRACKS = 5;
    /**
     * logMessage writes nothing while this stays false.
     */
    private boolean qLogging = false;
    private Activity activity;
    private Object[] data;
    private int concert_view_id;
    private int gridViewColumnWidth;
    private HashMap h;
    private String aspectRatio = "image3x4";
    /**
     * Maps a setlist id to its track lines. Each line is a two-item list: the line text, and the
     * length of its bold prefix as a string.
     */
    private ArrayMap<String, ArrayList<ArrayList<String>>> qTracksArrayMap = new ArrayMap<String, ArrayList<ArrayList<String>>>();
    private int stub_id;
    /**
     * One Setlist instance shared by every GetSetlist task this adapter starts.
     */
    private Setlist qSetlist;
    private StyleSpan styleSpan;
    private ForegroundColorSpan colorSpan;
    private String qLoading;
    private String qTracks;
    /**
     * The list whose visible rows are redrawn as each task finishes.
     */
    private AbsListView qAbsListView;

    public SetlistBrowseAdapterMySetlists(Activity activity, Object[] data, int widgetId, int stubId, int concertViewId, String itemAspectRatioCode, int gridViewColumnWidth, AbsListView omAbsListView) {
        this.aspectRatio = itemAspectRatioCode;
        this.stub_id = stubId;
        this.qAbsListView = omAbsListView;
        init(activity, data, widgetId, stubId, concertViewId, gridViewColumnWidth);
    }

    private void execGetSetlistAsync(String setlistId, int position, boolean isRefresh, OnUpdateSetlistsListener onUpdateSetlistsListener) {
        GetSetlist getSet = new GetSetlist(setlistId, position, isRefresh, onUpdateSetlistsListener);
        getSet.execute();
    }

    /**
     * Example: for "1. Intro | A | B" with length "8", the first eight characters, "1. Intro",
     * become bold and black. A length of "0", as stored for status messages, styles nothing.
     */
    private Spannable formatTrackText(String itemToFormat, String length) {
        int l = Integer.parseInt(length);
        Spannable result = new SpannableString(itemToFormat);
        result.setSpan(this.colorSpan, 0, l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(this.styleSpan, 0, l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private int get3x4HeightFromWidth(int width) {
        // Example: a 336 pixel column gives 336 / 1.68 = 200 pixels of height.
        return (int) (width / 1.68f);
    }

    private void init(Activity a, Object[] d, int xmldId, int stubId, int concertViewId, int gridViewColumnWidth) {
        activity = a;
        data = d;
        concert_view_id = concertViewId;
        this.gridViewColumnWidth = gridViewColumnWidth;
        this.colorSpan = new ForegroundColorSpan(0xFF000000);
        this.styleSpan = new StyleSpan(Typeface.BOLD);
        qLoading = this.activity.getString(R.string.General_Loading);
        qTracks = this.activity.getString(R.string.General_Tracks);
        qSetlist = new Setlist(activity, FenberenApplication.Fenberen.getProfile());
        // Starts the first loads right away, so building the adapter already starts a fetch for
        // every row.
        updateDataSet(d, false);
    }

    public void checkReloadVisibleListItem(AbsListView absListView, int updatePositionId) {
        logMessage("checkReloadVisibleListItem :: Invoked...", Log.DEBUG);
        int vpos = absListView.getFirstVisiblePosition();
        int lastVpos = absListView.getLastVisiblePosition();
        // A negative last position means no rows are laid out, so a full notifyDataSetChanged is
        // used instead of patching one row.
        if (lastVpos >= 0) {
            // Rows outside the visible range are left alone; they show the cached lines when
            // getView binds them later.
            if (updatePositionId >= vpos && updatePositionId <= lastVpos) {

                // Get the offset for the item in the grid view
                View view = absListView.getChildAt(updatePositionId - vpos);
                logMessage("checkReloadVisibleListItem :: data for position " + updatePositionId + " has changed...invoking getView", Log.DEBUG);
                getView(updatePositionId, view, absListView);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    // Drops the cached track lines of the given setlists, then updates the data set.
    public void deleteWithUpdate(String[] sUpdateListOfUsTurtles, Object[] newData, boolean isRefresh) {
        // With its entry removed, an id shows no cached lines in getView until a new load puts a
        // fresh entry in place.
        for (int i = 0; i < sUpdateListOfUsTurtles.length; i++) {
            qTracksArrayMap.remove(sUpdateListOfUsTurtles[i]);
        }
        updateDataSet(newData, isRefresh);
    }

    @Override
    public int getCount() {
        return (this.data == null) ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return (this.data == null) ? null : data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        logMessage("getView :: invoked position " + position, Log.INFO);
        h = (HashMap) this.data[position];
        // Thumbnail URL for The Setlist Main Icon
        String url = (String) h.get(aspectRatio) + "/width/" + gridViewColumnWidth + "/quality/70/";
        SetlistBrowseAdapterMySetlists.ViewHolder holder;

        // Inflate the XML if it does not already exist.
        if (convertView == null) {

            holder = new SetlistBrowseAdapterMySetlists.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(concert_view_id, parent, false);

            // Cast to a linear layout
            LinearLayout topLinearLayout = (LinearLayout) convertView;

            // Inflate the picture
            holder.image = (SimpleDraweeView) topLinearLayout.findViewById(R.id.setlistimage);

            // Set the image to the appropriate height
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridViewColumnWidth, get3x4HeightFromWidth(gridViewColumnWidth));
            holder.image.setLayoutParams(layoutParams);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            // Assign all of our assets to the holder.

            // Big Text on the Right (Next To the Setlist Image)
            holder.titleText = (TextView) topLinearLayout.findViewById(R.id.setlistTitle);

            // Small Number Of Tracks on the right
            holder.tracksNumber = (TextView) topLinearLayout.findViewById(R.id.setlisttracks);

            // 6 Sub Text Views on the Right (Next To the Setlist Image)
            holder.setlistTracksText1 = (TextView) topLinearLayout.findViewById(R.id.setlistTracksText1);
            holder.setlistTracksText2 = (TextView) topLinearLayout.findViewById(R.id.setlistTracksText2);
            holder.setlistTracksText3 = (TextView) topLinearLayout.findViewById(R.id.setlistTracksText3);
            holder.setlistTracksText4 = (TextView) topLinearLayout.findViewById(R.id.setlistTracksText4);
            holder.setlistTracksText5 = (TextView) topLinearLayout.findViewById(R.id.setlistTracksText5);
            holder.setlistTracksText6 = (TextView) topLinearLayout.findViewById(R.id.setlistTracksText6);

            convertView.setTag(holder);

        } else {
            holder = (SetlistBrowseAdapterMySetlists.ViewHolder) convertView.getTag();
        }

        // Set the Big Title Setlist Title Next To The Picture
        // h.get("name") is the name of the setlist.
        holder.titleText.setText((String) h.get("name"));
        // Set the smaller number of tracks
        holder.tracksNumber.setText("| " + h.get("tracks").toString() + " " + qTracks);

        // Set the image
        if (holder.image.getTag() == null || !holder.image.getTag().toString().equals(url)) {
            holder.image.setImageURI(Uri.parse(url));
            holder.image.setTag(url);
        }

        // The cache is read by the row's "id" but loads are keyed by "setlist_id", so lines appear
        // only where both hold the same value.
        String setlistId = h.get("id").toString();
        ArrayList<ArrayList<String>> setlistData = qTracksArrayMap.get(setlistId);

        // With no entry for this id, the track views keep whatever text they already hold.
        if (setlistData != null) {
            // An empty entry means the load is still running, so the first view shows the loading
            // text and the rest are cleared. Example: three cached lines fill views 1 to 3 and
            // clear views 4 and 5.
            holder.setlistTracksText1.setText((setlistData.size() <= 0 ? qLoading : formatTrackText(setlistData.get(0).get(0), setlistData.get(0).get(1))));
            holder.setlistTracksText2.setText((setlistData.size() <= 1 ? null : formatTrackText(setlistData.get(1).get(0), setlistData.get(1).get(1))));
            holder.setlistTracksText3.setText((setlistData.size() <= 2 ? null : formatTrackText(setlistData.get(2).get(0), setlistData.get(2).get(1))));
            holder.setlistTracksText4.setText((setlistData.size() <= 3 ? null : formatTrackText(setlistData.get(3).get(0), setlistData.get(3).get(1))));
            holder.setlistTracksText5.setText((setlistData.size() <= 4 ? null : formatTrackText(setlistData.get(4).get(0), setlistData.get(4).get(1))));
            // The sixth view only changes visibility: it is shown when six lines are cached, that
            // is, when the setlist has more than five tracks.
            holder.setlistTracksText6.setVisibility((setlistData.size() <= MAX_VISIBLE_TRACKS ? View.GONE : View.VISIBLE));
        }

        return convertView;
    }

    @Override
    public void logMessage(String qLogManagerMessageText, int qLogLevel) {
        if (qLogging) {
            Logging.logInfoIfEnabled(TAG, qLogManagerMessageText, qLogLevel);
        }
    }

    /**
     * Only the first row whose "setlist_id" matches is refreshed; with no match no task starts and
     * the listener is not called.
     */
    public void reloadSetlistData(String setlistId, OnUpdateSetlistsListener onUpdateSetlistsListener) {
        // Reload only the setlist at the position matching the given setlistId
        for (int i = 0; i < getCount(); i++) {
            if (((HashMap) data[i]).get("setlist_id").toString().equals(setlistId)) {
                execGetSetlistAsync(setlistId, i, true, onUpdateSetlistsListener);
                break;
            }
        }
    }

    // The main loading for the adapter.  onCreate and update happen here.
    public void updateDataSet(Object[] newData, boolean isRefresh) {
        logMessage("updateDataSet :: Invoked...", Log.DEBUG);
        this.data = newData;
        // A null or empty array, or a refresh, only redraws the list, and no track loads start
        // from here.
        if (isRefresh || this.data == null || this.data.length < 1) {
            super.notifyDataSetChanged();
            return;
        }
        // load in all the data into the view array.
        // Does not happen if isRefresh is true.
        for (int i = 0; i < newData.length; i++) {
            // No notifyDataSetChanged is sent on this path; each row is redrawn as its own task
            // finishes.
            String setlistId = ((HashMap) this.data[i]).get("setlist_id").toString();
            execGetSetlistAsync(setlistId, i, isRefresh, null);
        }
    }

    // Async task that loads a setlist and builds the track lines shown for it.
    public class GetSetlist extends AsyncTask<Void, Void, Void> {

        private HashMap setlist;
        private String setlistId;
        /**
         * Starts true, so an exception at any point in doInBackground is reported as a failure.
         */
        private boolean networkFailure = true;
        private int position;
        private boolean isRefresh;
        private OnUpdateSetlistsListener onUpdateSetlistsListener;
        private Object[] setlistTracks;
        /**
         * Filled on the worker thread and read in onPostExecute, which AsyncTask runs only after
         * doInBackground returns.
         */
        ArrayList<ArrayList<String>> linesArrayList = new ArrayList<ArrayList<String>>();

        public GetSetlist(String setlistId, int position, boolean isRefresh, OnUpdateSetlistsListener onUpdateSetlistsListener) {
            this.setlistId = setlistId;
            this.position = position;
            this.isRefresh = isRefresh;
            this.onUpdateSetlistsListener = onUpdateSetlistsListener;
            // Runs on the calling thread before the fetch. The empty list makes getView show the
            // loading text, and it replaces any lines already cached for this id.
            qTracksArrayMap.put(setlistId, new ArrayList<ArrayList<String>>());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                setlist = qSetlist.getSetlist(activity, FenberenApplication.Fenberen.getProfile(), setlistId, R.string.web_services, R.string.secure_web_services);
                setlistTracks = (Object[]) setlist.get("tracks");

                String line;

                // Parse 6 of the lines
                for (int i = 0; i < setlistTracks.length && i <= MAX_VISIBLE_TRACKS; i++) {
                    HashMap h = (HashMap) setlistTracks[i];
                    StringBuilder lineBuilder = new StringBuilder();
                    lineBuilder.append(String.valueOf(i + 1));
                    lineBuilder.append(". ");
                    lineBuilder.append((String) h.get("song_name"));

                    // Get the length of the first part before appending the artist and concert
                    int length = lineBuilder.length();

                    lineBuilder.append(" | ");
                    lineBuilder.append(h.get("artist_name").toString());
                    lineBuilder.append(" | ");
                    lineBuilder.append(h.get("concert_name").toString());

                    line = lineBuilder.toString();

                    ArrayList<String> lineAttributes = new ArrayList<String>();
                    lineAttributes.add(0, line);
                    lineAttributes.add(1, String.valueOf(length));
                    linesArrayList.add(i, lineAttributes);
                }
                networkFailure = false;
            } catch (Exception e) {
                networkFailure = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The entry is gone when it was dropped while this load ran; the lines are then discarded.
            ArrayList<ArrayList<String>> cachedLines = qTracksArrayMap.get(setlistId);
            if (cachedLines == null) {
                cachedLines = new ArrayList<ArrayList<String>>();
            }
            // Status lines carry length "0", so formatTrackText leaves them unstyled.
            if (networkFailure) {
                ArrayList<String> networkFailureMessage = new ArrayList<String>();
                networkFailureMessage.add(0, activity.getString(R.string.General_NetworkUnavailable));
                networkFailureMessage.add(1, "0");
                cachedLines.add(networkFailureMessage);
            } else {
                if (setlist != null && linesArrayList.size() > 0 && linesArrayList.get(0) != null) {
                    for (int i = 0; i < linesArrayList.size(); i++) {
                        ArrayList<String> lineAttributes = new ArrayList<String>();
                        lineAttributes.add(linesArrayList.get(i).get(0));
                        lineAttributes.add(linesArrayList.get(i).get(1));
                        cachedLines.add(lineAttributes);
                    }
                } else if (linesArrayList.size() == 0) {
                    ArrayList<String> networkFailureMessage = new ArrayList<String>();
                    networkFailureMessage.add(0, activity.getString(R.string.SetlistViewXML_SetlistEmpty));
                    networkFailureMessage.add(1, "0");
                    cachedLines.add(0, networkFailureMessage);
                }
                if (isRefresh) {
                    // Replace the track array with its count and update the data.
                    String sethsc = ((Object[]) setlist.get("tracks")).length + "";
                    setlist.put("tracks", sethsc);
                    data[position] = setlist;
                }
            }
            if (onUpdateSetlistsListener != null) {
                // Called after success and failure alike; the setlist passed may be null when the
                // fetch itself threw.
                onUpdateSetlistsListener.onSetlistUpdateComplete(setlist);
            }
            // Check to see if we need to reload the view for the setlist
            checkReloadVisibleListItem(qAbsListView, position);
        }
    }

    // Holds the views of a setlist row
    public static class ViewHolder {
        public SimpleDraweeView image;
        public TextView titleText;
        public TextView tracksNumber;
        public TextView setlistTracksText1;
        public TextView setlistTracksText2;
        public TextView setlistTracksText3;
        public TextView setlistTracksText4;
        public TextView setlistTracksText5;
        public TextView setlistTracksText6;
    }
}
