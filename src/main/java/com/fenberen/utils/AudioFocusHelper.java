package com.fenberen.utils;

import android.content.Context;
import android.media.AudioManager;
import android.widget.VideoView;

import com.fenberen.core.FenberenActivity;

/**
 * This class handles the audio focus for a video (pausing when the focus is
 * lost, lowering and restoring the volume, etc)
 * 
 *
 */
public class AudioFocusHelper {
    private static final String TAG = "AudioFocusHelper";
	private AudioManager am;
	private int originalVolume;
	private VideoView videoview;
	//Audio Focus change finals
	private static final int GAIN_SLEEP_TIME = 150;	
	/**
	 * Each sleep time also acts as the mode key in AdjustVolume.run, so the two values must stay
	 * distinct.
	 */
	private static final int DUCK_SLEEP_TIME = 25;
	//Volume threads
	private Thread adjustVolumeThread;
	private AdjustVolume adjustVolumeRunnable;

	/**
	 * OnAudioFocusChangeListener implementation
	 * 
	 * Sets the audiofocus listener which determines if the stream is taken from us.
	 * 
	 */
	private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener(){

		@Override
		public void onAudioFocusChange(int focusChange) {
			Logging.logInfoIfEnabled(TAG, "OnAudioFocusChangedListener :: listener executing....", 3);
		    switch (focusChange)
		    {
		        case AudioManager.AUDIOFOCUS_GAIN:
		            Logging.logInfoIfEnabled(TAG,"AUDIOFOCUS_GAIN", 3);
		            		            
		            if(!videoview.isPlaying())
		            	videoview.start();
		            
		            //This will raise the volumes to normal (if it was lowered)
		            killPreviousThread();
		            // The thread is only built here and is started after the switch.
		            adjustVolumeRunnable = new AdjustVolume(GAIN_SLEEP_TIME);
		            adjustVolumeThread = new Thread(adjustVolumeRunnable);
		            		            
		            break;
		        case AudioManager.AUDIOFOCUS_LOSS:
		        	// Once focus is abandoned this listener gets no further callbacks, so playback
		        	// needs requestAudioFocus again.
		        	abandonAudioFocus();
		        	if(videoview.isPlaying())
		        		videoview.pause();
		        	// If the volume was ducked, it is raised back to the level captured at the duck.
		        	if(adjustVolumeRunnable != null && adjustVolumeRunnable.raiseOrLower == DUCK_SLEEP_TIME){
		        		killPreviousThread();
		        		adjustVolumeRunnable = new AdjustVolume(GAIN_SLEEP_TIME);
		        		adjustVolumeThread = new Thread(adjustVolumeRunnable);
		        	}
		            Logging.logInfoIfEnabled(TAG,"AUDIOFOCUS_LOSS", 3);
		            break;
		        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		            // Lower the volume, we can play, but should keep it down.
		        	 Logging.logInfoIfEnabled(TAG,"AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK", 3);
		        	 // Saved so a later GAIN can raise the volume back to this level. If GAIN
		        	 // comes with no prior duck, this is still 0 and no raising happens.
		        	 originalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		        	 
		             killPreviousThread();
		             adjustVolumeRunnable = new AdjustVolume(DUCK_SLEEP_TIME);
		             adjustVolumeThread = new Thread(adjustVolumeRunnable);
		            break;
		        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		            //Pause playback and don't start again.
		        	if(videoview.isPlaying())
		        		videoview.pause();
		            Logging.logInfoIfEnabled(TAG,"AUDIOFOCUS_LOSS_TRANSIENT", 3);
		            break;
		        default:
		            break;
		    }
		    
		    //start the thread if it has not been started yet, we do it this way so we can set values above that can be used and still start the thread
		    if (adjustVolumeThread != null && adjustVolumeThread.getState() == Thread.State.NEW)
		    	adjustVolumeThread.start();
		}
	};

	/**
	 * Constructor
	 * @param pa FenberenActivity object used to get the audio service
	 * @param vv VideoView object that this class will modify
	 */
	public AudioFocusHelper(FenberenActivity pa, VideoView vv){
		videoview = vv;
		am = (AudioManager)pa.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Registers our focus listener
	 */
	public void requestAudioFocus(){
		int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			Logging.logInfoIfEnabled(TAG, "AUDIOFOCUS_REQUEST_GRANTED", 3);
		}
		else if(result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
			Logging.logInfoIfEnabled(TAG, "AUDIOFOCUS_REQUEST_FAILED", 3);
		}
	}

	/**
	 * Release the audio focus
	 */
	public void abandonAudioFocus(){
		Logging.logInfoIfEnabled(TAG, "Audiofocus abandoned", 3);
		am.abandonAudioFocus(afChangeListener);
	}
	
    /**
     * Only sets the flag and does not wait. The old thread stops at its next loop check, after its
     * current sleep.
     */
    protected void killPreviousThread() {
    	//check to make sure the thread is not null and the runnable itself is not null, then kill the thread if needed
        if (adjustVolumeThread != null && adjustVolumeRunnable != null) {
        	//if the thread is not null, then make sure it is not already dead
        	if (!adjustVolumeRunnable.killThread){
	            adjustVolumeRunnable.killThread = true;
        	}
        }
    }
	
	private class AdjustVolume implements Runnable  {
		private int raiseOrLower;
		public volatile boolean killThread = false;
		
		public AdjustVolume(int raiseOrLower){
			this.raiseOrLower = raiseOrLower;
		}
		
		@Override
		public void run() {
			int volume;
			
            switch (raiseOrLower){
            // The sleep time selects the mode. One step up every 150 ms: raising from 7 to 15
            // takes 8 steps, about 1.2 s.
            case GAIN_SLEEP_TIME:
            	volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            	while (volume < originalVolume && !killThread) {
		            try {
						Thread.sleep(raiseOrLower);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

            		Logging.logInfoIfEnabled(TAG, "onAudioFocusChange :: Raising Stream Audio Volume", 3);
            		Logging.logInfoIfEnabled(TAG, "onAudioFocusChange :: Current temp stream volume = "+Integer.toString(volume), 3);

            		// Flags of 0 change the volume without showing any system volume UI.
            		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume+1, 0);
		            
		            volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		            Logging.logInfoIfEnabled(TAG, "onAudioFocusChange :: new temp volume = "+Integer.toString(volume), 3);
            	}
            	break;
            case DUCK_SLEEP_TIME:
            	volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		        //lower the volume down to half of its current value
		        int targetVolume = (int) (volume * .5f);
	            
            	while (volume > targetVolume && !killThread) {
					try {
						Thread.sleep(raiseOrLower);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		            
		            Logging.logInfoIfEnabled(TAG, "onAudioFocusChange :: Raising Stream Audio Volume", 3);
		            
		            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume-1, 0);
		            
		            volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		            Logging.logInfoIfEnabled(TAG, "onAudioFocusChange :: new volume = "+Integer.toString(volume), 3);
            	}
            	break;
            }         
        }
	}
}
