package com.fenberen.handheld.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the child fragments of the concert view (info, tracks, related; on tablets only the last
 * two).
 */
public class ConcertViewFragmentViewPagerAdapter extends FragmentPagerAdapter {

	/** The paged fragments, in page order. */
	public ArrayList<Fragment> viewPagerFragments;

	public ConcertViewFragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		viewPagerFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return viewPagerFragments.get(position);
	}

	@Override
	public int getCount() {
		return viewPagerFragments == null ? 0 : viewPagerFragments.size();
	}

	/**
	 * The tags the fragment manager gave the paged fragments, in page order, so they can be found
	 * again with findFragmentByTag after the view is recreated.
	 */
	public String[] exportFragTags() {
		String[] tags = new String[getCount()];
		for (int i = 0; i < tags.length; i++) {
			tags[i] = viewPagerFragments.get(i).getTag();
		}
		return tags;
	}
}
