/*
 * Declares the binding base for the fragment_communication layout. Public final fields hold the
 * views passed in by a concrete subclass, and mViewModel holds the current CommunicationViewModel.
 * The static inflate and bind methods create an instance through ViewDataBinding, using either the
 * default component or a given one.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.R;
import com.fenberen.handheld.fragment.communication.CommunicationViewModel;

public abstract class FragmentCommunicationBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView consent;

  @NonNull
  public final Button contactUs;

  @NonNull
  public final LinearLayout description;

  @NonNull
  public final ImageView imageViewFenberenLogoHeader;

  @NonNull
  public final ConstraintLayout loadingZone;

  /**
   * Written by the subclass's setViewModel; getViewModel returns it as is, and it is null until
   * set.
   */
  @Bindable
  protected CommunicationViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass registers; the
   * views are stored without checks.
   */
  public FragmentCommunicationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttons, TextView consent, Button contactUs, LinearLayout description,
      ImageView imageViewFenberenLogoHeader, ConstraintLayout loadingZone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttons = buttons;
    this.consent = consent;
    this.contactUs = contactUs;
    this.description = description;
    this.imageViewFenberenLogoHeader = imageViewFenberenLogoHeader;
    this.loadingZone = loadingZone;
  }

  public abstract void setViewModel(@Nullable CommunicationViewModel viewModel);

  @Nullable
  public CommunicationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses DataBindingUtil's default component; with attachToRoot true the inflated layout is added
   * to root.
   */
  @NonNull
  public static FragmentCommunicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCommunicationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCommunicationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommunicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_communication and returns its binding cast to
    // this type.
    return ViewDataBinding.<FragmentCommunicationBinding>inflateInternal(inflater, R.layout.fragment_communication, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCommunicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCommunicationBinding>inflateInternal(inflater, R.layout.fragment_communication, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCommunicationBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing view; the cast assumes the view was inflated from
    // fragment_communication.
    return (FragmentCommunicationBinding)bind(component, view, R.layout.fragment_communication);
  }
}
