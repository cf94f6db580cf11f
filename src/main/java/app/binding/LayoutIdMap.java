package app.binding;

import androidx.lifecycle.i0_2;

import java.util.HashMap;

public abstract class LayoutIdMap {
    /**
     * Keys include the resource directory and the "_0" suffix, so a lookup must use the exact
     * string.
     */
    public static final HashMap layoutIds;
    static {
        layoutIds = new HashMap(31);
        i0_2.w(2131558428, layoutIds, "layout/activity_main_0", 2131558429, "layout/browse_item_0");
        i0_2.w(2131558444, layoutIds, "layout/content_track_item_0", 2131558445, "layout/create_account_fragment_0");
        layoutIds.put("layout/fragment_about_0", 2131558474);
        // One Integer is shared so the sw600dp and default variants resolve to the same id.
        Integer accountAndSettingsLayout = 2131558475;
        // Both qualifier variants need their own key, because the map does no fallback between
        // directories.
        layoutIds.put("layout-sw600dp/fragment_account_and_settings_0", accountAndSettingsLayout);
        layoutIds.put("layout/fragment_account_and_settings_0", accountAndSettingsLayout);
        layoutIds.put("layout/fragment_communication_0", 2131558476);
        i0_2.w(2131558477, layoutIds, "layout/fragment_contact_us_0", 2131558478, "layout/fragment_explore_0");
        i0_2.w(2131558479, layoutIds, "layout/fragment_home_0", 2131558480, "layout/fragment_main_0");
        i0_2.w(2131558481, layoutIds, "layout/fragment_my_service_0", 2131558482, "layout/fragment_privacy_term_0");
        i0_2.w(2131558483, layoutIds, "layout/fragment_show_screen_0", 2131558484, "layout/fragment_show_screen_tab_info_0");
        i0_2.w(2131558485, layoutIds, "layout/fragment_show_screen_tab_related_0", 2131558486,
                "layout/fragment_show_screen_tab_tracks_0");
        i0_2.w(2131558487, layoutIds, "layout/fragment_splash_0", 2131558488, "layout/fragment_subscribe_now_0");
        i0_2.w(2131558489, layoutIds, "layout/fragment_view_more_0", 2131558490, "layout/fragment_view_more_search_results_0");
        i0_2.w(2131558491, layoutIds, "layout/hero_tile_0", 2131558492, "layout/image_tile_0");
        i0_2.w(2131558497, layoutIds, "layout/login_fragment_0", 2131558604, "layout/purchase_item_0");
        i0_2.w(2131558609, layoutIds, "layout/slider_0", 2131558610, "layout/subscription_fragment_0");
        i0_2.w(2131558612, layoutIds, "layout/swimlane_tile_0", 2131558613, "layout/thumbnail_tile_0");
        layoutIds.put("layout/toolbar_0", 2131558614);
    }

}
