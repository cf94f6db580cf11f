/*
 * Drives the handset screen: it fills a spinner taken from the activity with a header entry
 * followed by the channel terms, loads a channel when the user picks one, and shows now-playing,
 * upcoming and later track text. State inherited from the controller, mainly channelTerms, tracks,
 * concertHash, currentlySelectedChannel, currentlySelectedTrack, navigationChannelTermsCreated and
 * mIgnoreSpinnerItemSelection, links these steps. Spinner positions are one greater than term
 * indexes because position 0 holds the header string. The spinner is looked up in
 * onActivityCreated, so that must run before term lists or local data updates reach this fragment.
 */
package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelia.json.Utils;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenTVSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fenberen TV fragment for handset devices
 */
public class FenberenTVFragmentHandset extends FenberenTVFragmentController {
    private static final String TAG = FenberenTVFragmentHandset.class.getSimpleName();

    private FenberenTVSpinner qQtvChannelsSpinnerDropdown;

    /**
     * Listener to listen for focus changes with the spinner channel drop down
     */
    private FenberenTVSpinner.OnWindowFocusChangedListener mFenberenTVSpinnerWindowFocusChangedListener = new FenberenTVSpinner.OnWindowFocusChangedListener() {
        @Override
        public void onWindowFocusChanged(boolean doesSpinnerHaveFocus) {
            Logging.logInfoIfEnabled(TAG, "onWindowFocusChanged :: doesSpinnerHaveFocus = " + Boolean.toString(doesSpinnerHaveFocus), Log.DEBUG);
            // While the spinner's window has focus the player-controls animation is stopped, if
            // one exists; when focus leaves and playback is running, the animation starts again.
            if (doesSpinnerHaveFocus) {
                if (seekBarAnimation != null) {
                    stopPlayerControlsAnimation(0);
                }
            } else {
                if (isPlaying()) {
                    startPlayerControlsAnimation();
                }
            }
        }
    };

    /**
     * Checks to see if the current QTV channel spinner selection matches the given term.
     * If not, update the spinner selected item to match the given term.
     *
     * @param term is the QTV ID of the received concert.
     * @return true if the spinner selection was updated.  False is the current QTV channel was already selected.
     */
    private boolean checkUpdateActionBarSpinnerPosition(String term) {
        // The result is the matched term index plus one, to skip the header; no match gives 0, the
        // header itself. The ignore flag is set before setSelection so the callback that follows
        // does not reload a channel whose data has just arrived.
        int position = getArrayPositionOfCurrentTVChannel(Utils.cleanTerm(term));
        if (qQtvChannelsSpinnerDropdown.getSelectedItemPosition() != position) {
            mIgnoreSpinnerItemSelection = true;
            qQtvChannelsSpinnerDropdown.setSelection(position);
            return true;
        }
        return false;
    }

    /**
     * Create terms list if needed
     *
     * @param terms is the list of terms in the current Fenberen TV channel
     */
    private void createTermList(String[] terms) {
        // The adapter is built only while navigationChannelTermsCreated is false; a null or empty
        // term array shows the failed-network layout instead.
        if (terms != null && terms.length > 0) {
            if (!navigationChannelTermsCreated) {
                setChannelsAdapter(terms);
            }
        } else {
            prepareFailedNetworkLayout();
        }
    }

    /**
     * Get the position of the requested Fenberen channel.
     *
     * @param channel is the term of the channel to look for
     * @return the index of the requested Fenberen TV channel
     */
    private int getArrayPositionOfCurrentTVChannel(String channel) {
        int position = 0;
        // The loop never breaks, so when terms repeat (ignoring case) the last match wins; for
        // example, terms {"Rock", "Jazz"} and channel "jazz" give 2.
        for (int i = 0; i < channelTerms.length; i++) {
            if (channelTerms[i].toString().equalsIgnoreCase(channel)) {
                position = i+1;
            }
        }
        return position;
    }

    /**
     * Prepare the Fenberen TV channel spinner drop down list and its related events
     *
     * @param withItems is the String array containing individual Fenberen TV channels to add to the drop down list
     */
    private void setChannelsAdapter(String[] withItems) {
        List<String> channels = new ArrayList<>();
        // Because entry 0 is this header, the term at index i sits at spinner position i + 1.
        channels.add(this.getString(R.string.FenberenTV_Channel));

        int selectedItemPosition = 0;
        boolean isItemFoundToBeSelected = false;

        for (int i = 0; i < withItems.length; i++) {
            channels.add(withItems[i]);
            if (withItems[i].toString().equalsIgnoreCase(currentlySelectedChannel)) {
                selectedItemPosition = i+1;
                isItemFoundToBeSelected = true;
            }
        }
        ArrayAdapter<String> navigationAdapter = new ArrayAdapter<>(getActivity(), R.layout.sherlock_spinner_item, android.R.id.text1, channels);
        navigationAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

        qQtvChannelsSpinnerDropdown.setAdapter(navigationAdapter);
        qQtvChannelsSpinnerDropdown.setOnWindowFocusChangedListener(mFenberenTVSpinnerWindowFocusChangedListener);

        // If the current channel is in the list it is selected. Otherwise, on the first build and
        // for any channel other than "Random", that channel is loaded directly. In every other
        // case the success layout is shown with the tracks already held.
        if (isItemFoundToBeSelected) {
            qQtvChannelsSpinnerDropdown.setSelection(selectedItemPosition);
        } else if (!navigationChannelTermsCreated && currentlySelectedChannel != null && !currentlySelectedChannel.equals("Random")) {
            new LoadFenberenChannel(currentlySelectedChannel).execute();
        } else {
            setNetworkQuerySuccessLayout(tracks);
        }

        qQtvChannelsSpinnerDropdown.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                // A set flag swallows exactly one selection callback and is then cleared, so the
                // user's next pick loads normally.
                if (!mIgnoreSpinnerItemSelection) {
                    loadChannelFromChannelsList(itemPosition, id);
                }
                mIgnoreSpinnerItemSelection = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Logging.logInfoIfEnabled(TAG, "onNothingSelected invoked...", Log.DEBUG);
            }
        });

        // Setting this flag stops later term lists from rebuilding the adapter through
        // createTermList.
        navigationChannelTermsCreated = true;
    }

    @Override
    protected void createTermList(String[] terms, String[] urls) {
        // The handset spinner shows text only, so the URLs are dropped here and in
        // setChannelsAdapter below.
        createTermList(terms);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        findViewById(R.id.goToConcertRelativeLayout).setOnClickListener(goToConcertOnClickListener);
        findViewById(R.id.upComingContent).setOnClickListener(playUpComingVideoListener);
        findViewById(R.id.laterContent).setOnClickListener(playLaterVideoListener);
        nowPlayingConcertImage.setOnClickListener(goToConcertOnClickListener);

        // The spinner is part of the activity's layout, not this fragment's view. Its focus
        // listener is attached only when none is set, and onDestroyView removes it again.
        qQtvChannelsSpinnerDropdown = (FenberenTVSpinner) this.getActivity().findViewById(R.id.actionBarSpinnerDropDown);
        if (qQtvChannelsSpinnerDropdown.getOnWindowFocusChangedListenter() == null) {
            qQtvChannelsSpinnerDropdown.setOnWindowFocusChangedListener(mFenberenTVSpinnerWindowFocusChangedListener);
        }

        // When the spinner list was already built and tracks are held, for example after the view
        // is recreated, the track text is refreshed at once.
        if (navigationChannelTermsCreated && tracks != null && tracks.length > 0) {
            updateQTVInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener stops the spinner, which lives on in the activity, from calling
        // back into a fragment that no longer has its view.
        qQtvChannelsSpinnerDropdown.setOnWindowFocusChangedListener(null);
    }

    @Override
    protected void setChannelsAdapter(String[] terms, String[] urls) {
        setChannelsAdapter(terms);
    }

    @Override
    public void setLoadChannelClickListenersIfFailedNetwork() {
        super.setLoadChannelClickListenersIfFailedNetwork();

        // Both text rows are rewired to retry loading the channel instead of playing a track.
        findViewById(R.id.upComingContent).setOnClickListener(loadFenberenChannelClickListener);
        findViewById(R.id.laterContent).setOnClickListener(loadFenberenChannelClickListener);
    }

    @Override
    protected void setLoadingChannelsLayoutVisibility(int visibility) {
        // Not used in this layout so using the overridden method to do nothing
    }

    @Override
    public void setNetworkQuerySuccessLayout(Object[] data) {
        super.setNetworkQuerySuccessLayout(data);

        tapToPlayTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the channels list spinner drop down to allow user to select a channel to play from
                qQtvChannelsSpinnerDropdown.performClick();
            }
        });
    }

    @Override
    public void setResumeVideoLayout() {
        super.setResumeVideoLayout();
        updateQTVInfo();
    }

    protected void setTextForUpComingOrLaterVideo(int track, TextView textView, OnClickListener onClickListener) {
        // track is 1 for the upcoming row and 2 for the later row. When checkConcertArrayForReset
        // returns true, upcoming shows tracks[0] and later shows tracks[1], falling back to
        // tracks[0] when only one track exists. Otherwise the offset is added to the current
        // track; for example, currentlySelectedTrack 3 gives tracks[4] and tracks[5].
        if (checkConcertArrayForReset(track)) {
            @SuppressWarnings ("unchecked")
            HashMap<Object,Object> upcomingTrack;
            try {
                upcomingTrack = (track == 1 ) ? (HashMap<Object,Object>) tracks[0] : (HashMap<Object,Object>) tracks[1];
            } catch (ArrayIndexOutOfBoundsException ae) {
                upcomingTrack = (HashMap<Object,Object>) tracks[0];
            }
            textView.setText(upcomingTrack.get("title").toString() + " - " + upcomingTrack.get("artist_name"));
            textView.setOnClickListener(onClickListener);
        } else {
            @SuppressWarnings ("unchecked")
            HashMap<Object,Object>laterTrack = (HashMap<Object,Object>) tracks[currentlySelectedTrack + track];
            textView.setText(laterTrack.get("title").toString() + " - " + laterTrack.get("artist_name"));
            textView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void updateQTVInfo() {
        super.updateQTVInfo();

        TextView upComingContent = (TextView) findViewById(R.id.upComingContent);
        TextView laterContent = (TextView) findViewById(R.id.laterContent);
        TextView nowPlayingDetails = (TextView) findViewById(R.id.nowPlayingConcertDetails);
        TextView watchConcert = (TextView) findViewById(R.id.watchConcertTextView);
        ImageView nowPlayingConcertImage = (ImageView) findViewById(R.id.nowPlayingConcertImage);

        // The artist name is appended to whatever the superclass's updateQTVInfo left in the
        // now-playing text.
        nowPlayingTextView.append(" - " + concertHash.get("artist_name").toString());
        // The artist name is upper-cased with the device locale and shown in bold in a fixed
        // colour, with the concert name on the next line in the gray resource colour.
        nowPlayingDetails.setText(Html.fromHtml("<b><font color='#00b8f5'>" + concertHash.get("artist_name").toString().toUpperCase(getResources().getConfiguration().locale) + "</font></b><br/><font color='" + getResources().getColor(R.color.gray) + "'>" + concertHash.get("concert_name").toString() + "</font>"));
        watchConcert.setText(getString(R.string.General_WatchConcert));

        // The 3:4 image is downloaded only when the concert data has one; otherwise the image view
        // is left as it is.
        if (concertHash.get("image3x4") != null) {
            downloadImage(concertHash, nowPlayingConcertImage, "image3x4", getNowPlayingImageMaxSize());
        }
        setTextForUpComingOrLaterVideo(1, upComingContent, playUpComingVideoListener);
        setTextForUpComingOrLaterVideo(2, laterContent, playLaterVideoListener);
    }

    @Override
    public void updateFenberenTVLocalData(String term, HashMap<Object, Object> data) {
        super.updateFenberenTVLocalData(term, data);
        // After the superclass stores the data, the spinner is moved to the received term if
        // needed; the boolean result is not used here.
        checkUpdateActionBarSpinnerPosition(term);
    }
}
