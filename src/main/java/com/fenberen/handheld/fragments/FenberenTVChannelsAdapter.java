/*
 * Binds two parallel arrays, channel terms and thumbnail base URLs, to list rows. Each row shows a
 * cleaned term name beside a thumbnail sized from the width given to the constructor. Rows are
 * recycled through a view holder kept in the row's tag, so layout sizing runs only when a row is
 * first inflated, while text and image are rebound on every call.
 */
package com.fenberen.handheld.fragments;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.Utils;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

/**
 * Custom adapter used to display the terms within a Fenberen channel
 */
public class FenberenTVChannelsAdapter extends BaseAdapter {
	
	private final static String TAG = FenberenTVChannelsAdapter.class.getSimpleName();
	public boolean isListviewScrolling = false;
	private Context context;
	private LayoutInflater inflater;
	private String[] terms,urls;
	private int imageWidth;
	
	public FenberenTVChannelsAdapter(Context c, String[] term, String[]imageUrls, int thumbImageWidth) {
		context = c;		
		terms = term;
		urls = imageUrls;
		imageWidth = thumbImageWidth;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null term array gives an empty list instead of an exception; urls is not checked here,
		// and a null or shorter urls array is handled later in getView.
		return (terms == null) ? 0 : terms.length;
	}

	@Override
	public String getItem(int position) {		
		return terms[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// create or reuse the row view showing the term name and its 16:9 thumbnail
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		String url = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qellotv_listview_item, parent, false);
			holder = new ViewHolder();
			holder.termView = (TextView) convertView.findViewById(R.id.channel_name);
			holder.termImage = (ImageView) convertView.findViewById(R.id.channel_image);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.termImage.getLayoutParams();
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageLayoutParams.width = imageWidth;
            // The height follows a 16:9 ratio from the width and is rounded up; for example, a
            // width of 100 gives 100 / 1.777… = 56.25, which becomes 57.
            imageLayoutParams.height = (int) Math.ceil(imageWidth / (16f / 9f));
            holder.termImage.setLayoutParams(imageLayoutParams);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.termView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The label gets the same height as the thumbnail so both fill the same row band.
            layoutParams.height = (int) Math.ceil(imageWidth / (16f / 9f));
            holder.termView.setLayoutParams(layoutParams);
			// Storing the holder in the tag lets recycled rows skip the findViewById and sizing
			// work above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}			

		try {
			// Indexing throws when urls is null or shorter than terms, and the catch turns either
			// case into a null URL; otherwise the row width and a quality of 80 are appended to
			// the base URL as path segments.
			url = urls[position].toString() + "/width/" + imageWidth + "/quality/80/";
		} catch (Exception e) {
			url = null;
			Logging.logInfoIfEnabled(TAG, "Missing term thumb image URL, using default resource image instead", Log.DEBUG);
		}
		holder.termView.setText(Utils.cleanTerm(terms[position].toString()));
		if (url != null) {
			// The URL is also kept as the image view's tag, and the else branch clears both tag
			// and drawable so a recycled row never keeps the previous row's picture.
			holder.termImage.setTag(url);
			holder.termImage.setImageURI(Uri.parse(url));
		} else {
			holder.termImage.setTag(null);
			holder.termImage.setImageDrawable(null);
		}
		
	    return convertView;
	}

	private static class ViewHolder {
		TextView termView;
		ImageView termImage;
	}
}
