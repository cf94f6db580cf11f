/*
 * Adapts an array of stage maps into image views, each loading the map's "image" URL with a width
 * and quality suffix. Every constructor ends in init, which stores the context, data and
 * placeholder, works out the image width and height (from Stage.dynamicStageImageWidthAndHeight,
 * or taken as given when overridden), scales the width by a HeapReaper ratio for the requested
 * image size, and calls the base init. getView reuses rows through a view holder, reapplies size
 * and aspect ratio, and on TV builds with a border layout toggles a blue border on focus.
 * updateStages reruns init with new data only when both sizes are supplied, then refreshes.
 */
package com.fenberen.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrelia.json.Stage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.utils.HeapReaper;

import java.util.HashMap;

public class StageAdapter
  extends FenberenBaseAdapter
{
  /**
   * Field initializers run before a constructor body, so these defaults hold for the first two
   * constructors.
   */
  private boolean overrideDynamicWidthAndHeight = false;
  private boolean setStageBackgroundColor = true;
  private LinearLayout stageGalleryBorderFocusedLayout;
  private int heapRespectfulImageSize;
  
  public StageAdapter(Context in_Context, int in_fenberenSessionCalled, Object[] data, int in_border, int in_numImageLoads, int in_imageHeight)
  {
    init(in_Context, in_fenberenSessionCalled, data, in_border, in_numImageLoads, in_imageHeight);
  }
  
  public StageAdapter(Context in_Context, int in_fenberenSessionCalled, Object[] data, int in_border, int in_numImageLoads, int in_imageHeight, LinearLayout stageGalleryBorderFocusedLayout)
  {
    this.stageGalleryBorderFocusedLayout = stageGalleryBorderFocusedLayout;
    
    init(in_Context, in_fenberenSessionCalled, data, in_border, in_numImageLoads, in_imageHeight);
  }
  
  public StageAdapter(Context in_Context, int in_fenberenSessionCalled, Object[] data, int in_border, int[] imageDimensions, boolean overrideDynamicWidthAndHeight, int mBordersDrawableResourceId)
  {
    // Set before init, which reads the flag to decide whether the two dimensions are used as
    // given.
    this.overrideDynamicWidthAndHeight = overrideDynamicWidthAndHeight;
    this.mBordersDrawableResourceId = mBordersDrawableResourceId;
    this.setStageBackgroundColor = false;
    init(in_Context, in_fenberenSessionCalled, data, in_border, imageDimensions[0], imageDimensions[1]);
  }
  
  public Object getItem(int position)
  {
    // A null data array yields 0 as the item and 0 as the id.
    return this.data == null ? Integer.valueOf(0) : this.data[position];
  }
  
  public long getItemId(int position)
  {
    return this.data == null ? 0L : position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder = null;
    View resultView = convertView;
    String tmpImgURL = null;
    // A position past the end is clamped to the last item, so with five items position 7 shows
    // item 4; data must be non-null and non-empty here.
    if (this.data.length <= position) {
      position = this.data.length - 1;
    }
    HashMap tmpData = null;
    // A null entry returns convertView as it came, without binding anything.
    if (this.data[position] != null)
    {
      tmpData = (HashMap)this.data[position];
      try
      {
        tmpImgURL = (String)tmpData.get(this.qImageURLKey);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // The suffix is appended with no leading slash, so "base/" with a size of 300 becomes
      // "base/width/300/quality/80/".
      tmpImgURL = tmpImgURL + "width/" + this.heapRespectfulImageSize + 
        "/quality/80/";
      if (resultView == null)
      {
        LayoutInflater vi = (LayoutInflater)this.context.getSystemService("layout_inflater");
        resultView = vi.inflate(R.layout.stageitem, parent, false);
        
        holder = new ViewHolder();
        
        holder.image = ((SimpleDraweeView)resultView.findViewById(R.id.stageimage));
        holder.image.getHierarchy().setPlaceholderImage(this.in_stub_id);
        if (this.setStageBackgroundColor) {
          holder.image.setBackgroundColor(ContextCompat.getColor(this.context, R.color.black));
        }
        resultView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)resultView.getTag();
      }
      // Size is reapplied on every bind, so recycled views follow the current dimensions; 320 by
      // 180 gives an aspect ratio of about 1.78.
      holder.image.getLayoutParams().width = this.mImageDimensions[0];
      holder.image.getLayoutParams().height = this.mImageDimensions[1];
      holder.image.setAspectRatio((float) this.mImageDimensions[0] / this.mImageDimensions[1]);
      
      modView((ViewGroup)resultView);
      
      holder.image.setTag(tmpImgURL);
      
      doDynamicRightMargin(position, resultView);
      
      holder.image.setImageURI(Uri.parse(tmpImgURL));
      
      if ((FenberenApplication.isTVBuild()) && (this.stageGalleryBorderFocusedLayout != null)) {
        resultView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
          public void onFocusChange(View v, boolean hasFocus)
          {
            // Losing focus leaves the drawable null, which clears the border on the shared layout.
            Drawable blueBorderDrawable = null;
            if (hasFocus)
            {
              Resources activityRes = FenberenApplication.Fenberen.getResources();
              
              blueBorderDrawable = ContextCompat.getDrawable(StageAdapter.this.context, activityRes
                .getIdentifier("border_blue", "drawable", StageAdapter.this.context
                .getPackageName()));
            }
            StageAdapter.this.setBackgroudDrawableOnLayout(StageAdapter.this.stageGalleryBorderFocusedLayout, blueBorderDrawable);
          }
        });
      }
    }
    return resultView;
  }
  
  protected void init(Context in_Context, int in_fenberenSessionCalled, Object[] data, int in_border, int in_numImageLoads, int in_imageHeight)
  {
    this.context = in_Context;
    this.data = data;
    this.in_stub_id = in_border;
    
    int[] imageDimensions = null;
    if (!this.overrideDynamicWidthAndHeight) {
      imageDimensions = Stage.dynamicStageImageWidthAndHeight(in_fenberenSessionCalled, in_numImageLoads, in_imageHeight);
    } else {
      imageDimensions = new int[] { in_numImageLoads, in_imageHeight };
    }
    setImageDimensionValues(imageDimensions);
    
    int maxMem = HeapReaper.getMaxMemoryHeapSize();
    int heapRespectfulFromMaxMem = HeapReaper.getRespectfulHeapFromMaxMemory(maxMem);
    
    float imageViewRatioFromHeapSize = HeapReaper.getImageViewRatioFromHeapSize(heapRespectfulFromMaxMem);
    
    // Example: a width of 400 with a ratio of 0.75 requests images 300 pixels wide.
    this.heapRespectfulImageSize = Math.round(imageDimensions[0] * imageViewRatioFromHeapSize);
    
    setImageURLKey("image");
    
    // The base init runs last, after every field it may read has been set.
    super.init();
  }
  
  public void setImageDimensionValues(int[] imageDimensions)
  {
    this.mImageDimensions = imageDimensions;
  }
  
  public void updateStages(Object[] data, int in_fenberenSessionCalled, Integer in_numImageLoads, Integer in_imageHeight)
  {
    // With either size null the data array is not replaced; only a refresh is requested.
    if ((in_numImageLoads != null) && (in_imageHeight != null)) {
      init(this.context, in_fenberenSessionCalled, data, this.in_stub_id, in_numImageLoads.intValue(), in_imageHeight.intValue());
    }
    notifyDataSetChanged();
  }
}
