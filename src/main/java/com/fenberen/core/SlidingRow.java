/*
 * Runs an endlessly auto-scrolling horizontal row of four drawable images chosen by rowNumber,
 * moving left or right by typeOfRow. init stores the context and adds the first batch of images;
 * on the first layout pass the row fades in, the width of that one batch is measured, and a Timer
 * fires every 70 ms, posting a one-pixel scroll step to the UI thread. When the scroll reaches the
 * end it is heading for, another batch is added on that side, and from the third batch on the
 * oldest batch is removed and the scroll shifted back, so the row holds at most two batches.
 * demolish clears the images and nulls the context, which stops further steps and the creation
 * callback, while destroy cancels the timer.
 */
package com.fenberen.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenberen.utils.Logging;

import java.util.Timer;
import java.util.TimerTask;

public class SlidingRow {

	/**
	 * Row directions passed as in_RowType; moveScrollView and removeOldViews switch on the
	 * literals 0 and 1, which equal these values.
	 */
	public static final int ROW_GOING_LEFT = 0;
	public static final int ROW_GOING_RIGHT = 1;
	private Context context;
	private HorizontalScrollView horizontalScrollview;
	/**
	 * scrollPos is the x offset applied on each step; scrollMax is the tracked content width and
	 * scrollMaxInitial the width of one batch, measured once after the first layout.
	 */
	private int scrollPos = 0;
	private int scrollMax;

	private Timer scrollTimer = null;
	private LinearLayout horizontalInnerLayout;

	private int scrollMaxInitial;
	private TimerTask scrollerSchedule;
	/**
	 * Counts batches added so far; removal of an old batch starts with the third.
	 */
	private int addingCounter = 0;
	private int typeOfRow = 0;
	/**
	 * Indexes imageNameArray, so it must lie between 0 and 9.
	 */
	private int rowNumber = 0;
	
	private OnSlidingRowCreatedListener mSlidingRowCreatedInterfaceListener;


	private static final String TAG = SlidingRow.class.getSimpleName();
	
	// Drawable names of the images shown in each row
	private String[][] imageNameArray = { { "sliding_row1_1", "sliding_row1_2", "sliding_row1_3", "sliding_row1_4" },
			{ "sliding_row2_1", "sliding_row2_2", "sliding_row2_3", "sliding_row2_4" },
			{ "sliding_row3_1", "sliding_row3_2", "sliding_row3_3", "sliding_row3_4" },
			{ "sliding_row4_1", "sliding_row4_2", "sliding_row4_3", "sliding_row4_4" },
			{ "sliding_row5_1", "sliding_row5_2", "sliding_row5_3", "sliding_row5_4" },
			{ "sliding_row1_1", "sliding_row1_2", "sliding_row1_3", "sliding_row1_4" },
			{ "sliding_row2_1", "sliding_row2_2", "sliding_row2_3", "sliding_row2_4" },
			{ "sliding_row3_1", "sliding_row3_2", "sliding_row3_3", "sliding_row3_4" },
			{ "sliding_row4_1", "sliding_row4_2", "sliding_row4_3", "sliding_row4_4" },
			{ "sliding_row5_1", "sliding_row5_2", "sliding_row5_3", "sliding_row5_4" }

	};

	/**
	 * The sliding row constructor
	 * 
	 * @param in_hsv
	 * @param horiz_ll
	 * @param in_RowType
	 * @param in_RowNumber
	 */
	public SlidingRow(HorizontalScrollView in_hsv, LinearLayout horiz_ll, int in_RowType, int in_RowNumber) {

		horizontalScrollview = in_hsv;
		horizontalInnerLayout = horiz_ll;
		typeOfRow = in_RowType;
		rowNumber = in_RowNumber;
		
		horizontalScrollview.setHorizontalScrollBarEnabled(false);

	}

	/**
	 * Adds the starting images to the ImageLinearLayout for a particular "row
	 * type"
	 */
	private void addImagesToView() {

		ImageView img_ImageInSliderToMake;

		addingCounter++;

		// Example for a left row with a batch width of 800: scrollPos reaches 800 with scrollMax
		// at 1600, the first four children are removed, scrollPos drops to 0 and scrollMax to 800,
		// and moveScrollView then raises scrollMax back to 1600.
		if (addingCounter > 2) {
			switch (typeOfRow) {
			case ROW_GOING_LEFT:
				removeOldViews();
				
				//scroll position needs to be adjusted backwards for this setup to make appearance of continuous scrolling
				scrollPos = scrollPos - scrollMaxInitial;
				scrollMax = scrollMax - scrollMaxInitial;
				break;
			case ROW_GOING_RIGHT:
				removeOldViews();
				break;
			default:
				break;
			}
		} 
		for (int a = 0; a < imageNameArray[rowNumber].length; a++) {
			
			img_ImageInSliderToMake = new ImageView(context.getApplicationContext());

			// getIdentifier returns 0 when no drawable has that name, so each name in the row must
			// exist as a drawable resource.
			int drawable = context.getApplicationContext().getResources()
					.getIdentifier(imageNameArray[rowNumber][a], "drawable", context.getApplicationContext().getPackageName());

			// On API 11 and later the resource drawable is set directly; older versions get a
			// decoded bitmap, which demolish later recycles on those same versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				img_ImageInSliderToMake.setImageDrawable(context.getResources().getDrawable(drawable));
			} else {
				img_ImageInSliderToMake.setImageBitmap(decodeSampledBitmapFromResource(context.getResources(), drawable,
						0, 0));
			}
			img_ImageInSliderToMake.setTag(rowNumber);

			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			imageParams.setMargins(15, 0, 0, 0);
			img_ImageInSliderToMake.setLayoutParams(imageParams);
			img_ImageInSliderToMake.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img_ImageInSliderToMake.setAdjustViewBounds(true);

			
			// New images enter on the side the scroll is moving toward: appended at the end for
			// left rows, inserted at index 0 for right rows.
			switch (typeOfRow) {
			case ROW_GOING_LEFT:
				horizontalInnerLayout.addView(img_ImageInSliderToMake);
				break;
			case ROW_GOING_RIGHT:
				horizontalInnerLayout.addView(img_ImageInSliderToMake, 0);
				break;
			default:
				break;
			}

		}
		
	}

	private void clearTimerTaks(TimerTask timertask) {

		if (timertask != null) {
			timertask.cancel();
		}
	}

	/**
	 * purge drops the cancelled tasks from the timer's queue after cancel.
	 */
	private void clearTimers(Timer timer) {

		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	/**
	 * Method to more efficiently load in bitmaps from resources
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

		// The whole bitmap is decoded, since inJustDecodeBounds is false again when decodeResource
		// runs; the other options turn dithering off and mark the pixels purgeable and shareable.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	private void fadeInSlidingRow() {

		Animation fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.frag_fade_in);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				// The row is made visible when the fade ends, before the listener check, so it
				// shows even after demolish.
				horizontalScrollview.setVisibility(View.VISIBLE);
				
				// demolish() has cleared the context: the row is gone, and nobody is told it was created.
				if (context == null)
					return;

				// The listener is called on the main looper 500 ms after the fade ends, and only
				// when one has been set.
				Handler mHandler = new Handler(context.getMainLooper());
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(mSlidingRowCreatedInterfaceListener != null) {
							mSlidingRowCreatedInterfaceListener.onSlidingRowCreated();
							}

					}
				}, 500);
			}
		});

		horizontalScrollview.startAnimation(fadeInAnimation);
	}

	/**
	 * Gets max amount of scroll needed for the new view
	 */
	private void getScrollMaxAmount() {
		
		// Runs on the first layout, when only the batch added in init exists, so this is the width
		// of one batch.
		int ItemScrollWidth = horizontalInnerLayout.getMeasuredWidth();
		scrollMax = ItemScrollWidth;
		scrollMaxInitial = scrollMax;

	}

	/**
	 * Moves the horizontalScrollview
	 */
	private void moveScrollView() {
		
		// Each tick moves one pixel; with the 70 ms period that is about 14 pixels per second.
		switch (typeOfRow) {
		case 0:
			scrollPos = (int) (horizontalScrollview.getScrollX() + 1.0);
			// For a left row the first tick already meets this test, since scrollMax minus
			// scrollMaxInitial starts at 0, so a second batch is added at once and scrollMax
			// becomes two batch widths.
			if (scrollPos >= scrollMax - scrollMaxInitial) {
				
				addImagesToView();
				scrollMax = scrollMax + scrollMaxInitial;
			}
			break;
		case 1:
			scrollPos = (int) (horizontalScrollview.getScrollX() - 1.0);
			// For a right row, stepping below 0 prepends a batch and moves the offset forward by
			// one batch width; with a width of 800, -1 becomes 799, keeping the visible images in
			// place.
			if (scrollPos < 0) {
				addImagesToView();
				scrollPos = scrollPos + scrollMaxInitial;
			}
			break;
		default:
			break;
		}

		horizontalScrollview.scrollTo(scrollPos, 0);

	}

	/**
	 * Left rows drop the first four children, the oldest batch since new ones are appended; right
	 * rows drop the last four one at a time, since new ones are prepended.
	 */
	private void removeOldViews() {

		switch (typeOfRow) {
		case 0:
			horizontalInnerLayout.removeViews(0, imageNameArray[rowNumber].length);
			break;
		case 1:
			for(int a = 0; a < imageNameArray[rowNumber].length; a++) {
				
				horizontalInnerLayout.removeViewAt(horizontalInnerLayout.getChildCount() - 1);
			}
			break;
		default:
			break;
		}

	}	

	/**
	 * Auto scrolling method
	 */
	private void startAutoScrolling() {

		// The null check keeps a second call from creating another timer.
		if (scrollTimer == null) {
			scrollTimer = new Timer();

			final Runnable Timer_Tick = new Runnable() {
				@Override
				public void run() {
					if (context != null) {
						moveScrollView();
					}
				}
			};

			if (scrollerSchedule != null) {
				scrollerSchedule.cancel();
				scrollerSchedule = null;
			}

			scrollerSchedule = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the step is posted to the UI
					// thread where views may be changed; the context cast requires an Activity,
					// and a null context after demolish stops the posting.
					if (context != null)
					{
						// runs each timer tick on the UI thread
						((Activity) context).runOnUiThread(Timer_Tick);
					}
				}
			};

			// First step after 70 ms, then every 70 ms.
			scrollTimer.schedule(scrollerSchedule, 70, 70);

		}

	}

	/**
	 * Cleans up the ImageView mainLayout views
	 */
	public void demolish() {

		if (horizontalInnerLayout.getChildCount() > 0) {

			BitmapDrawable tmpDrawableHolder;
			for (int i = 0; i < horizontalInnerLayout.getChildCount(); i++) {

				// Each child's drawable is cast to BitmapDrawable, so the row's images must be
				// bitmap resources.
				tmpDrawableHolder = (BitmapDrawable) ((ImageView) horizontalInnerLayout.getChildAt(i)).getDrawable();

				if (tmpDrawableHolder != null) {

					if (Build.VERSION.SDK_INT < 11) {
						((BitmapDrawable) ((ImageView) horizontalInnerLayout.getChildAt(i)).getDrawable()).getBitmap()
								.recycle();
					}

					((ImageView) horizontalInnerLayout.getChildAt(i)).setImageDrawable(null);
					((ImageView) horizontalInnerLayout.getChildAt(i)).setBackgroundDrawable(null);

					Logging.logInfoIfEnabled(TAG, "Demolishing ImageView # " + Integer.toString(i)
							+ " from SlidingRow number " + Integer.toString(rowNumber), 3);
				}

			}
			
			//Only do forced gc before Honeycomb.
			if (Build.VERSION.SDK_INT < 11) 
			{
				for (int i = 0; i < 2; i++) {

					System.gc();
				}
			}

		}

		// Nulling the context stops scroll steps and the creation callback but leaves the timer
		// running; destroy must also be called to cancel it.
		context = null;
	}

	/**
	 * Cleans up cancels all the timers
	 */
	public void destroy() {

		clearTimerTaks(scrollerSchedule);
		clearTimers(scrollTimer);

	}

	/**
	 * Must be called once with an Activity context before the row is laid out; the context is used
	 * by every later step.
	 */
	public void init(Context in_context) {

		this.context = in_context;
		
		addImagesToView();
		
		horizontalInnerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				fadeInSlidingRow();
				getScrollMaxAmount();
				startAutoScrolling();

				// Only handle the first layout pass
				if (horizontalInnerLayout.getViewTreeObserver().isAlive()) {
					// Removing the listener after the first pass means the fade, the measurement
					// and the timer start only once.
					horizontalInnerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

			}
		});
	}
	
	/**
	 * The listener is called 500 ms after the row's fade-in ends, unless demolish has run first.
	 */
	public void setOnSlidingRowCreatedListener(OnSlidingRowCreatedListener in_SlidingRowCreatedListener) {

		mSlidingRowCreatedInterfaceListener = in_SlidingRowCreatedListener;
	}

	/**
	 * For listener when sliding row is loaded and created in the MainView of
	 * the slider
	 * 
	 */
	public interface OnSlidingRowCreatedListener {

		public void onSlidingRowCreated();
	}

}
