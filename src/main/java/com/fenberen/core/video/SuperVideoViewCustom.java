package com.fenberen.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.fenberen.core.FenberenActivity;

/**
 * VideoView with audio focus handling and playback monitoring
 * 
 */

public class SuperVideoViewCustom extends LiveVideoView
{
	protected VideoPlaybackMonitor qVideoPlaybackMonitor;
	protected AudioFocusHelper qAudioFocusHelper;
	
	
	/**
	 * Constructor
	 * @param context
	 */
	public SuperVideoViewCustom(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public SuperVideoViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SuperVideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * This runs after the super constructor so the helper gets the fully built view as its
	 * VideoView.
	 */
	private void init(Context context){
		qAudioFocusHelper = new AudioFocusHelper(context, this);
	}
	
	/**
	 * Destroy the AudioFocusHelper
	 */
	public void destroyAudioFocusHelper(){
		// start(), pause(boolean) and suspend() use qAudioFocusHelper without a null check, so
		// after this call none of them can be used.
		qAudioFocusHelper = null;
	}
	
	/**
	 * Destroy the VideoPlaybackMonitor
	 */
	public void destroyVideoPlaybackMonitor(){
		qVideoPlaybackMonitor = null;
	}
	
	/**
	 * Destroy all helper classes
	 */
	public void destroyVideoPlayerHelpers(){
		destroyVideoPlaybackMonitor();
		destroyAudioFocusHelper();	
	}
	
	/**
	 * Get the VideoPlaybackMonitor
	 * @return
	 */
	public VideoPlaybackMonitor getVideoPlaybackMonitor(){
		return qVideoPlaybackMonitor;
	}
	
	/**
	 * Initial control and create the VideoPlaybackMonitor
	 */
	public void initVPM(){
		qVideoPlaybackMonitor = new VideoPlaybackMonitor(this);
	}
	
	/**
	 * Initial control and create the VideoPlaybackMonitor
	 * @param fenberenActivity
	 * @param fenberen_player_seekbar
	 */
	public void initVPMWithSeekBar(FenberenActivity fenberenActivity, SeekBar fenberen_player_seekbar){
		qVideoPlaybackMonitor = new VideoPlaybackMonitor(fenberenActivity, this, fenberen_player_seekbar);
	}
	
	/**
	 * Pause the currently playing video and send a pause state to the SeekBarRunnable
	 * @param alertSeekBarRunnable - not used
	 */
	public void pause(boolean alertSeekBarRunnable)
	{
		// This requires qVideoPlaybackMonitor, which is created by start(), initVPM() or
		// initVPMWithSeekBar().
		pause();
		
		qVideoPlaybackMonitor.setPausedState(true);
		qVideoPlaybackMonitor.cancelSeekBarListenerThread(1);
		
		qAudioFocusHelper.abandonAudioFocus();
	}
	
	@Override
	public void start(){
		super.start();
		
		// The monitor is created lazily on the first start unless one was set up beforehand.
		if (qVideoPlaybackMonitor == null)
			initVPM();
		
		qVideoPlaybackMonitor.setPausedState(false);
		qAudioFocusHelper.requestAudioFocus();
	}
	
	/**
	 * Start playback
	 * @param audioFocusHelperCallback - Overridable with some useful callback methods for when audio focus changes during playback
	 */
	public void start(AudioFocusHelper.AudioFocusHelperCallback audioFocusHelperCallback){
		// The callback is set before start() so focus changes caused by the request go to it.
		qAudioFocusHelper.setAudioFocusHelperCallback(audioFocusHelperCallback);
		start();
	}
	
	@Override
	public void suspend()
	{
		super.suspend();
		
		// Unlike pause(boolean), this tolerates a missing monitor.
		if (qVideoPlaybackMonitor != null && qVideoPlaybackMonitor.getSeekbarStatus())
			qVideoPlaybackMonitor.cancelSeekBarListenerThread(0);
		
		qAudioFocusHelper.abandonAudioFocus();
	}
}
