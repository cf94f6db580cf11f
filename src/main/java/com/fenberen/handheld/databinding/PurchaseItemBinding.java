/*
 * Holds typed references to the views of the purchase_item layout and the Product bound to them.
 * The same inflate and bind factories are offered: the overloads without a component fill in
 * DataBindingUtil's default component and delegate to deprecated forms, which call ViewDataBinding
 * with R.layout.purchase_item. How Product values reach the text views is left to the subclass,
 * which implements setProduct.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.valmeria.fenberen.common.payment.Product;

public abstract class PurchaseItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView introComment;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ConstraintLayout purchaseItem;

  @NonNull
  public final TextView recurrence;

  /**
   * Written only by the subclass's setProduct; getProduct returns null until then.
   */
  @Bindable
  protected Product mProduct;

  /**
   * The subclass passes its own count of observable slots as _localFieldCount.
   */
  public PurchaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView comment, TextView introComment, TextView priceText, ConstraintLayout purchaseItem,
      TextView recurrence) {
    super(_bindingComponent, _root, _localFieldCount);
    this.comment = comment;
    this.introComment = introComment;
    this.priceText = priceText;
    this.purchaseItem = purchaseItem;
    this.recurrence = recurrence;
  }

  public abstract void setProduct(Product product);

  public Product getProduct() {
    return mProduct;
  }

  @NonNull
  public static PurchaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PurchaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PurchaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the concrete binding for purchase_item, attached to root only when attachToRoot is
    // true.
    return ViewDataBinding.<PurchaseItemBinding>inflateInternal(inflater, R.layout.purchase_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PurchaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row is returned unattached.
    return ViewDataBinding.<PurchaseItemBinding>inflateInternal(inflater, R.layout.purchase_item, null, false, component);
  }

  public static PurchaseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PurchaseItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from purchase_item.
    return (PurchaseItemBinding)bind(component, view, R.layout.purchase_item);
  }
}
