package com.fenberen.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.handheld.fragments.MainHomeFragment;
import com.fenberen.utils.Logging;

/**
 * Base for adapters backed by the Object[] data array. Subclasses set the margin and border
 * options before init and before views are created.
 */
public abstract class FenberenBaseAdapter extends BaseAdapter implements Logging.MessageLogger {
    private static final String TAG = FenberenBaseAdapter.class.getSimpleName();

    // Logging state
    private final boolean qLogging = false;
    // The URL key Attribute for Image Loading
    protected String qImageURLKey;

    protected boolean mAddLeftMarginToEachConcertRowItem = false;
    protected boolean mIsRightMarginDynamic = false;
    protected int mBordersDrawableResourceId = 0;
    // Visual width of the screen
    protected int screenWidth = 0;
    protected int divisor = 0;
    protected int[] mImageDimensions;
    protected int layoutWidth;
    protected Context context;
    protected int in_stub_id;
    private Drawable mBorderDrawable;
    protected Object[] data;

    /**
     * The value is assigned directly to leftMargin, which is in pixels; modView passes the result
     * of FenberenActivity.getDPfromInt. Only the first child gets the margin, and layouts other than
     * RelativeLayout or LinearLayout are left unchanged.
     */
    protected void addLeftMarginToEachItem(ViewGroup viewGroup, int marginLeftInDp) {
        // Get the first view to carry the margin
        View firstChild = viewGroup.getChildAt(0);

        if (viewGroup instanceof RelativeLayout) {
            ((RelativeLayout.LayoutParams) firstChild.getLayoutParams()).leftMargin = marginLeftInDp;
        } else if (viewGroup instanceof LinearLayout) {
            ((LinearLayout.LayoutParams) firstChild.getLayoutParams()).leftMargin = marginLeftInDp;
        }
    }

    /**
     * Will set the right margin of the last item in the adapter if the flag 'isRightMarginDynamic' is set to true
     */
    protected void doDynamicRightMargin(final int position, View view) {

        // The view must be a ViewGroup whose first child has MarginLayoutParams, otherwise a
        // ClassCastException is thrown. Non-last positions are reset to 0 because row views are
        // recycled and would otherwise keep a previous last row's margin.
        if (mIsRightMarginDynamic) {
            // get current margin params
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) view).getChildAt(0).getLayoutParams();
            if (position == (data.length - 1)) {
                // turn on dynamic margin will only affect the last element in an adapter
                marginParams.rightMargin = FenberenActivity.getDPfromInt(MainHomeFragment.horzScrollViewItemLeftPadding);
            } else {
                // turn off dynamic margin
                marginParams.rightMargin = 0;
            }

            // force the view to re-layout the new margin
            ((ViewGroup) view).getChildAt(0).setLayoutParams(marginParams);
        }
    }

    /**
     * Get the AdapterData
     *
     * @return The Array of Objects in the Adapter
     */
    public Object[] getAdapterData() {
        return data;
    }

    public int getCount() {
        // A null data array counts as empty.
        return data == null ? 0 : data.length;
    }

    @TargetApi(21)
    public void init() {
        // Call after setBorderLayoutResourceId. Otherwise mBorderDrawable stays null and modView
        // sets no borders. Id 0 means no border.
        if (mBordersDrawableResourceId != 0) {
            // Context.getDrawable(int) exists only from API 21; older devices use the deprecated
            // Resources overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBorderDrawable = FenberenApplication.Fenberen.getDrawable(mBordersDrawableResourceId);
            } else {
                mBorderDrawable = FenberenApplication.Fenberen.getResources().getDrawable(mBordersDrawableResourceId);
            }
        }
    }

    /**
     * Adapters do not log messages.
     *
     * @param aMessage the log message
     * @param aLevel   the logging level the message should be logged at (i.e. info, error, debug...)
     */
    @Override
    public void logMessage(final String aMessage, final int aLevel) {
    }

    /**
     * Applies the configured options to a row view. When a border is set, the first child must be
     * a ViewGroup.
     */
    protected void modView(ViewGroup view) {
        // CHECK TO SEE IF WE HAVE ANY CUSTOM ADAPTER CHANGES TO MAKE
        if (mAddLeftMarginToEachConcertRowItem) {
            addLeftMarginToEachItem(view, FenberenActivity.getDPfromInt(MainHomeFragment.horzScrollViewItemLeftPadding));
        }

        // If this Adapter view has a background drawable set on each item
        if (mBorderDrawable != null) {
            // loop through all elements of Linear layout.
            // TODO: Remove duplicate references to top Child for setting the background thumbnail drawable
            for (int i = 0; i < ((ViewGroup) view.getChildAt(0)).getChildCount(); i++) {
                // Are we looking at the album art?
                if (((ViewGroup) view.getChildAt(0)).getChildAt(i) instanceof ImageView) {
                    // Set the background drawable
                    setBackgroudDrawableOnLayout(((ViewGroup) view.getChildAt(0)).getChildAt(i), mBorderDrawable);
                }
            }
        }
    }

    public void setAddLeftMarginToEachItem(boolean aAddLeftMarginToEachConcertRowItem) {
        this.mAddLeftMarginToEachConcertRowItem = aAddLeftMarginToEachConcertRowItem;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    protected void setBackgroudDrawableOnLayout(final View view, Drawable drawable) {
        // View.setBackground exists from API 16; older devices use the deprecated setter.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public void setBorderLayoutResourceId(int resoucreId) {
        mBordersDrawableResourceId = resoucreId;
    }

    /**
     * @param divisor Integer indicating how to divide the image
     */
    public void setDivisor(int divisor) {
        this.divisor = divisor;
    }

    public void setImageURLKey(String imageURLKey) {
        this.qImageURLKey = imageURLKey;
    }

    public void setisRightMarginDynamic(boolean aIsRightMarginDynamic) {
        this.mIsRightMarginDynamic = aIsRightMarginDynamic;
    }

    /**
     * This static class is implemented to contain
     * and hold the references to concert elements
     * in a listing
     *
     */
    public static class ViewHolder {
        public SimpleDraweeView image;
        public TextView titletext;
        public TextView artist;
    }
}
