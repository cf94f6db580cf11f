/*
 * Supplies one SpotlightGridViewFragment per entry of the "spotlight_tiers" array in the tiers
 * map, each created with that entry's "system_label" and the fixed tier types. Live fragments are
 * tracked in a SparseArray keyed by position: they are added in instantiateItem and removed in
 * destroyItem. That array lets hidden-state changes and the "current page" flag reach fragments
 * that already exist. Page titles are indexed by position into the SpotlightTiers title array,
 * which must line up with the tiers array.
 */
package com.fenberen.handheld.fragments.superspotlight;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syrelia.json.SpotlightTiers;
import com.fenberen.handheld.fragments.SpotlightFragment;
import com.fenberen.utils.Logging;

import java.util.HashMap;

public class SuperSpotlightViewPagerAdapter extends FragmentStatePagerAdapter implements
        Logging.MessageLogger {

    private final String TAG = SuperSpotlightViewPagerAdapter.class.getSimpleName();
    private final boolean qLogging = false;
    /**
     * The same two tier types are passed to every page.
     */
    String[] spotlightTierTypes = {"concerts", "tracks"};
    /**
     * Holds only the fragments currently instantiated by the pager, not all pages.
     */
    private SparseArray<SpotlightGridViewFragment> qViewPagerFragments = new SparseArray<>();
    SpotlightTiers qSpotlightTiers;
    Object[] qSpotlights;

    public SuperSpotlightViewPagerAdapter(FragmentManager fm, SpotlightTiers spotlightTiers) {
        super(fm);
        qSpotlightTiers = spotlightTiers;
        HashMap tiers = qSpotlightTiers.getSpotlightTiersMap();
        // The tiers map must hold an Object[] under "spotlight_tiers", and its length is the page
        // count.
        qSpotlights = (Object[]) tiers.get("spotlight_tiers");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        qViewPagerFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public void dispatchOnHiddenChanged(boolean state) {
        for (int x = 0; x < qViewPagerFragments.size(); x++) {
            qViewPagerFragments.valueAt(x).onHiddenChanged(state);
        }
    }

    @Override
    public int getCount() {
        return qSpotlights.length;
    }

    public SparseArray getCurrentViewPagerFragments() {
        return qViewPagerFragments;
    }

    @Override
    public SpotlightGridViewFragment getItem(int position) {
        // Each tier entry must be a HashMap with a non-null "system_label" value, which is
        // converted with toString.
        HashMap spotlight = (HashMap) qSpotlights[position];
        final String spotlightSystemLabel = spotlight.get("system_label").toString();

        return SpotlightGridViewFragment.newInstance(spotlightSystemLabel, spotlightTierTypes);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return qSpotlightTiers.getSpotlightTierTitles()[position];
    }

    public SpotlightGridViewFragment getRegisteredFragment(int position) {
        return qViewPagerFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a restored fragment instead of calling getItem, so the
        // fragment is recorded here rather than in getItem.
        final SpotlightGridViewFragment spotlightFragment = (SpotlightGridViewFragment) super
                .instantiateItem(container, position);

        qViewPagerFragments.put(position, spotlightFragment);

        return spotlightFragment;
    }

    /**
     * The body is empty, so messages are discarded even though qLogging exists.
     */
    @Override
    public void logMessage(String message, int logLevel) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Whenever the pager sets its primary page, every tracked fragment is told whether it is
        // the current one.
        updateCurrentViewPagerValueForAll((Fragment) object);
    }

    /**
     * Only fragments whose flag would change are updated. Example: with pages 0, 1 and 2
     * registered and page 1 primary, page 1 gets true and pages 0 and 2 get false, each only if
     * its value differed.
     */
    public void updateCurrentViewPagerValueForAll(Fragment fragment) {

        for (int x = 0; x < getCurrentViewPagerFragments().size(); x++) {
            final SpotlightFragment spotlightFragment = qViewPagerFragments.valueAt(x);

            if (spotlightFragment != null) {
                boolean toggleGallery = spotlightFragment.equals(fragment);
                if (spotlightFragment.getIsCurrentViewPagerFragment() != toggleGallery) {
                    int logLevel = toggleGallery ? Log.DEBUG : Log.WARN;

                    logMessage("updateCurrentViewPagerValueForAll :: sfn = "
                            + "[" + spotlightFragment.getSpotlightSystemLabel() + "]" +
                            ", toggleGallery = " + "[" + toggleGallery + "]", logLevel);
                    spotlightFragment.setCurrentViewPagerFragment(toggleGallery);
                }
            }
        }
    }

    /**
     * Replaces the tier source and the spotlight array, then makes the pager re-query the count
     * and pages.
     */
    public void updateData(SpotlightTiers spotlightTiersData) {
        qSpotlightTiers = spotlightTiersData;
        qSpotlights = (Object[]) qSpotlightTiers.getSpotlightTiersMap().get("spotlight_tiers");
        notifyDataSetChanged();
    }
}
