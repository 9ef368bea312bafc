package com.nortenor.smartapps.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen: each page is a fragment with the title its tab shows, in the order
 * they were added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * addFrag is the only writer of these two lists, so they keep the same length and index i
	 * holds page i's fragment and title.
	 */
	private final List<Fragment> fragmentList = new ArrayList<Fragment>();
	private final List<String> fragmentTitleList = new ArrayList<String>();

	public ViewPagerAdapter(FragmentManager manager) {
		super(manager);
	}

	@Override
	public Fragment getItem(int position) {
		// position must be below getCount(), or the list throws.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	public void addFrag(Fragment fragment, String title) {
		fragmentList.add(fragment);
		fragmentTitleList.add(title);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragmentTitleList.get(position);
	}
}
