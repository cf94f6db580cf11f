/*
 * Base type for the account-and-settings screen binding. It holds the screen's buttons, text
 * views, dividers, margin views, constraint Groups and included toolbar, plus the
 * AccountAndSettingsViewModel that a subclass's setViewModel stores. It keeps no state beyond
 * these final fields and the view model. Its factories build it from a LayoutInflater or an
 * existing view through ViewDataBinding, all with one layout id. Subclasses pass every view
 * through the constructor, so the fields and the constructor's parameter list must change
 * together.
 */
package com.fenberen.handheld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel;

public abstract class FragmentAccountAndSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button accountEmailAction;

  @NonNull
  public final TextView accountEmailAddress;

  @NonNull
  public final TextView accountEmailTitle;

  public final View accountHorizontalLine;

  @NonNull
  public final View accountHorizontalLine1;

  @NonNull
  public final Button accountPlanLoggedInWithSubAction;

  @NonNull
  public final Button accountPlanLoggedOutAction;

  @NonNull
  public final Button accountPlanLoggedOutWithoutSubAction;

  @NonNull
  public final TextView accountPlanTitle;

  @NonNull
  public final TextView accountPlanTypeDescLoggedInWithSub;

  @NonNull
  public final TextView accountPlanTypeDescLoggedInWithoutSub;

  @NonNull
  public final TextView accountPlanTypeDescLoggedOut;

  @NonNull
  public final TextView accountPlanTypeInfoLoggedInWithSub;

  @NonNull
  public final TextView accountPlanTypeInfoLoggedInWithoutSub;

  @NonNull
  public final TextView accountPlanTypeInfoLoggedOut;

  public final View centerContentView;

  /**
   * Setting a ConstraintLayout Group's visibility applies it to every view the group references;
   * nothing in this class sets these groups.
   */
  public final Group emailGroup;

  public final Group guestGroup;

  public final View leftMarginView;

  public final Group noSubGroup;

  public final View rightMarginView;

  public final Group subGroup;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  @Bindable
  protected AccountAndSettingsViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observed local fields. Many
   * view parameters share a type, so a subclass that passes two of them in the wrong order still
   * compiles but wires the wrong view.
   */
  public FragmentAccountAndSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button accountEmailAction, TextView accountEmailAddress,
      TextView accountEmailTitle, View accountHorizontalLine, View accountHorizontalLine1,
      Button accountPlanLoggedInWithSubAction, Button accountPlanLoggedOutAction,
      Button accountPlanLoggedOutWithoutSubAction, TextView accountPlanTitle,
      TextView accountPlanTypeDescLoggedInWithSub,
      TextView accountPlanTypeDescLoggedInWithoutSub, TextView accountPlanTypeDescLoggedOut,
      TextView accountPlanTypeInfoLoggedInWithSub,
      TextView accountPlanTypeInfoLoggedInWithoutSub, TextView accountPlanTypeInfoLoggedOut,
      View centerContentView, Group emailGroup, Group guestGroup, View leftMarginView,
      Group noSubGroup, View rightMarginView, Group subGroup, ToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored unchanged in the field of the same name, with no null checks, so the
    // @NonNull promises depend on the caller.
    this.accountEmailAction = accountEmailAction;
    this.accountEmailAddress = accountEmailAddress;
    this.accountEmailTitle = accountEmailTitle;
    this.accountHorizontalLine = accountHorizontalLine;
    this.accountHorizontalLine1 = accountHorizontalLine1;
    this.accountPlanLoggedInWithSubAction = accountPlanLoggedInWithSubAction;
    this.accountPlanLoggedOutAction = accountPlanLoggedOutAction;
    this.accountPlanLoggedOutWithoutSubAction = accountPlanLoggedOutWithoutSubAction;
    this.accountPlanTitle = accountPlanTitle;
    this.accountPlanTypeDescLoggedInWithSub = accountPlanTypeDescLoggedInWithSub;
    this.accountPlanTypeDescLoggedInWithoutSub = accountPlanTypeDescLoggedInWithoutSub;
    this.accountPlanTypeDescLoggedOut = accountPlanTypeDescLoggedOut;
    this.accountPlanTypeInfoLoggedInWithSub = accountPlanTypeInfoLoggedInWithSub;
    this.accountPlanTypeInfoLoggedInWithoutSub = accountPlanTypeInfoLoggedInWithoutSub;
    this.accountPlanTypeInfoLoggedOut = accountPlanTypeInfoLoggedOut;
    this.centerContentView = centerContentView;
    this.emailGroup = emailGroup;
    this.guestGroup = guestGroup;
    this.leftMarginView = leftMarginView;
    this.noSubGroup = noSubGroup;
    this.rightMarginView = rightMarginView;
    this.subGroup = subGroup;
    this.toolbarInclude = toolbarInclude;
  }

  /**
   * getViewModel returns whatever the implementation last stored in mViewModel, or null before the
   * first call.
   */
  public abstract void setViewModel(@Nullable AccountAndSettingsViewModel viewModel);

  @Nullable
  public AccountAndSettingsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The three non-deprecated factories only add DataBindingUtil.getDefaultComponent() and forward
   * to the deprecated overload with the same parameters.
   */
  @NonNull
  public static FragmentAccountAndSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountAndSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountAndSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountAndSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates under root and attaches the result only when attachToRoot is true;
    // the same layout id appears in all three deprecated factories.
    return ViewDataBinding.<FragmentAccountAndSettingsBinding>inflateInternal(inflater, 2131558475, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAccountAndSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountAndSettingsBinding>inflateInternal(inflater, 2131558475, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAccountAndSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind expects a view inflated from this layout, and the cast returns the library's result as
    // this type.
    return (FragmentAccountAndSettingsBinding)bind(component, view, 2131558475);
  }
}
