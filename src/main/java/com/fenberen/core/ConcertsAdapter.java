package com.fenberen.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.utils.HeapReaper;
import com.fenberen.utils.Logging;

import java.util.HashMap;

/**
 * Each data element must be a HashMap holding the image URL key, "concert_name" and "artist_name".
 */
public class ConcertsAdapter extends FenberenBaseAdapter {

	public static final String TAG = ConcertsAdapter.class.getSimpleName();

	protected String[] colors = { "#002A35", "#00151B" };

	protected int concert_view_id;

	private int mAnimationResId = 0;

	/**
	 * @param context	Caller's context
	 * @param data		Adapter's data array
	 * @param width		Screen's width
	 * @param in_stub_id Incoming stub id
	 * @param concert_view_id	R.layout.concert_view, R.layout.concert_mod_top10_view	
	 * @param in_image_width	The layoutWidth for the images in the concert_view 
	 */
	public ConcertsAdapter(Context context, Object[] data, int width, int in_stub_id, int concert_view_id, int in_image_width) {
		// This constructor passes no animation resource (0).
		init(context, data, width, in_stub_id, concert_view_id, in_image_width, 0);
	}

	public ConcertsAdapter(Context context, Object[] data, int width, int in_stub_id, int concert_view_id,
			int inFullscreenWidth, int animationResId) {
		init(context, data, width, in_stub_id, concert_view_id, inFullscreenWidth, animationResId);
	}

	public ConcertsAdapter(Context context, Object[] data, int width,
			int in_stub_id, int concert_view_id, int in_image_width,
			boolean inAddLeftMarginToEachConcertRowItem, int animationResId) {

		// Set before init, because init passes the screenWidth field (not inWidth) to
		// setImageDimensionValues.
		this.mAddLeftMarginToEachConcertRowItem = inAddLeftMarginToEachConcertRowItem;
		screenWidth = width;

		init(context, data, width, in_stub_id,
				concert_view_id, in_image_width, animationResId);
	}

	public Object getItem(int position) {
		// Returns null only when data is null; a position outside the array still throws.
		return (data == null ? null : data[position]);
	}

	public long getItemId(int list_position) {
		return list_position;
	}

	public View getView(int list_position, View theRecycledViewObject, ViewGroup parent) {

		View mainView;

		// Assumes data is non-null and this entry is a HashMap, otherwise the cast or index
		// throws.
		HashMap obj = (HashMap) data[list_position];

		String parsedObjImageURLString;

		// Example: a base URL with mImageDimensions[0] = 300 becomes base +
		// "/width/300/quality/70/".
		parsedObjImageURLString = (String) obj.get(qImageURLKey) + "/width/" + String.valueOf(mImageDimensions[0]) + "/quality/70/";

		FenberenBaseAdapter.ViewHolder holder;

		// The holder is stored as the view's tag, so recycled views must come from this adapter's
		// own layout.
		if (theRecycledViewObject==null) {
			holder = new FenberenBaseAdapter.ViewHolder();
			mainView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(concert_view_id, parent, false);

			holder.image = (SimpleDraweeView) mainView.findViewById(R.id.concertimage);
			holder.artist = (TextView) mainView.findViewById(R.id.concertartist);
			holder.titletext = (TextView) mainView.findViewById(R.id.concerttitle);

			mainView.setTag(holder);
		} else {
			mainView = theRecycledViewObject;
			holder = (FenberenBaseAdapter.ViewHolder) theRecycledViewObject.getTag();
		}

		// Runs on every bind, for both new and recycled views.
		modView((ViewGroup) mainView);

		LinearLayout.LayoutParams params;

		//Set the image layout params
		params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
		params.width = mImageDimensions[0];
		params.height = mImageDimensions[1];
		holder.image.setLayoutParams(params);
		holder.image.setAspectRatio(0.707f);

		//Set the artist text view params
		params = (LinearLayout.LayoutParams) holder.artist.getLayoutParams();
		params.width = layoutWidth;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		holder.artist.setLayoutParams(params);
		holder.artist.setGravity(Gravity.CENTER_HORIZONTAL);

		params = (LinearLayout.LayoutParams) holder.titletext.getLayoutParams();
		params.width = layoutWidth;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		holder.titletext.setLayoutParams(params);

		//Do the dynamic margin and re-adjust as necessary
		doDynamicRightMargin(list_position, mainView);

		/**
		 * Only if the imageViewTag and parsedImageURLString are equal do we NOT download a different image.
		 */
		if (holder.image.getTag() != null && holder.image.getTag().equals(parsedObjImageURLString)) {
			Logging.logInfoIfEnabled(TAG, "Not setting titleText, artist, or calling to download the image.  Tag has not changed.", Log.WARN);
		} else {
			holder.titletext.setText((String) obj.get("concert_name"));
			holder.artist.setText((String) obj.get("artist_name"));

			//Here we set the TAG
			holder.image.setTag(parsedObjImageURLString);

			Uri imageUri = Uri.parse(parsedObjImageURLString);
			holder.image.setImageURI(imageUri);
		}

		return mainView;
	}

	/**
	 * The data, layout id and image key are set first, then image sizes are derived from
	 * screenWidth and inFullscreenWidth.
	 */
	public void init(Context con, Object[] inData, int inWidth, int in_stub_id, int in_concert_view_id, int inFullscreenWidth, int animationResId) {

		context = con;
		data = inData;
		concert_view_id = in_concert_view_id;
		this.in_stub_id = in_stub_id;
		mAnimationResId = animationResId;

		HeapReaper.getMaxMemoryHeapSize();
		HeapReaper.getRespectfulHeapMemorySize(con);

		//Here we set the image URL key
		this.setImageURLKey("image3x4");
		
		/**
		 * Set the screenWidth and layoutWidth of the FenberenBaseAdapter, since we extend it, this will set the properties up
		 * appropriately. 
		 */
		setImageDimensionValues(screenWidth, inFullscreenWidth);
	}

	/**
	 * Here we not only set the values in the FenberenBaseAdapter, but in this class the <code>layoutWidth</code> is set as well.
	 */
	public void setImageDimensionValues(int inWidth, int inFullscreenWidth) {
		//Keep these ...
		screenWidth = inWidth;
		// layoutWidth sets both the image width and the width of the artist and title text views.
		layoutWidth = inFullscreenWidth;

		//Calculate the image dimensions for the new width and height ...
		mImageDimensions = new int[] {layoutWidth, FenberenActivity.get3x4ImageHeightFromWidth(layoutWidth)};
	}

	/**
	 * Replaces the whole array and rebinds. Rows whose URL is unchanged keep their existing text
	 * and image.
	 */
	public void updateConcerts(Object[] inData) {
		data = inData;
		notifyDataSetChanged();
	}
}
