/*
 * Holds typed references to the views of the subscription_fragment layout and the
 * SubscriptionViewModel bound to them, and offers the same inflate and bind factories as the other
 * bindings. Two product rows are exposed as nested PurchaseItemBinding objects, item1 and item2.
 * The loader and toolbar includes are nested bindings too, so their child views are reached
 * through those objects. Overloads without a component supply DataBindingUtil's default component
 * and delegate to deprecated forms that call ViewDataBinding with R.layout.subscription_fragment.
 * The subclass fills every field through the constructor and implements setViewModel.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.subscription.SubscriptionViewModel;

public abstract class SubscriptionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView background;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Guideline guideHeader;

  @NonNull
  public final ImageView imageViewLogo;

  /**
   * item1 and item2 are separate bindings of the purchase_item layout; each carries its own
   * Product variable.
   */
  @NonNull
  public final PurchaseItemBinding item1;

  @NonNull
  public final PurchaseItemBinding item2;

  /**
   * Included loader layout, held as its own binding.
   */
  @NonNull
  public final CreateAccountLayoutBinding loaderView;

  @NonNull
  public final ConstraintLayout productContainer;

  @NonNull
  public final Button restoreButton;

  @NonNull
  public final TextView subMessage;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView termtext;

  @NonNull
  public final ConstraintLayout titleContainer;

  /**
   * Included toolbar layout, held as its own binding.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  /**
   * Written only by the subclass's setViewModel; getViewModel returns null until then.
   */
  @Bindable
  protected SubscriptionViewModel mViewModel;

  /**
   * Nested bindings are passed in already bound; the subclass creates them from its binding array.
   */
  public SubscriptionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView background, ConstraintLayout content, Guideline guideHeader,
      ImageView imageViewLogo, PurchaseItemBinding item1, PurchaseItemBinding item2,
      CreateAccountLayoutBinding loaderView, ConstraintLayout productContainer, Button restoreButton,
      TextView subMessage, TextView subTitle, TextView termtext, ConstraintLayout titleContainer,
      ToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.content = content;
    this.guideHeader = guideHeader;
    this.imageViewLogo = imageViewLogo;
    this.item1 = item1;
    this.item2 = item2;
    this.loaderView = loaderView;
    this.productContainer = productContainer;
    this.restoreButton = restoreButton;
    this.subMessage = subMessage;
    this.subTitle = subTitle;
    this.termtext = termtext;
    this.titleContainer = titleContainer;
    this.toolbarInclude = toolbarInclude;
  }

  public abstract void setViewModel(SubscriptionViewModel viewModel);

  public SubscriptionViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component supplied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Whether the tree is added to root depends on attachToRoot.
    return ViewDataBinding.<SubscriptionFragmentBinding>inflateInternal(inflater, R.layout.subscription_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the fragment's view is returned unattached.
    return ViewDataBinding.<SubscriptionFragmentBinding>inflateInternal(inflater, R.layout.subscription_fragment, null, false, component);
  }

  public static SubscriptionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubscriptionFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from subscription_fragment; the superclass looks up the
    // binding by that layout id.
    return (SubscriptionFragmentBinding)bind(component, view, R.layout.subscription_fragment);
  }
}
