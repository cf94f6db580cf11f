/*
 * Lists terms as cleaned text, each with an optional thumbnail taken from the same position in the
 * parallel thumbUrls array and sized by a dimension resource. Rows alternate between two
 * background selectors, and the button-backgrounds flag picks which layout is inflated for a new
 * row.
 */
package com.fenberen.core;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrelia.json.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.utils.Logging;

public class TermsAdapter_new extends BaseAdapter
{
    private Context context;
    private Object terms[];
    private String thumbUrls[];
    private boolean buttonBackgroundsOn = false; //flag to indicate whether to use position or button backgrounds
    private final static String TAG = TermsAdapter_new.class.getSimpleName();
    /**
     * Pixel width read from a dimension resource and placed in every thumbnail URL.
     */
    private int calculatedImgWidth = 0;
    
    //Alternating row backgrounds
    private int[] colors = {         
            R.drawable.concertbrowse_oddrow_selector,
            R.drawable.concertbrowse_evenrow_selector
    };
    
    public TermsAdapter_new(Context in_Context, Object in_terms[], String in_thumbUrls[])
    {
        this.context = in_Context;
        this.terms = in_terms;
        this.thumbUrls = in_thumbUrls; 
        
        calculatedImgWidth = context.getResources().getDimensionPixelSize(R.dimen.termsAdapterImageWidth);
    }
    
    public int getCount()
    {
        return terms == null ? 0 : terms.length;
    }

    public Object getItem(int position)
    {
        // No bounds or null check, so callers must stay within getCount.
        return terms[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    static class ViewHolder 
    {
        TextView termView;
        SimpleDraweeView termImage;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder = null;
        String imgURL = null;
        
        // Any failure here, whether a null array, a short array or a null entry, leaves the URL
        // null. The image is then cleared, so a recycled row does not keep its previous thumbnail.
        try
        {
          // Example: "t" with a width of 120 becomes "t/width/120/quality/80".
          imgURL = thumbUrls[position].toString() + "/width/" + calculatedImgWidth + "/quality/80";
        }
        catch (Exception e)
        {
          imgURL = null;
          Logging.logInfoIfEnabled(TAG, "Missing term thumb image URL", 3);
        }

        if (view == null)
        {        
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The flag is read only when a row is inflated, so changing it later leaves recycled
            // rows in their old layout.
            view = vi.inflate(useButtonBackgrounds() ? R.layout.fenberen_tv_channels : R.layout.termitem_new, parent,false);
            
            holder = new ViewHolder();
            holder.termView = (TextView) view.findViewById(R.id.termlistitem);
            holder.termImage = (SimpleDraweeView) view.findViewById(R.id.termlistimage);
            
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag(); 
        }
        
        holder.termView.setText(Utils.cleanTerm(terms[position].toString()));
        
        // Position 0 takes the odd-row selector and position 1 the even-row one, alternating from
        // there.
        int color = position % colors.length;
         
        view.setBackgroundResource(colors[color]);
        
        // The URL kept in the tag skips reloading when a recycled row shows the same image again.
        if (holder.termImage.getTag() == null || !holder.termImage.getTag().equals(imgURL))
        {
            if (imgURL != null)
            {
                holder.termImage.setTag(imgURL);
                holder.termImage.setImageURI(Uri.parse(imgURL));
            }
            else
            {
                holder.termImage.setTag(null);
                holder.termImage.setImageURI((Uri) null);
            }
        }
        return view;
    }
    
    
    /**
     * Should be set before rows are first inflated, since existing rows keep their layout.
     */
    public void setButtonBackgroundsOnorOff(boolean in_ButtonBackgroundFlag) {
        
      this.buttonBackgroundsOn = in_ButtonBackgroundFlag;
    }
    
    public boolean useButtonBackgrounds() {
        
        return this.buttonBackgroundsOn;
        
    }
    
}
