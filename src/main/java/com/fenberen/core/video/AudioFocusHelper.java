package com.fenberen.core.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.VideoView;

import com.fenberen.utils.Logging;

/**
 * Class responsible for requesting and monitoring audio focus when a video is playing
 */
public class AudioFocusHelper implements Logging.MessageLogger {
	
	
	/**
	 * Overridable methods that are executed when AudioFocus changes
	 */
	public interface AudioFocusHelperCallback{
		
		public void onAudioFocusLost();
		public void onAudioFocusGained();
	}
	
	
	private class AdjustVolume implements Runnable
	{
		private final String TAG = " :: " + AdjustVolume.class.getSimpleName();
		private int raiseOrLower;
		/**
		 * This flag is checked once per step, so a stop takes effect after at most one more sleep
		 * and volume step.
		 */
		public volatile boolean killThread = false;
		
		public AdjustVolume(int raiseOrLower)
		{
			this.raiseOrLower = raiseOrLower;
		}
		
		
		@Override
		public void run() {
			switch (raiseOrLower)
			{
				// The sleep constants double as the mode: DUCK_SLEEP_TIME lowers the volume and
				// GAIN_SLEEP_TIME raises it, and the same value is the pause in milliseconds
				// between steps. Any other value does nothing.
				case DUCK_SLEEP_TIME:
					int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					// The duck target is half the current volume, truncated. For example, 15 gives
					// a target of 7, reached in 8 steps of 25 ms, about 200 ms.
					int targetVolume = (int)((float)currentVolume * 0.5f);
					while(currentVolume > targetVolume && !killThread)
					{
						try {
							// An interrupt is printed and the loop carries on; only killThread
							// stops it early.
							Thread.sleep(raiseOrLower);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						if (qLogging)
							logMessage(TAG + "run :: " + "onAudioFocusChange :: " + "Raising Stream Audio Volume", Log.DEBUG);
						
						am.setStreamVolume(AudioManager.STREAM_MUSIC,--currentVolume,0);
						// The volume is read back after each step, so the loop follows the
						// stream's actual level rather than its own count.
						currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
						
						if (qLogging)
							logMessage(TAG + "run :: " + "onAudioFocusChange :: " + "new volume = " + Integer.toString(currentVolume), Log.DEBUG);
					}
					break;
				case GAIN_SLEEP_TIME:
					int tempVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					// The raise target is the volume captured at the last duck. If no duck has
					// happened, originalVolume is still 0 and this loop never runs.
					while(tempVolume < originalVolume && !killThread)
					{
						try {
							Thread.sleep(raiseOrLower);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						if (qLogging)
						{
							logMessage(TAG + "run :: " + "onAudioFocusChange :: " + "Raising Stream Audio Volume", Log.DEBUG);
							logMessage(TAG + "run :: " + "onAudioFocusChange :: " + "Current temp stream volume = " + Integer.toString(tempVolume), Log.DEBUG);
						}
						
						am.setStreamVolume(AudioManager.STREAM_MUSIC,++tempVolume,0);
						tempVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
						
						if (qLogging)
							logMessage(TAG + "run :: " + "onAudioFocusChange :: " + "new temp volume = " + Integer.toString(tempVolume), Log.DEBUG);
					}
					break;
			}
		}
	}

	
	private static final String TAG = AudioFocusHelper.class.getSimpleName();
	private AudioManager am;
	private VideoView videoview;
	/**
	 * This is final and false, and logMessage is empty, so no logging branch in this class ever
	 * runs.
	 */
	private final boolean qLogging = false;
	private int originalVolume;
	private static final int DUCK_SLEEP_TIME = 25;
	private static final int GAIN_SLEEP_TIME = 150;
	private Thread adjustVolumeThread;
	private AdjustVolume adjustVolumeRunnable;
	private AudioFocusHelperCallback qAudioFocusHelperCallback;
	
	
	/**
	 * Basic class that manages audio focus between multiple processes.  The volume is lowered while
	 * another process may duck and raised again when focus is regained.
	 * 
	 * @param context
	 * @param videoview
	 */
	public AudioFocusHelper(final Context context, VideoView videoview){
		this.videoview = videoview;
		am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	//this is basically the inline version of OnAudioFocusChangeListener
	private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		
		private final String TAG = " :: " + AudioManager.OnAudioFocusChangeListener.class.getSimpleName();

		public void onAudioFocusChange(int focusChange) {
			
			if (qLogging)
				logMessage(TAG + "onAudioFocusChange :: " + "Invoked with focusChange value of " + Integer.toString(focusChange), Log.DEBUG);
			
			switch (focusChange) {
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            // Pause playback
	        	if (qLogging)
	        		logMessage(TAG + "onAudioFocusChange :: " + "AUDIOFOCUS_LOSS_TRANSIENT", Log.DEBUG);
	        	
	        	if (qLogging)
	        		logMessage(TAG + "onAudioFocusChange :: " + "Request to pause video executed from " + AudioFocusHelper.TAG, Log.WARN);
	        	
	        	// On a transient loss focus is kept, so AUDIOFOCUS_GAIN can still arrive to
	        	// resume.
	        	performAudioFocusLost();
	            
	            break;
	            
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	            // Lower the volume
	        	if (qLogging)
	        		logMessage(TAG + "onAudioFocusChange :: " + "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK", Log.DEBUG);
	        	
	        	originalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	        	// The running adjuster is stopped before it is replaced, so two threads never step
	        	// the same stream in opposite directions.
	        	killPreviousThread(); //fail safe
	        	adjustVolumeRunnable = new AdjustVolume(DUCK_SLEEP_TIME);
	        	adjustVolumeThread = new Thread(adjustVolumeRunnable);
	        	
	        	break;
	            
	        case AudioManager.AUDIOFOCUS_LOSS:
	            // Stop playback
	        	if (qLogging)
	        		logMessage(TAG + "onAudioFocusChange :: " + "AUDIOFOCUS_LOSS", Log.DEBUG);
	        	
	        	abandonAudioFocus();
	        	performAudioFocusLost();
	        	
	        	// If the volume was ducked, it is raised back to the level captured at the duck.
	        	if (adjustVolumeRunnable != null && adjustVolumeRunnable.raiseOrLower == DUCK_SLEEP_TIME)
	        	{
	        		killPreviousThread();
	        		adjustVolumeRunnable = new AdjustVolume(GAIN_SLEEP_TIME);
	        		adjustVolumeThread = new Thread(adjustVolumeRunnable);
	        		adjustVolumeThread.start();
	        	}
	        	
	        	// This returns instead of breaking, so the thread start check at the end is
	        	// skipped. Once focus is abandoned, this listener gets no more changes until
	        	// requestAudioFocus is called again.
	        	return;
	            
	        case AudioManager.AUDIOFOCUS_GAIN:
	        	// Resume playback
	        	if (qLogging)
	        		logMessage(TAG + "onAudioFocusChange :: " + "AUDIOFOCUS_GAIN", Log.DEBUG);
	        	
	        	// The gained callback fires only when nothing is playing, so playback already
	        	// running is not restarted.
	        	if (!videoview.isPlaying() && qAudioFocusHelperCallback != null)
	        		qAudioFocusHelperCallback.onAudioFocusGained();
	        	
	        	//Start or restart the thread that raises the volume
	        	killPreviousThread(); //fail safe
	        	adjustVolumeRunnable = new AdjustVolume(GAIN_SLEEP_TIME);
	        	adjustVolumeThread = new Thread(adjustVolumeRunnable);
	        	
	            break;
	    }
			
			// only a freshly created thread may be started
			if (adjustVolumeThread != null && adjustVolumeThread.getState() == Thread.State.NEW)
				adjustVolumeThread.start();
	    }
	};
	
	/**
	 * Pause the video if appropriate and invoke callback if necessary
	 */
	private void performAudioFocusLost(){
		if (videoview.isPlaying())
		{
			// When a callback is set, it replaces the pause, and the client must pause the video
			// itself.
			if (qAudioFocusHelperCallback != null)
	        	qAudioFocusHelperCallback.onAudioFocusLost();
	        else
	        	videoview.pause();
		}
	}
	
	/**
	 * Used to abandon AudioFocus
	 */
	public void abandonAudioFocus(){
		if (qLogging)
			logMessage("abandonAudioFocus :: " + "Audiofocus abandoned", Log.DEBUG);
		
		am.abandonAudioFocus(afChangeListener);
	}
	
	/**
	 * Kills the sleep thread used to manage the volume transition when audio focus has been gained or lost
	 */
	protected void killPreviousThread(){
		// This only sets the flag. It does not wait for the old thread, which may still finish its
		// current step after a new one starts.
		if (adjustVolumeThread != null && adjustVolumeRunnable != null && !adjustVolumeRunnable.killThread)
			adjustVolumeRunnable.killThread = true;
	}
	
	/**
	 * Request AudioFocus for Music
	 */
	public void requestAudioFocus(){
		// The same afChangeListener instance must be passed to abandonAudioFocus so the platform
		// can match the request.
		int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
		{
			if (qLogging)
				logMessage("requestAudioFocus :: " + "AUDIOFOCUS_REQUEST_GRANTED", Log.DEBUG);
		}
		else
		{
			if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
				if (qLogging)
					logMessage("requestAudioFocus :: " + "AUDIOFOCUS_REQUEST_FAILED", Log.DEBUG);
		}
	}
	
	/**
	 * Set the AudioFocusHelperCallback
	 * @param qAudioFocusHelperCallback
	 */
	public void setAudioFocusHelperCallback(AudioFocusHelperCallback qAudioFocusHelperCallback) {
		this.qAudioFocusHelperCallback = qAudioFocusHelperCallback;
	}
	
	
	/**
	 * Logging is disabled for this class
	 */
	@Override
	public void logMessage(String message, int logLevel) {}
}
