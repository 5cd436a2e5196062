/*
 * Feeds a ViewPager fragments and tab titles from two parallel collections that SetSubFragments
 * supplies after construction.
 */
package com.elvevex.fuwuquapp.server.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SubFragmentsAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> m_subFragments;
	private String[] m_subTitles;

	public SubFragmentsAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int position) {
		return m_subFragments.get(position);
	}

	@Override
	public int getCount() {
		return m_subFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return m_subTitles[position];
	}

	/**
	 * getCount, getItem and getPageTitle read these fields, so this must run before the pager
	 * queries the adapter, and subTitles needs at least as many entries as subFragments.
	 */
	public void SetSubFragments(ArrayList<Fragment> subFragments, String[] subTitles) {
		this.m_subFragments = subFragments;
		this.m_subTitles = subTitles;
	}

}
