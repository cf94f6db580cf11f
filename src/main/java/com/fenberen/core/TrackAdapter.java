package com.fenberen.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.handheld.fragments.VideoPlayingFragment;

import java.util.HashMap;

/**
 * Abstract list adapter that binds each track map in the data array to a recycled row, keeping a
 * ViewHolder in the row's tag.
 */
public abstract class TrackAdapter extends BaseAdapter {

    private static final String TAG = TrackAdapter.class.getSimpleName();
    protected FenberenActivity activity;
    private Object[] data;

    public boolean isListviewScrolling = false;
    /**
     * Holds the track of the row most recently bound or clicked. getView overwrites it for every
     * row, so it does not stay tied to any one row.
     */
    public HashMap h;

    /**
     * -1 means no row is selected, since list positions start at 0.
     */
    private int selectedRow = -1;
    private int stub_id;
    private int anim_id;
    private boolean mIs4x3Tablet = false;

    // When set, all tracks are treated as unlocked
    private boolean allTracksUnlocked = false;

    protected boolean isUserSubscribed = false;


    public TrackAdapter() {

    }

    public class ViewHolder {

        public TextView titletext;
        public TextView duration;
        public ColorStateList durationColors;
        public ImageView ConcertViewSongSetlistBtn;
        public LinearLayout btnLayout;
        public RelativeLayout songImageWithDetailsRootLayout;
        public TextView trackNumber; // This is actually the place in the song or concert list
    }


    private void init(FenberenActivity activity, Object[] data) {

        this.activity = activity;
        this.data = data;

        // Check if the current device is a 4:3 aspect ratio tablet.  Setting this here so that it is only
        // calculated once.
        mIs4x3Tablet = FenberenActivity.checkIs4x3Tablet(activity);
    }


    /**
     * The basic Layout resource file doesn't quite display properly on 4:3 aspect ratio tablets
     * in landscape and therefore has a modified version for just the landscape display of the
     * 4:3 aspect ratio tablet.  This method checks both the current device and orientation and
     * returns an ID of the proper Resource File.
     *
     * @return int representing the proper Layout Resource file to use.
     */
    private int getLayoutResourceId() {
        // Same test as checkModViewForFourByThreeTablet. The tablet check is cached, but
        // orientation is read on every call, so the layout follows the orientation at inflation
        // time.
        return mIs4x3Tablet && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                 ? R.layout.songline_concertview_stacked : R.layout.songline_concertview;
    }


    /**
     * Returns whether or not ta mod is needed in the fragments View and related code.
     * Returns true if this is a 4 x 3 aspect ratio tablet and it is in landscape mode.
     *
     * @return boolean whether or not a mod should be done to the View.
     */
    private boolean checkModViewForFourByThreeTablet() {
        return mIs4x3Tablet && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    /**
     * On a 4:3 tablet in landscape the width grows by half and is truncated, e.g. 201 becomes 301.
     * Otherwise it is returned unchanged.
     */
    private int getModdedImageWidth(int fullImageWidth) {

        return (checkModViewForFourByThreeTablet())
                ? (int)(fullImageWidth * 1.5)
                : fullImageWidth;
    }



    /**
     * The overlay layout is recognised by this view id being present, not by which layout resource
     * was inflated.
     */
    private boolean layoutContainsImageOverlayView(View view) {
        return (view.findViewById(R.id.trackInfoOverlayRootLayout) != null);
    }


    public TrackAdapter(FenberenActivity activity, Object[] data) {
        init(activity, data);
    }

    public TrackAdapter(FenberenActivity activity, Object[] data, int stub_id) {
        init(activity, data);
        this.stub_id = stub_id;
    }

    public TrackAdapter(NavDrawerActivity activity, Object[] data, int stub_id, int anim_id) {
        init(activity, data);
        this.stub_id = stub_id;
        this.anim_id = anim_id;
    }


    protected int getTrackLockedStatus(HashMap track, boolean isUserSubscribed, boolean unlockAllTracks) {
        return VideoPlayingFragment.getTrackLockedStatus(track, isUserSubscribed, unlockAllTracks);
    }



    public int getCount() {
        // A null array yields an empty list. Positions are not range-checked against the array.
        return data == null ? 0 : data.length;
    }

    public Object getItem(int position) {
        return data == null ? null : data[position];
    }

    public long getItemId(int position) {
        return position;
    }


    private void setTrackLockedOrUnlocked(final ViewHolder holder, final View vi, final int position) {

        // Final so the click listener below can capture it.
        final boolean trackLockedBool;
        // Reads the shared h field, so h must already hold this row's track. getView sets it
        // before calling here.
        int trackLockedStatus = getTrackLockedStatus(h, isUserSubscribed, allTracksUnlocked);

        switch (trackLockedStatus) {

            // Status 0 is locked and a click opens the subscribe flow. Status 1 is unlocked and a
            // click offers adding the track to a setlist.
            case 0:
                trackLockedBool = true;
                holder.ConcertViewSongSetlistBtn.setImageResource(R.drawable.concertview_lockedtrack);
                holder.titletext.setTextColor(Color.GRAY);
                if (!layoutContainsImageOverlayView(vi)) {
                    holder.duration.setTextColor(Color.GRAY);
                }
                holder.titletext.setTypeface(null, Typeface.NORMAL);
                break;
            case 1:
                trackLockedBool = false;
                holder.ConcertViewSongSetlistBtn.setImageResource(R.drawable.ic_add);
                holder.titletext.setTypeface(null, Typeface.BOLD);
                holder.titletext.setTextColor(vi.getContext().getResources().getColorStateList(R.color.selector_text_color_black_orange));
                holder.duration.setTextColor(holder.durationColors);
                break;
            // Any other status leaves the icon, colors and typeface as they were, and clicks
            // behave as unlocked.
            default:
                // Set this just to keep the IDE compiler quiet.
                trackLockedBool = false;
                break;
        }

        // Replaced on every bind because rows are recycled and the listener must refer to the
        // position now shown.
        holder.btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackLockedBool) {
                    activity.doSubscribe(vi, activity, "ConcertView");
                } else {
                    // Re-read at click time because h by then holds whichever row was bound last.
                    // It reads the current array, so it reflects setNewSongData.
                    h = (HashMap) data[position];

                    if (activity instanceof NavDrawerActivity) {
                        ((NavDrawerActivity) activity).showAddTrackToSetlistDialogFragment(v, h);
                    }

                }
            }
        });
    }


    public View getView(int position, View convertView, ViewGroup parent) {


        View vi = convertView;
        ViewHolder holder;
        // Read on each bind so a change in subscription shows once rows are redrawn.
        isUserSubscribed = FenberenActivity.isUserSubscribed();
        boolean fling = isListviewScrolling;
        // Every item must be a HashMap with "song_name" and "song_time", and "image" for the
        // overlay layout. A missing key throws when its value is turned into text below.
        h = (HashMap) data[position];

        if (vi == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(getLayoutResourceId(), null);

            holder = new ViewHolder();

            holder.titletext = (TextView) vi.findViewById(R.id.ConcertViewSongName);
            holder.trackNumber = (TextView) vi.findViewById(R.id.ConcertViewSongNumber);
            holder.duration = (TextView) vi.findViewById(R.id.songDurationTextView);
            holder.durationColors = holder.duration.getTextColors();
            holder.btnLayout = (LinearLayout) vi.findViewById(R.id.ConcertViewSetlistBtnHolder);
            holder.ConcertViewSongSetlistBtn = (ImageView) vi.findViewById(R.id.ConcertViewSongSetlistBtn);

            // Sizing happens once at inflation. Recycled rows keep it.
            if (layoutContainsImageOverlayView(vi)) {
                holder.songImageWithDetailsRootLayout = (RelativeLayout) vi.findViewById(R.id.trackInfoOverlayRootLayout);
                LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams)holder.songImageWithDetailsRootLayout.getLayoutParams();

                rootLayoutParams.width = getModdedImageWidth(rootLayoutParams.width);
                // Height follows 16:9 and rounds up, e.g. width 300 gives 168.75, so 169.
                rootLayoutParams.height = (int) Math.ceil(rootLayoutParams.width / 1.7777778F);
                holder.songImageWithDetailsRootLayout.setLayoutParams(rootLayoutParams);
                // The inner image is matched to the container only when the container was
                // enlarged.
                if (checkModViewForFourByThreeTablet()) {
                    ImageView trackInfoOverlayImageView = (ImageView)holder.songImageWithDetailsRootLayout.findViewById(R.id.trackInfoOverlayImageView);
                    RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams)trackInfoOverlayImageView.getLayoutParams();

                    imageViewLayoutParams.width = rootLayoutParams.width;
                    imageViewLayoutParams.height = rootLayoutParams.height;
                    trackInfoOverlayImageView.setLayoutParams(imageViewLayoutParams);
                }
            }

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        setTrackLockedOrUnlocked(holder, vi, position);
        holder.titletext.setText(h.get("song_name").toString());
        // Shown numbers are 1-based, so position 0 is track 1.
        holder.trackNumber.setText(Integer.toString(position + 1));

        holder.duration.setText(h.get("song_time").toString());

        // Both branches set the state explicitly so a recycled row does not keep an earlier
        // selection.
        if (selectedRow != position) {
            holder.trackNumber.setSelected(false);
            holder.titletext.setSelected(false);
        } else {
            holder.trackNumber.setSelected(true);
            holder.titletext.setSelected(true);
        }


        if (layoutContainsImageOverlayView(vi)) {
            int width = holder.songImageWithDetailsRootLayout.getLayoutParams().width;
            // Requests the image at the row's current width, e.g. width 300 appends
            // "/width/300/quality/100/".
            String imageUrl = (String) h.get("image") + "/width/" + width + "/quality/100/";
            SimpleDraweeView draweeView = (SimpleDraweeView)holder.songImageWithDetailsRootLayout.findViewById(R.id.trackInfoOverlayImageView);
            draweeView.setImageURI(Uri.parse(imageUrl));
            draweeView.setAspectRatio(1.33F);
        }

        return vi;
    }


    // Allows the data to be switched during run-time.

    public void setNewSongData(Object[] newData) {
        // Does not call notifyDataSetChanged. Until the caller does, rows keep showing the old
        // data.
        this.data = newData;
    }


    // Sets which row is shown as 'selected' from outside of the adapter.  When 'selectedRow'
    // matches a row's position, that row's track number and title are marked as selected.

    public void setSelectedRow(int selectedRow) {
        // Pass -1 to clear the selection. Rows change on their next bind.
        this.selectedRow = selectedRow;
    }


    // Sets whether all tracks are treated as unlocked.
    public void setUnlockAllTracks(boolean unlockAllTracks) {
        this.allTracksUnlocked = unlockAllTracks;
    }
}
