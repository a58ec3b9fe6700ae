package com.mitavia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pager over the investment tab's product pages, one fragment per borrow type.
 */
public class MyFragmentPagerAdapter extends ViewPagerAdapter {

	/**
	 * Position equals index in the fragments list.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
