/*
 * Binds an array of video items, each a HashMap of string keys, to list rows that show a preview
 * image, two text lines, a share button and a play/pause button. Tapping play either hands the
 * item to a registered AutoPlayActionListener, when the row type is "tracks" and the cast helper
 * reports a connection, or plays the clip inside the row's SuperVideoViewCustom. One static
 * ViewHolder records the row that is playing, shared by all adapter instances, so starting a new
 * row stops the old one. While a row plays, the adapter is the hosting list's scroll listener, and
 * scrolling the video past the bounds given to setStopVideoPlaybackThreshold calls
 * cancelVideoPlayback. That method stops the video on the view's handler, restores the image
 * layout and detaches the scroll listener.
 */
package com.fenberen.handheld.fragments.superspotlight;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.Concert;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenBaseAdapter;
import com.fenberen.core.R;
import com.fenberen.core.video.AudioFocusHelper;
import com.fenberen.core.video.SuperVideoViewCustom;
import com.fenberen.core.video.VideoViewCustom;
import com.fenberen.utils.Logging;

import java.util.HashMap;
import java.util.Map;

public class SpotlightVideosAdapter extends FenberenBaseAdapter implements AbsListView.OnScrollListener
{
    public static final String  TAG = SpotlightVideosAdapter.class.getSimpleName();

    /**
     * Receives the item's entries when play is tapped on a "tracks" row while casting is
     * connected; when null, playChromecastVideo falls back to local playback.
     */
    private AutoPlayActionListener  qAutoPlayActionListener;
    /**
     * Static, so it is shared by every adapter instance and only one row plays at a time. It is
     * set in setCurrentlyPlayingViewHolder and cleared by cancelVideoPlayback or by the player's
     * error listener.
     */
    private static ViewHolder       qCurrentlyPlayingVideoViewHolder;
    /**
     * Layout resource inflated for each new row in getView; it must contain every view id that
     * getView looks up.
     */
    private int                     qAdapterViewResId;
    /**
     * Two screen Y values, [0] the top and [1] the bottom of the visible area, that
     * checkVideoPlaybackScrollCollision compares the playing video against; static and stored as
     * given.
     */
    private static int[]            qVideoPlaybackStopThreshold;
    /**
     * Copied into each row's ViewHolder.rowTeirTag when the row is bound.
     */
    private String                  qSpotlightRowTierTag;
    /**
     * Row type that selects text, URL and track lookups: "tracks" is matched ignoring case
     * everywhere, while "concerts" must match exactly.
     */
    private String                  qSpotlightVideosAdapterType;

    /**
     * Per-row view cache kept as the row view's tag. It also carries the bound data through view
     * tags: the image holds its URL, videoView holds the item map and the share button holds the
     * concert id.
     */
    public class ViewHolder
    {
        public ImageView                image;

        public String                   rowTeirTag;

        public RelativeLayout           bufferLayout;
        public ImageView                videoViewLightPlayPauseImageView;
        public ImageView                videoViewLightShareImageView;
        public TextView                 videoViewLightText;
        public TextView                 videoViewLightSubText;
        public SuperVideoViewCustom     videoView;
    }

    /**
     * Lets the owner take over playback, for example on a cast device, with a copy of the tapped
     * item's entries.
     */
    public interface AutoPlayActionListener
    {
        public void onAutoPlay(ArrayMap<String, Object> autoPlayParms);
    }

    //region Public Methods

    public SpotlightVideosAdapter(Context context, String superspotlightRowType, Object[] videosList, int viewResId, int imageWidth, int spotlight_stub_id)
    {
        // Each element of videosList must be a HashMap<String, Object>, because getView and the
        // play handlers cast to it. The row height follows from imageWidth through
        // setImageDimensions.
        super();

        this.context                    = context;
        this.qSpotlightVideosAdapterType = superspotlightRowType;
        this.data                       = videosList;
        this.qAdapterViewResId          = viewResId;
        in_stub_id                      = spotlight_stub_id;

        setImageDimensions(imageWidth);
    }

    /**
     * Only the shared static holder is affected, whichever adapter instance started it. The actual
     * stop runs in a Runnable posted to the video view's handler, so the view changes happen on
     * that handler's thread.
     */
    public static void cancelVideoPlayback(boolean isOnScrollThread)
    {
        Logging.logInfoIfEnabled(TAG, "cancelVideoPlayback :: Invoked...", 4);

        if (qCurrentlyPlayingVideoViewHolder != null)
        {
            Logging.logInfoIfEnabled(TAG, "cancelVideoPlayback :: CurrentlyPlayingVideoViewHolder is NOT null", 3);

            if (qCurrentlyPlayingVideoViewHolder.videoView != null)
            {
                // View.getHandler is null when the view is not attached to a window; in that case
                // only the reference is dropped and no view is touched.
                if (qCurrentlyPlayingVideoViewHolder.videoView.getHandler() == null)
                {
                    qCurrentlyPlayingVideoViewHolder = null;
                }
                else
                {
                    qCurrentlyPlayingVideoViewHolder.videoView.getHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The holder is checked again because it may have been replaced or
                            // cleared between posting and running.
                            if (qCurrentlyPlayingVideoViewHolder != null)
                            {
                                if (qCurrentlyPlayingVideoViewHolder.videoView != null)
                                {
                                    qCurrentlyPlayingVideoViewHolder.videoView.stopPlayback();
                                    qCurrentlyPlayingVideoViewHolder.videoView.suspend();
                                }

                                setDefaultVideoLayout(qCurrentlyPlayingVideoViewHolder);

                                // Three getParent steps from the image reach the hosting list, the
                                // same path playLocalVideo uses to attach this adapter as scroll
                                // listener. Clearing it stops onScroll collision checks once
                                // nothing plays.
                                if (qCurrentlyPlayingVideoViewHolder.image.getParent().getParent().getParent() != null)
                                {
                                    ((AbsListView) qCurrentlyPlayingVideoViewHolder.image.getParent().getParent().getParent()).setOnScrollListener(null);
                                }

                                qCurrentlyPlayingVideoViewHolder = null;
                            }
                        }
                    });
                }
            }
            else
            {
                Logging.logInfoIfEnabled(TAG, "cancelVideoPlayback :: CurrentlyPlayingVideoViewHolder doesn't have a videoview....not canceling video playback nor resetting views", 3);
            }
        }
        else
        {
            Logging.logInfoIfEnabled(TAG, "cancelVideoPlayback :: CurrentlyPlayingVideoViewHolder is null....not canceling playback nor resetting views", 3);
        }
    }

    /**
     * Resizes the playing video, for example after the container changes size, but not when the
     * view is IDLE. scaleFactor is not used here.
     */
    public static void checkResizePlayingVideoView(int parentWidth, int parentHeight, float scaleFactor)
    {
        if ((qCurrentlyPlayingVideoViewHolder != null) && (qCurrentlyPlayingVideoViewHolder.videoView != null) &&
                (!qCurrentlyPlayingVideoViewHolder.videoView.getCurrentVideoViewPlaybackState().equals(VideoViewCustom.VideoViewPlaybackState.IDLE)))
        {
            qCurrentlyPlayingVideoViewHolder.videoView.setDimensions(parentWidth, parentHeight);
        }
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for every position while no data array is set.
        return ((data == null) ? null : data[position]);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        HashMap<String, Object> videoData = (HashMap<String, Object>) data[position];
        // Requests a server-sized image: a base value plus "/width/1280/quality/70/" when the
        // width is 1280. The same string is kept as the image tag to detect rebinding the same
        // item.
        String imageUrl = (String) videoData.get(qImageURLKey) + "/width/" + String.valueOf(mImageDimensions[0]) + "/quality/70/";

        // A new row is inflated and its views cached in a ViewHolder; recycled rows reuse the
        // holder from their tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(qAdapterViewResId, parent, false);

            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.videoViewConcertImageView);
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            viewHolder.videoViewLightPlayPauseImageView = (ImageView) convertView.findViewById(R.id.videoViewLightPlayPause);
            // A new button starts in the "play" state; playLocalVideo reads this tag to decide
            // between starting and pausing.
            viewHolder.videoViewLightPlayPauseImageView.setTag(R.id.tag_playPauseState, R.drawable.ic_media_play_fenberen);

            // Play/pause is wired only on Lollipop and newer; on older versions the button's
            // parent is hidden, so those rows cannot start playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                viewHolder.videoViewLightPlayPauseImageView.setOnClickListener(playPauseClickListener);
            }
            else
            {
                ((ViewGroup) viewHolder.videoViewLightPlayPauseImageView.getParent()).setVisibility(View.GONE);
            }

            viewHolder.videoViewLightText = (TextView) convertView.findViewById(R.id.videoViewLightText);
            viewHolder.videoViewLightSubText = (TextView) convertView.findViewById(R.id.videoViewLightSubText);

            viewHolder.videoViewLightShareImageView = (ImageView) convertView.findViewById(R.id.videoViewLightShareImageView);
            viewHolder.videoViewLightShareImageView.setOnClickListener(shareVideoClickListener);

            viewHolder.videoView = (SuperVideoViewCustom) convertView.findViewById(R.id.superVideoViewCustom);
            // Not focusable, so the video view does not take focus from the list.
            viewHolder.videoView.setFocusable(false);

            viewHolder.bufferLayout = (RelativeLayout) convertView.findViewById(R.id.progressBarOverlay);
            viewHolder.bufferLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // a check to see that we're not replacing the same image
        if (viewHolder.image.getTag() != null && viewHolder.image.getTag().equals(imageUrl) && viewHolder.videoView.getTag() == videoData) {

            logMessage("Not updating view.  The image's Tag has not changed.", 5);

        } else {

            viewHolder.rowTeirTag = qSpotlightRowTierTag;

            // a check to see that the height and width are consistent before doing any adjustments
            if (convertView.getWidth() != mImageDimensions[0] || convertView.getHeight() != mImageDimensions[1]) {

                logMessage("Height and width found to be inconsistent.  Re-sizing to [width = " +
                                mImageDimensions[0] + "] [height = " + mImageDimensions[1] + "]",
                        5);

                convertView.getLayoutParams().width = mImageDimensions[0];
                convertView.getLayoutParams().height = mImageDimensions[1];

                viewHolder.image.getLayoutParams().width = mImageDimensions[0];
                viewHolder.image.getLayoutParams().height = mImageDimensions[1];

                convertView.requestLayout();
            }

            // SET IMAGE
            viewHolder.videoViewLightText.setText(getVideoText(Integer.toString(position + 1), qSpotlightVideosAdapterType, videoData));
            viewHolder.videoViewLightSubText.setText(getVideoSubText(qSpotlightVideosAdapterType, videoData));
            viewHolder.image.setTag(imageUrl);
            viewHolder.videoView.setTag(videoData);
            // Every item needs a "concert_id" entry, because a missing one makes toString throw a
            // NullPointerException.
            viewHolder.videoViewLightShareImageView.setTag(videoData.get("concert_id").toString());   // used to share the video info

            viewHolder.image.setImageURI(Uri.parse(imageUrl));
        }

        return convertView;
    }

    /**
     * This method will clean up this adaptor by 'cleaning' up any unmanaged resources.
     */
    public void obliterate()
    {
        qAutoPlayActionListener             = null;
        shareVideoClickListener             = null;
        playPauseClickListener              = null;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // This runs only while the adapter is the list's scroll listener, which is while a video
        // plays.
        logMessage("onScroll :: scrolling.....", 4);
        checkVideoPlaybackScrollCollision(absListView);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {}

    public void setAutoChromecastPlayActionListener(AutoPlayActionListener autoPlayActionListener)
    {
        qAutoPlayActionListener = autoPlayActionListener;
    }

    /**
     * Derives the row height from the width at a 16:9 ratio, truncating to int: 1920 gives 1080
     * and 1280 gives 720.
     */
    public void setImageDimensions(int imageWidth)
    {
        // 1920x1080
        // 16:9 Aspect Ratio = 1.7778
        mImageDimensions = new int[] {imageWidth, (int) (imageWidth / 1.7777778f)};
    }

    public void setRowTierTag(String rowTeirTag)
    {
        qSpotlightRowTierTag = rowTeirTag;
    }

    /**
     * Must be set before a playing row is scrolled, since the collision check reads both entries
     * without a null check.
     */
    public static void setStopVideoPlaybackThreshold(int[] visibleRectBounds)
    {
        qVideoPlaybackStopThreshold = visibleRectBounds;
    }

    //endregion

    //region Private Methods

    private void checkVideoPlaybackScrollCollision(AbsListView absListView)
    {
        // Stops playback once the video is mostly off-screen. With bounds 200/1800 and a
        // 500-pixel-high video, it stops when the top edge is at or above 200 − 400 = −200 (80%
        // above the top), or at or below 1800 − 100 = 1700 (less than 20% showing at the bottom).
        boolean shouldStopPlayback = false;

        if (qCurrentlyPlayingVideoViewHolder != null)
        {
            logMessage("checkVideoPlaybackScrollCollision :: qCurrentlyPlayingVideoViewHolder is NOT null....detecting if video is off-screen", 4);

            int[] videoCoordsOnScreen = new int[2];
            qCurrentlyPlayingVideoViewHolder.videoView.getLocationOnScreen(videoCoordsOnScreen);
            int videoYLoc = videoCoordsOnScreen[1];

            logMessage("checkVideoPlaybackScrollCollision :: VideoPlayer x/y = " + videoCoordsOnScreen[0] + " " + videoCoordsOnScreen[1], 5);
            logMessage("checkVideoPlaybackScrollCollision :: VisibleRect top/bottom = " + qVideoPlaybackStopThreshold[0] + " " + qVideoPlaybackStopThreshold[1], 4);

            int y = qCurrentlyPlayingVideoViewHolder.videoView.getHeight();

            if (videoYLoc <= qVideoPlaybackStopThreshold[0] - (y * 0.8f))
            {
                shouldStopPlayback = true;
            }
            else if (videoYLoc >= qVideoPlaybackStopThreshold[1] - (y * 0.2f))
            {
                shouldStopPlayback = true;
            }

            if (shouldStopPlayback)
            {
                logMessage("checkVideoPlaybackScrollCollision :: Stopping video....bottom/top collision threshold has been met!", 4);
                SpotlightVideosAdapter.cancelVideoPlayback(true);
            }
            else
            {
                logMessage("checkVideoPlaybackScrollCollision :: Not stopping video....bottom/top collision threshold not yet met....", 4);
            }
        }
        else
        {
            logMessage("checkVideoPlaybackScrollCollision :: qCurrentlyPlayingVideoViewHolder is null.", 5);
        }
    }

    /**
     * For "concerts", the first promo track supplies the concert id and track number; for
     * "tracks", the item itself does. Any other type, or no promo tracks, gives an empty map, so
     * later lookups return null.
     */
    private ArrayMap<String, String> getVideoConcertAndTrackInfo(HashMap<String, Object> videoData)
    {
        ArrayMap<String, String> concertAndTrackInfo = new ArrayMap<>();

        if (qSpotlightVideosAdapterType.equals("concerts"))
        {
            Object[] promoTracks = (Object[])videoData.get("promo_tracks");

            if ((promoTracks != null) && (promoTracks.length > 0))
            {
                HashMap<String, Object> trackData = (HashMap<String, Object>) promoTracks[0];

                concertAndTrackInfo.put("concert_id", trackData.get("concert_id").toString());
                concertAndTrackInfo.put("track_number", trackData.get("track_number").toString());
            }
        }
        else if (qSpotlightVideosAdapterType.equalsIgnoreCase("tracks"))
        {
            concertAndTrackInfo.put("concert_id", videoData.get("concert_id").toString());
            concertAndTrackInfo.put("track_number", videoData.get("track_number").toString());
        }

        return concertAndTrackInfo;
    }

    /**
     * "tracks" rows show "artist - concert" as the subtitle; every other type shows only the
     * concert name.
     */
    private String getVideoSubText(String rowType, HashMap<String, Object> data)
    {
        String text;

        if (rowType.equalsIgnoreCase("tracks"))
        {
            text = data.get("artist_name").toString() + " - " + data.get("concert_name").toString();
        }
        else
        {
            text = data.get("concert_name").toString();
        }

        return text;
    }

    /**
     * "tracks" rows get a numbered song title; every other type shows the artist name.
     */
    private String getVideoText(String position, String rowType, HashMap<String, Object> data)
    {
        String text;

        if (rowType.equalsIgnoreCase("tracks"))
        {
            text = position + ". " + data.get("song_name").toString();
        }
        else
        {
            text = data.get("artist_name").toString();
        }

        return text;
    }

    /**
     * Picks the clip to play. "concerts" uses the first promo track's 20-second URL, and "tracks"
     * uses the 20-second URL for non-subscribers and the full song URL for subscribers. The result
     * is null for null data, a missing key or an unknown type, which makes playLocalVideo show a
     * toast.
     */
    private String getVideoUrl(HashMap<String, Object> data)
    {
        String videoUrl = null;

        if (data == null)
        {
            return null;
        }

        if (qSpotlightVideosAdapterType.equals("concerts"))
        {
            Object[] promoTracks = (Object[])data.get("promo_tracks");

            if ((promoTracks != null) && (promoTracks.length > 0))
            {
                HashMap<String, Object> trackData = (HashMap<String, Object>) promoTracks[0];
                videoUrl = trackData.get("song_URL_20s").toString();
            }
        }
        else if (qSpotlightVideosAdapterType.equalsIgnoreCase("tracks"))
        {
            if (!FenberenActivity.isUserSubscribed())
            {
                if (data.containsKey("song_URL_20s"))
                {
                    videoUrl = data.get("song_URL_20s").toString();
                }
            }
            else
            {
                if (data.containsKey("song_URL"))
                {
                    videoUrl = data.get("song_URL").toString();
                }
            }
        }

        return videoUrl;
    }

    private View.OnClickListener shareVideoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The tag holds the concert id that getView stored on the share button.
            Concert.shareConcertWithIntent(view.getContext().getApplicationContext(), view.getTag().toString(), view.getResources().getString(R.string.app_name), view.getResources().getString(R.string.ConcertView_ShareViaTitle));
        }
    };

    private View.OnClickListener playPauseClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Only "tracks" rows can be cast; everything else, or a disconnected cast helper,
            // plays inside the row.
            if ((qSpotlightVideosAdapterType.equalsIgnoreCase("tracks")) && (FenberenApplication.getCastHelper().isConnected()))
            {
                // Four parents up from the button is an ancestor holding the row's root; the view
                // with id videoViewLightRootLayout must be the one given setTag(viewHolder) in
                // getView, or the cast fails.
                ViewGroup relativeLayout = (ViewGroup) view.getParent().getParent().getParent().getParent();
                ViewHolder viewHolder = (ViewHolder) relativeLayout.findViewById(R.id.videoViewLightRootLayout).getTag();
                HashMap<String, Object> concertTrack = (HashMap<String, Object>) viewHolder.videoView.getTag();

                playChromecastVideo(concertTrack, view);
            }
            else
            {
                playLocalVideo(view);
            }
        }
    };

    /**
     * Copies every entry of the item into an ArrayMap for the listener, printing each pair;
     * without a listener the tap is handled as local playback.
     */
    private void playChromecastVideo(HashMap<String, Object> concertTrack, View view)
    {
        if (qAutoPlayActionListener != null)
        {
            ArrayMap<String, Object> autoChromecastPlayParams = new ArrayMap<>();

            for(Map.Entry<String, Object> entry : concertTrack.entrySet())
            {
                System.out.printf("Key : %s and Value: %s %n", entry.getKey(), entry.getValue());
                autoChromecastPlayParams.put(entry.getKey(), entry.getValue());
            }

            qAutoPlayActionListener.onAutoPlay(autoChromecastPlayParams);
        }
        else
        {
            playLocalVideo(view);
        }
    }

    /**
     * Toggles playback for the tapped row, using the button's tag as state: the "play" icon tag
     * starts or resumes, and any other tag pauses.
     */
    private void playLocalVideo(View view)
    {
        ViewGroup relativeLayout = (ViewGroup) view.getParent().getParent().getParent().getParent();
        ViewHolder viewHolder = (ViewHolder) relativeLayout.findViewById(R.id.videoViewLightRootLayout).getTag();
        HashMap<String, Object> videoData = (HashMap<String, Object>) viewHolder.videoView.getTag();
        String videoPath = getVideoUrl(videoData);

        if (videoPath == null)
        {
            Toast.makeText(context, context.getString(R.string.General_SorryCantPlayVideo) + "\n" + context.getString(R.string.General_SorryPleaseTryAgainLater), Toast.LENGTH_LONG).show();
        }
        else
        {
            viewHolder.videoView.setVisibility(View.VISIBLE);
            // The image is raised above the video so it keeps covering it until
            // setVideoIsPlayingLayout hides the image.
            viewHolder.image.bringToFront();

            View parent = (View) viewHolder.videoView.getParent();
            // Sizes the video to its parent's last measured size before preparing or resuming.
            viewHolder.videoView.setDimensions(parent.getMeasuredWidth(), parent.getMeasuredHeight());

            if (view.getTag(R.id.tag_playPauseState).equals(R.drawable.ic_media_play_fenberen))
            {
                // Stops and resets any other playing row before this one becomes the shared
                // current holder.
                setCurrentlyPlayingViewHolder(viewHolder);

                ViewGroup adapterView = (ViewGroup) viewHolder.image.getParent().getParent().getParent();
                // Three parents up from the image is the hosting list, which from now on reports
                // scrolling to onScroll.
                setScrollListener((AbsListView) adapterView);

                view.setVisibility(View.INVISIBLE);
                // The button is hidden and the buffering overlay is shown until the player is
                // prepared or resumed.
                viewHolder.bufferLayout.setVisibility(View.VISIBLE);

                // idle or suspended: prepare the video from its path
                if ((viewHolder.videoView.getCurrentVideoViewPlaybackState().equals(VideoViewCustom.VideoViewPlaybackState.IDLE)) ||
                        (viewHolder.videoView.getCurrentVideoViewPlaybackState().equals(VideoViewCustom.VideoViewPlaybackState.SUSPENDED)))
                {
                    viewHolder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
                    {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra)
                        {
                            Toast.makeText(view.getContext().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();

                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener. The shared holder is cleared here
                            // directly, not through cancelVideoPlayback.
                            qCurrentlyPlayingVideoViewHolder = null;

                            setDefaultVideoLayout(viewHolder);

                            return(true);
                        }
                    });

                    viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            // Playback starts with an audio-focus callback, and losing focus
                            // cancels playback the same way scrolling away does.
                            viewHolder.videoView.start(new AudioFocusHelper.AudioFocusHelperCallback()
                            {
                                @Override
                                public void onAudioFocusGained() {}

                                @Override
                                public void onAudioFocusLost()
                                {
                                    cancelVideoPlayback(true);
                                }
                            });

                            setVideoIsPlayingLayout(viewHolder);

                            // For a "concerts" item with no promo tracks, both values passed to
                            // the seek bar thread are null.
                            ArrayMap<String, String> concertAndTrackInfo = getVideoConcertAndTrackInfo(videoData);
                            viewHolder.videoView.getVideoPlaybackMonitor().startSeekBarListenerThread(true, concertAndTrackInfo.get("track_number"), concertAndTrackInfo.get("concert_id"));
                        }
                    });

                    viewHolder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            cancelVideoPlayback(true);
                        }
                    });

                    // Setting the path starts preparation; onPrepared then starts playback and
                    // switches the layout.
                    viewHolder.videoView.setVideoPath(videoPath);
                }
                else
                {
                    // already prepared...resume
                    viewHolder.videoView.start();
                    setVideoIsPlayingLayout(viewHolder);
                }
            }
            else
            {
                // Pausing returns the icon and tag to "play" but keeps this row as the current
                // holder, so the next tap resumes through the non-idle branch.
                ImageView imageView = (ImageView) view;

                imageView.setImageResource(R.drawable.ic_media_play_fenberen);
                imageView.setTag(R.id.tag_playPauseState, R.drawable.ic_media_play_fenberen);

                if (viewHolder.videoView.getCurrentVideoViewPlaybackState().equals(VideoViewCustom.VideoViewPlaybackState.PLAYING))
                {
                    viewHolder.videoView.pause(true);
                }
            }
        }
    }

    /**
     * Tapping the same row again changes nothing; otherwise the previous row's video is stopped
     * and its layout reset before the new holder is stored.
     */
    private void setCurrentlyPlayingViewHolder(ViewHolder viewHolder)
    {
        logMessage("setCurrentlyPlayingViewHolder :: Invoked...", 4);

        if (qCurrentlyPlayingVideoViewHolder != null && qCurrentlyPlayingVideoViewHolder.equals(viewHolder))
        {
            logMessage("setCurrentlyPlayingViewHolder :: Not setting view holder", 4);
        }
        else
        {
            if (qCurrentlyPlayingVideoViewHolder != null)
            {
                logMessage("setCurrentlyPlayingViewHolder :: currentlyPlayingViewHolder is not null....stopping playback and resetting it's Video layout", 4);

                qCurrentlyPlayingVideoViewHolder.videoView.stopPlayback();
                setDefaultVideoLayout(qCurrentlyPlayingVideoViewHolder);
            }

            qCurrentlyPlayingVideoViewHolder = viewHolder;
        }
    }

    /**
     * Static so cancelVideoPlayback can use it. Resetting the tag to "play" makes the next tap on
     * this row start playback.
     */
    public static void setDefaultVideoLayout(ViewHolder viewHolder)
    {
        viewHolder.videoView.setVisibility(View.GONE);
        viewHolder.bufferLayout.setVisibility(View.GONE);

        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.videoViewLightPlayPauseImageView.setVisibility(View.VISIBLE);
        viewHolder.videoViewLightPlayPauseImageView.setImageResource(R.drawable.ic_media_play_fenberen);
        viewHolder.videoViewLightPlayPauseImageView.setTag(R.id.tag_playPauseState, R.drawable.ic_media_play_fenberen);
    }

    private void setScrollListener(AbsListView view)
    {
        logMessage("checkSetScrollListener :: Invoked...scroll listener has been set", 4);
        // Replaces whatever scroll listener the list had; cancelVideoPlayback later sets it back
        // to null.
        view.setOnScrollListener(this);
    }

    /**
     * Setting the tag to the pause drawable makes the next tap pause the video.
     */
    private void setVideoIsPlayingLayout(ViewHolder viewHolder)
    {
        viewHolder.videoViewLightPlayPauseImageView.setImageResource(android.R.drawable.ic_media_pause);
        viewHolder.videoViewLightPlayPauseImageView.setTag(R.id.tag_playPauseState, android.R.drawable.ic_media_pause);
        viewHolder.bufferLayout.setVisibility(View.GONE);
        viewHolder.image.setVisibility(View.INVISIBLE);
        viewHolder.videoViewLightPlayPauseImageView.setVisibility(View.VISIBLE);
    }

    //endregion
}
