package com.fenberen.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.fenberen.utils.Logging;

/**
 * FenberenGallery is a horizontal gallery that can run a slideshow, advancing
 * to the next item on a fixed interval.
 */
public class FenberenGallery extends Gallery implements Logging.MessageLogger {

    /**
     * Slideshow interval in milliseconds.
     */
    public static final int SLIDE_SHOW_TIME = 5000;

    private static final String TAG = FenberenGallery.class.getSimpleName();

    public int position = 0;
    // Set when a slideshow is requested before the view has a handler
    public boolean qRunOnInit = false;
    /**
     * The flag is volatile so the posted runnable sees stop requests. Reads go through the
     * synchronized getter.
     */
    private volatile boolean isSlideshowRunning = false;
    private boolean qLogging = false;

    /**
     * Reposts itself after each advance while the slideshow runs. The running check ends the chain
     * if it was stopped after this post was queued.
     */
    private Runnable qSlideShowRunnable = new Runnable() {
        final String tag = "qSlideShowRunnable :: ";

        @Override
        public void run() {
            logMessage(tag + "Invoked....", Log.INFO);

            if (isSlideshowRunning()) {
                runSlideshow();
                FenberenGallery.this.getHandler().postDelayed(this, SLIDE_SHOW_TIME);
            }
        }
    };

    /**
     * Creates the gallery.
     *
     * @param context The context providing the application state
     * @param attrs   The attributes for the XML layout
     */
    public FenberenGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On devices before JELLY_BEAN_MR2, transitions take 1 ms, so items switch effectively
            // at once.
            setAnimationDuration(1);
        }

        setSoundEffectsEnabled(false);
    }

    private boolean isScrollingLeft(final MotionEvent lastMotionEvent, final MotionEvent currentMotionEvent) {
        // A finger moving right reveals the previous item, so it maps to DPAD_LEFT.
        return currentMotionEvent.getX() > lastMotionEvent.getX();
    }

    private void runSlideshow() {
        goToNext();
        logMessage(new StringBuilder().append("runSlideshow :: ").append("running slideshow").toString(), Log.INFO);
    }

    public void goToNext() {

        // ------ Stop the mess from happening while the app is exiting  -----
        if (isSlideshowRunning() && getAdapter() != null) {
            logMessage(new StringBuilder().append("goToNext :: ").append("Going to next gallery position").toString(), Log.DEBUG);

            // position is this view's own counter, not the selected item. With 3 items, two key
            // presses take it 0→2, and the next tick jumps back to item 0.
            if (position >= this.getAdapter().getCount() - 1) {
                position = 0;
                setSelection(position, true);
            } else {
                // onKeyDown has potential to be dangerous...hence the 'isSlideshowRunning' check
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                position++;
            }
        } else {
            logMessage(new StringBuilder().append("goToNext :: ").append("Not going to next gallery position.  Slideshow is not running!").toString(), Log.DEBUG);
        }
    }

    public synchronized boolean isSlideshowRunning() {
        return isSlideshowRunning;
    }

    /**
     * Logs messages, but only if the instance variable 'qLogging' is set to true.
     * Logging.logInfoIfEnabled additionally decides whether logging is enabled.
     *
     * @param aMessage the log message
     * @param aLevel   the logging level the message should be logged at (i.e. info, error, debug...)
     */
    @Override
    public void logMessage(final String aMessage, final int aLevel) {
        if (this.qLogging) {
            Logging.logInfoIfEnabled(TAG, aMessage, aLevel);
        }
    }

    /**
     * Stops the slideshow and releases the slideshow runnable.
     */
    public void obliterate() {
        logMessage("obliterate :: Killing in the name of ;-)", Log.INFO);
        // Stop before nulling so removeCallbacks still gets the posted runnable.
        stopSlideShow();
        qSlideShowRunnable = null;
    }

    /**
     * Starts a slideshow that was requested before the view had a handler.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Before attachment getHandler is null, so startSlideShow only set this flag. The deferred
        // start always uses SLIDE_SHOW_TIME, not the interval first requested.
        if (qRunOnInit) {
            startSlideShow(SLIDE_SHOW_TIME);
            qRunOnInit = false;
        }
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

        final int itemKeycode;

        // Determine direction to move the page
        if (isScrollingLeft(e1, e2)) {
            itemKeycode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            itemKeycode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        // reset the slideshow so it does not interfere with user directed scrolling
        stopSlideShow();
        // After a fling the next automatic advance waits 10000 ms.
        startSlideShow(SLIDE_SHOW_TIME * 2);

        return onKeyDown(itemKeycode, null);
    }

    /**
     * This method will start the slide show callback runnable.  Before starting the slide show
     * it checks if the slide show is already running.  If it is already running this method will
     * do nothing but log a message to that effect.
     */
    public void startSlideShow(final int slideShowTimerInMilliseconds) {

        // Without a handler only qRunOnInit is set and the running flag stays false, so repeated
        // calls just set it again.
        if (!isSlideshowRunning()) {
            if (getHandler() != null) {
                isSlideshowRunning = true;
                this.getHandler().postDelayed(qSlideShowRunnable, slideShowTimerInMilliseconds);
            } else {
                qRunOnInit = true;
            }

            logMessage(new StringBuilder().append("startSlideShow :: ").append("starting slideshow").toString(), Log.INFO);
        } else {
            logMessage(new StringBuilder().append("startSlideShow :: ").append("Not starting.  Slideshow is already running!").toString(), Log.WARN);
        }
    }

    /**
     * This method will stop the gallery from advancing once per slideshow interval.
     */
    public void stopSlideShow() {
        logMessage(new StringBuilder().append("stopSlideShow :: ").append("stopping slideshow").toString(), Log.INFO);

        if (getHandler() != null) {
            this.getHandler().removeCallbacks(qSlideShowRunnable);
        }
        // Also cancels a deferred start, so a later attach does not restart the slideshow.
        qRunOnInit = false;
        isSlideshowRunning = false;
    }
}
