/*
 * Serves a fixed list of fragments to a ViewPager, one per page, in list order.
 */
package com.sytezo.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页的 ViewPager 适配器，每页一个 Fragment
 */
public class GuideViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public GuideViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so changes to it show up in getCount and getItem.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Position must be below getCount(), or List.get throws.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
