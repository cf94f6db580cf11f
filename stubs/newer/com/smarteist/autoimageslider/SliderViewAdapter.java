// Stand-in for the autoimageslider library, which is not served here: only the members this app
// uses. The slides are plain views that SliderView pages through.
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

  public abstract static class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }
  }

  private final DataSetObservable observable = new DataSetObservable();

  public abstract int getCount();

  public abstract VH onCreateViewHolder(ViewGroup parent);

  public abstract void onBindViewHolder(VH viewHolder, int position);

  public final void notifyDataSetChanged() {
    observable.notifyChanged();
  }

  void registerDataSetObserver(DataSetObserver observer) {
    observable.registerObserver(observer);
  }
}
