// Stand-in for the autoimageslider library, which is not served here: only the members this app
// uses. A ViewPager showing one slide per page of the SliderViewAdapter.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages through the adapter's slides as a plain ViewPager and rebuilds every page on each
 * notifyDataSetChanged; unlike the library's SliderView, nothing cycles on its own and no page
 * indicator shows.
 */
public class SliderView extends ViewPager {

  public SliderView(Context context) {
    super(context);
  }

  public SliderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public <VH extends SliderViewAdapter.ViewHolder> void setSliderAdapter(final SliderViewAdapter<VH> sliderAdapter) {
    final PagerAdapter pagerAdapter = new PagerAdapter() {
      @Override
      public int getCount() {
        return sliderAdapter.getCount();
      }

      @NonNull
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VH holder = sliderAdapter.onCreateViewHolder(container);
        sliderAdapter.onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
      }

      @Override
      public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
      }

      @Override
      public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
      }

      @Override
      public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
      }
    };
    sliderAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        pagerAdapter.notifyDataSetChanged();
      }
    });
    setAdapter(pagerAdapter);
  }
}
