/*
 * Creates the data binding object for an inflated layout of this module. The static block fills
 * INTERNAL_LAYOUT_ID_LOOKUP at class load, and that table turns a resource id into a local index
 * from 1 to 30. getDataBinder switches on that index, checks the root view's tag against the
 * expected "layout/..._0" string and constructs the matching binding class. Unknown ids give null,
 * while a known id with a missing or unexpected tag throws. getLayoutId and convertBrIdToString
 * answer from the LayoutIdMap and DataBindingKeys tables, and collectDependencies returns two
 * further mappers.
 */
package com.fenberen.handheld;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.binding.DataBindingKeys;
import app.binding.LayoutIdMap;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * mean "not a layout of this mapper" in getDataBinder.
     */
    private static final int LAYOUT_ACTIVITYMAIN = 1;
    private static final int LAYOUT_BROWSEITEM = 2;
    private static final int LAYOUT_CONTENTTRACKITEM = 3;
    private static final int LAYOUT_CREATEACCOUNTFRAGMENT = 4;
    private static final int LAYOUT_FRAGMENTABOUT = 5;
    private static final int LAYOUT_FRAGMENTACCOUNTANDSETTINGS = 6;
    private static final int LAYOUT_FRAGMENTCOMMUNICATION = 7;
    private static final int LAYOUT_FRAGMENTCONTACTUS = 8;
    private static final int LAYOUT_FRAGMENTEXPLORE = 9;
    private static final int LAYOUT_FRAGMENTHOME = 10;
    private static final int LAYOUT_FRAGMENTMAIN = 11;
    private static final int LAYOUT_FRAGMENTMYSERVICE = 12;
    private static final int LAYOUT_FRAGMENTPRIVACYTERM = 13;
    private static final int LAYOUT_FRAGMENTSHOWSCREEN = 14;
    private static final int LAYOUT_FRAGMENTSHOWSCREENTABINFO = 15;
    private static final int LAYOUT_FRAGMENTSHOWSCREENTABRELATED = 16;
    private static final int LAYOUT_FRAGMENTSHOWSCREENTABTRACKS = 17;
    private static final int LAYOUT_FRAGMENTSPLASH = 18;
    private static final int LAYOUT_FRAGMENTSUBSCRIBENOW = 19;
    private static final int LAYOUT_FRAGMENTVIEWMORE = 20;
    private static final int LAYOUT_FRAGMENTVIEWMORESEARCHRESULTS = 21;
    private static final int LAYOUT_HEROTILE = 22;
    private static final int LAYOUT_IMAGETILE = 23;
    private static final int LAYOUT_LOGINFRAGMENT = 24;
    private static final int LAYOUT_PURCHASEITEM = 25;
    private static final int LAYOUT_SLIDER = 26;
    private static final int LAYOUT_SUBSCRIPTIONFRAGMENT = 27;
    private static final int LAYOUT_SWIMLANETILE = 28;
    private static final int LAYOUT_THUMBNAILTILE = 29;
    /**
     * The highest index, 30, equals the number of layouts, the table capacity below and the count
     * of switch cases, so adding a layout means a new constant, a put and a case.
     */
    private static final int LAYOUT_TOOLBAR = 30;
    /**
     * Keyed by R.layout resource id and valued by the local index; it is sized for the 30 entries
     * it receives.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

    static {
        // Runs once at class load, before any method can read the table; a layout left out here
        // makes getDataBinder return null for it even if a case exists below.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.browse_item, LAYOUT_BROWSEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_track_item, LAYOUT_CONTENTTRACKITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_account_fragment, LAYOUT_CREATEACCOUNTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_and_settings, LAYOUT_FRAGMENTACCOUNTANDSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_communication, LAYOUT_FRAGMENTCOMMUNICATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_us, LAYOUT_FRAGMENTCONTACTUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_explore, LAYOUT_FRAGMENTEXPLORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_service, LAYOUT_FRAGMENTMYSERVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_privacy_term, LAYOUT_FRAGMENTPRIVACYTERM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_screen, LAYOUT_FRAGMENTSHOWSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_screen_tab_info, LAYOUT_FRAGMENTSHOWSCREENTABINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_screen_tab_related, LAYOUT_FRAGMENTSHOWSCREENTABRELATED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_screen_tab_tracks, LAYOUT_FRAGMENTSHOWSCREENTABTRACKS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscribe_now, LAYOUT_FRAGMENTSUBSCRIBENOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_more, LAYOUT_FRAGMENTVIEWMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_more_search_results, LAYOUT_FRAGMENTVIEWMORESEARCHRESULTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hero_tile, LAYOUT_HEROTILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_tile, LAYOUT_IMAGETILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.purchase_item, LAYOUT_PURCHASEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slider, LAYOUT_SLIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_fragment, LAYOUT_SUBSCRIPTIONFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.swimlane_tile, LAYOUT_SWIMLANETILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.thumbnail_tile, LAYOUT_THUMBNAILTILE);
        // Each local index from 1 to 30 is used by exactly one put.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    }

    /**
     * Returns null for layouts not in the table; for a known layout it returns a new binding or
     * throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View view, int layoutId) {
        // A layout id never put above yields 0, fails the check below and falls through to return
        // null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Positive means registered, since the table holds only the values 1 to 30.
        if (localizedLayoutId > 0) {
            // The tag is read only after the id is known, so views of unknown layouts may carry
            // any tag or none.
            final Object tag = view.getTag();
            if (tag == null) {
                // A known layout with an untagged root is treated as an error rather than as a
                // null result.
                throw new RuntimeException("view must have a tag");
            }
            // Every value from 1 to 30 has a case, and each case either returns or throws.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYMAIN: {
                    // The literal is the receiver of equals, so a tag of another type or another
                    // string simply fails the test and the case throws below.
                    if ("layout/activity_main_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.ActivityMainBindingImpl(mBindingComponent, view);
                    }
                    // The message names the received tag; for example, a root tagged
                    // "layout/browse_item_0" reaching this case is rejected and reported here.
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case LAYOUT_BROWSEITEM: {
                    if ("layout/browse_item_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.BrowseItemBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for browse_item is invalid. Received: " + tag);
                }
                case LAYOUT_CONTENTTRACKITEM: {
                    if ("layout/content_track_item_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.ContentTrackItemBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for content_track_item is invalid. Received: " + tag);
                }
                case LAYOUT_CREATEACCOUNTFRAGMENT: {
                    if ("layout/create_account_fragment_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.CreateAccountFragmentBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for create_account_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTABOUT: {
                    if ("layout/fragment_about_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentAboutBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                }
                // The only layout with two variants sharing one resource id; the tag alone picks
                // the binding class.
                case LAYOUT_FRAGMENTACCOUNTANDSETTINGS: {
                    // The sw600dp tag gives the Sw600dp binding and the plain tag gives the
                    // default one; any other tag falls through to the exception.
                    if ("layout-sw600dp/fragment_account_and_settings_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentAccountAndSettingsBindingSw600dpImpl(mBindingComponent, view);
                    }
                    if ("layout/fragment_account_and_settings_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentAccountAndSettingsBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_account_and_settings is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTCOMMUNICATION: {
                    if ("layout/fragment_communication_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentCommunicationBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_communication is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTCONTACTUS: {
                    if ("layout/fragment_contact_us_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentContactUsBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contact_us is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTEXPLORE: {
                    if ("layout/fragment_explore_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentExploreBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_explore is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTHOME: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentHomeBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTMAIN: {
                    if ("layout/fragment_main_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentMainBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTMYSERVICE: {
                    if ("layout/fragment_my_service_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentMyServiceBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_my_service is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPRIVACYTERM: {
                    if ("layout/fragment_privacy_term_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentPrivacyTermBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_privacy_term is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSHOWSCREEN: {
                    if ("layout/fragment_show_screen_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentShowScreenBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_show_screen is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSHOWSCREENTABINFO: {
                    if ("layout/fragment_show_screen_tab_info_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentShowScreenTabInfoBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_show_screen_tab_info is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSHOWSCREENTABRELATED: {
                    if ("layout/fragment_show_screen_tab_related_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentShowScreenTabRelatedBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_show_screen_tab_related is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSHOWSCREENTABTRACKS: {
                    if ("layout/fragment_show_screen_tab_tracks_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentShowScreenTabTracksBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_show_screen_tab_tracks is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSPLASH: {
                    if ("layout/fragment_splash_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentSplashBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSUBSCRIBENOW: {
                    if ("layout/fragment_subscribe_now_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentSubscribeNowBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_subscribe_now is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTVIEWMORE: {
                    if ("layout/fragment_view_more_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentViewMoreBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_view_more is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTVIEWMORESEARCHRESULTS: {
                    if ("layout/fragment_view_more_search_results_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.FragmentViewMoreSearchResultsBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_view_more_search_results is invalid. Received: " + tag);
                }
                // The tile and item layouts from here on follow the same pattern as the screens
                // above: one accepted tag and one binding class per case.
                case LAYOUT_HEROTILE: {
                    if ("layout/hero_tile_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.HeroTileBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hero_tile is invalid. Received: " + tag);
                }
                case LAYOUT_IMAGETILE: {
                    if ("layout/image_tile_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.ImageTileBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for image_tile is invalid. Received: " + tag);
                }
                case LAYOUT_LOGINFRAGMENT: {
                    if ("layout/login_fragment_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.LoginFragmentBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_PURCHASEITEM: {
                    if ("layout/purchase_item_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.PurchaseItemBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for purchase_item is invalid. Received: " + tag);
                }
                // Every accepted tag in this switch ends in _0; a root tagged with any other
                // suffix is rejected.
                case LAYOUT_SLIDER: {
                    if ("layout/slider_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.SliderBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for slider is invalid. Received: " + tag);
                }
                case LAYOUT_SUBSCRIPTIONFRAGMENT: {
                    if ("layout/subscription_fragment_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.SubscriptionFragmentBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for subscription_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_SWIMLANETILE: {
                    if ("layout/swimlane_tile_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.SwimlaneTileBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for swimlane_tile is invalid. Received: " + tag);
                }
                case LAYOUT_THUMBNAILTILE: {
                    if ("layout/thumbnail_tile_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.ThumbnailTileBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for thumbnail_tile is invalid. Received: " + tag);
                }
                // Last case; a new layout needs its own case like this one, as well as its own
                // constant and put above.
                case LAYOUT_TOOLBAR: {
                    if ("layout/toolbar_0".equals(tag)) {
                        return new com.fenberen.handheld.databinding.ToolbarBindingImpl(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
                }
            }
        }
        // Null here means the id belongs to no layout of this mapper, not that binding failed.
        return null;
    }

    /**
     * Handles layouts whose binding spans several root views; this mapper builds no binding from
     * an array and returns null on every path that does not throw.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View[] view, int layoutId) {
        // A null or empty array gives null before the table is consulted, so view[0] below is
        // never out of range.
        if(view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked; the remaining views are not examined.
            final Object tag = view[0].getTag();
            if (tag == null) {
                // As in the single-view method, a known layout with an untagged first view throws.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Reached both for unknown ids and for known ids whose first view is tagged.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0 without touching the table.
        if (tag == null) {
            return 0;
        }
        // Values in LayoutIdMap.layoutIds must be Integer for this cast to succeed; any other type
        // throws ClassCastException.
        Integer tmpVal = (Integer) LayoutIdMap.layoutIds.get(tag);
        // A missing tag also gives 0, the same "unknown" value used elsewhere in this mapper;
        // unboxing happens only after the null check, so it cannot throw.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Whatever the lookup yields is returned as is, including null if it yields none; a
        // non-String value makes the cast throw.
        String tmpVal = (String) DataBindingKeys.idToName.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added, and a new list with new mapper instances is
        // built on every call.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.valmeria.fenberen.common.DataBinderMapperImpl());
        // The caller receives the base adapters mapper first, then the common module's mapper.
        return result;
    }
}
