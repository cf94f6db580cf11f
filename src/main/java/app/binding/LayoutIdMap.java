/*
 * Maps layout keys to integer layout ids in one shared table, filled once when the class loads.
 * Each key is a resource folder, a slash, then the layout name with a "_0" suffix. Lookups go
 * through the raw HashMap, so a caller gets back an Object that must be cast to Integer, or null
 * for an unknown key.
 */
package app.binding;

import java.util.HashMap;

public abstract class LayoutIdMap {
    public static final HashMap layoutIds;
    static {
        // The table ends up with 31 keys, and only two of them share an id.
        layoutIds = new HashMap(31);
        layoutIds.put("layout/activity_main_0", 2131558428);
        layoutIds.put("layout/browse_item_0", 2131558429);
        layoutIds.put("layout/content_track_item_0", 2131558444);
        layoutIds.put("layout/create_account_fragment_0", 2131558445);
        layoutIds.put("layout/fragment_about_0", 2131558474);
        // One boxed id is shared by the sw600dp key and the default key, so both screen-width
        // variants resolve to the same layout id.
        Integer accountAndSettingsLayout = 2131558475;
        layoutIds.put("layout-sw600dp/fragment_account_and_settings_0", accountAndSettingsLayout);
        layoutIds.put("layout/fragment_account_and_settings_0", accountAndSettingsLayout);
        layoutIds.put("layout/fragment_communication_0", 2131558476);
        layoutIds.put("layout/fragment_contact_us_0", 2131558477);
        layoutIds.put("layout/fragment_explore_0", 2131558478);
        layoutIds.put("layout/fragment_home_0", 2131558479);
        layoutIds.put("layout/fragment_main_0", 2131558480);
        layoutIds.put("layout/fragment_my_service_0", 2131558481);
        layoutIds.put("layout/fragment_privacy_term_0", 2131558482);
        layoutIds.put("layout/fragment_show_screen_0", 2131558483);
        layoutIds.put("layout/fragment_show_screen_tab_info_0", 2131558484);
        layoutIds.put("layout/fragment_show_screen_tab_related_0", 2131558485);
        layoutIds.put("layout/fragment_show_screen_tab_tracks_0", 2131558486);
        layoutIds.put("layout/fragment_splash_0", 2131558487);
        layoutIds.put("layout/fragment_subscribe_now_0", 2131558488);
        layoutIds.put("layout/fragment_view_more_0", 2131558489);
        layoutIds.put("layout/fragment_view_more_search_results_0", 2131558490);
        layoutIds.put("layout/hero_tile_0", 2131558491);
        layoutIds.put("layout/image_tile_0", 2131558492);
        layoutIds.put("layout/login_fragment_0", 2131558497);
        layoutIds.put("layout/purchase_item_0", 2131558604);
        layoutIds.put("layout/slider_0", 2131558609);
        layoutIds.put("layout/subscription_fragment_0", 2131558610);
        layoutIds.put("layout/swimlane_tile_0", 2131558612);
        layoutIds.put("layout/thumbnail_tile_0", 2131558613);
        layoutIds.put("layout/toolbar_0", 2131558614);
    }

}
