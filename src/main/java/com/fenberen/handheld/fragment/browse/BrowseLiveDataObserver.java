/*
 * A single LiveData Observer type is shared by many screens, and it routes each change to a static
 * handler chosen by an integer id. The constructor stores the id and the object that owns the
 * handler. onChanged casts the target and the emitted value to the types that handler expects,
 * then calls it. Ids 0 to 13 each have their own handler, and any other id goes to the
 * navigation-command handler. The id and the target must match, because a mismatched pair fails at
 * the casts with ClassCastException.
 */
package com.fenberen.handheld.fragment.browse;

import androidx.lifecycle.Observer;

import com.fenberen.handheld.fragment.explore.ExploreFragment;
import com.fenberen.handheld.fragment.home.HomeViewModel;
import com.fenberen.handheld.fragment.login.LoginFragment;
import com.fenberen.handheld.fragment.myservice.LoginButtonViewModel;
import com.fenberen.handheld.fragment.myservice.MyServiceType;
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel;
import com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsFragment;
import com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsViewModel;
import com.fenberen.handheld.fragment.showscreen.ShowScreenCompilationFragment;
import com.fenberen.handheld.fragment.showscreen.tabs.ShowscreenRelatedFragment;
import com.fenberen.handheld.fragment.showscreen.tabs.ShowscreenTabsPagerAdapter;
import com.fenberen.handheld.fragment.subscription.SubscribeNowViewModel;
import com.fenberen.handheld.fragment.subscription.SubscriptionFragment;
import com.fenberen.handheld.fragment.subscription.SubscriptionViewModel;
import com.fenberen.handheld.fragment.viewmore.ViewMoreSearchResultsFragment;
import com.valmeria.fenberen.common.component.NavigationCommand;
import com.valmeria.fenberen.common.data.PageItem;
import com.valmeria.fenberen.common.data.SectionItem;
import com.valmeria.fenberen.common.fragment.LoadingViewModel;
import com.valmeria.fenberen.common.fragment.NavigationFragment;
import com.valmeria.fenberen.common.login.UserInfoState;
import com.valmeria.fenberen.common.login.UserPasswordLogin;

import java.util.List;

public final class BrowseLiveDataObserver implements Observer {
    public BrowseLiveDataObserver(int id, Object obj) {
        this.value = id;
        this.target = obj;
    }
    /**
     * Handler selector, fixed at construction; the switch in onChanged maps each id to its
     * handler.
     */
    public final int value;
    /**
     * Receiver passed as the first argument to the chosen handler; its runtime type must suit the
     * id.
     */
    public final Object target;

    @Override
    public final void onChanged(Object p0) {
        switch(value) {
            case 0: {
                // The emitted value is only cast, so a null emission reaches reference-typed
                // handlers as null.
                BrowsePageFragment.dispatchPageChange((BrowsePageFragment)(target), (PageItem)(p0));
                return;
            }
            case 1: {
                ExploreFragment.onPageItemReady((ExploreFragment)(target), (PageItem)(p0));
                return;
            }
            case 2: {
                // Unboxing the emitted Boolean throws NullPointerException if the LiveData emits
                // null.
                final boolean result = (Boolean)(p0);
                HomeViewModel.onHomePageChanged((HomeViewModel)(target), result);
                return;
            }
            case 3: {
                LoginFragment.onPasswordResetMessageEvent((LoginFragment)(target), (UserPasswordLogin.PasswordResetMessageEvent)(p0));
                return;
            }
            case 4: {
                // Ids 4, 7, 10 and 13 all receive a UserInfoState, each on a different receiver
                // type.
                LoginButtonViewModel.observeUserState((LoginButtonViewModel)(target), (UserInfoState)(p0));
                return;
            }
            case 5: {
                MyServiceViewModel.onMyServiceChanged((MyServiceViewModel)(target), (MyServiceType)(p0));
                return;
            }
            case 6: {
                AccountAndSettingsFragment.setPlanTypeDescription((AccountAndSettingsFragment)(target), (String)(p0));
                return;
            }
            case 7: {
                AccountAndSettingsViewModel.onUserInfoChanged((AccountAndSettingsViewModel)(target), (UserInfoState)(p0));
                return;
            }
            case 8: {
                // Here the target is the tabs pager adapter rather than a fragment, and the value
                // is passed on as a raw List.
                ShowScreenCompilationFragment.updateTabs((ShowscreenTabsPagerAdapter)(target), (List)(p0));
                return;
            }
            case 9: {
                ShowscreenRelatedFragment.submitRelatedItems((ShowscreenRelatedFragment)(target), (SectionItem)(p0));
                return;
            }
            case 10: {
                SubscribeNowViewModel.onUserInfoChanged((SubscribeNowViewModel)(target), (UserInfoState)(p0));
                return;
            }
            case 11: {
                SubscriptionFragment.showPurchaseMessage((SubscriptionFragment)(target), (SubscriptionViewModel.PurchaseMessage)(p0));
                return;
            }
            case 12: {
                ViewMoreSearchResultsFragment.bindPage((ViewMoreSearchResultsFragment)(target), (PageItem)(p0));
                return;
            }
            case 13: {
                LoadingViewModel.onUserInfoChanged((LoadingViewModel)(target), (UserInfoState)(p0));
                return;
            }
            // Any id outside 0 to 13, including negative ones, is treated as a navigation command.
            default: {
                NavigationFragment.onNavigationCommand((NavigationFragment)(target), (NavigationCommand)(p0));
                return;
            }
        }
    }
}
