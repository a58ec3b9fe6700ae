/*
 * Fixed three-page pager that creates a new fragment for each requested position: 0 shows unused
 * coupons, 1 used coupons, and any other position expired ones.
 */
package com.mitavia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mitavia.framgent.RateCouponUnusedFragment;
import com.mitavia.framgent.RateCouponUsedFragment;
import com.mitavia.framgent.RateCouponZexpiredFragment;

/**
 * The three rate-coupon tabs: unused, used, expired.
 */
public class RateCouponFragmentPagerAdapter extends FragmentPagerAdapter {

	public RateCouponFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new RateCouponUnusedFragment();
		case 1:
			return new RateCouponUsedFragment();
		// Every position past 1 maps to the expired page; getCount keeps the pager within 0 to 2.
		default:
			return new RateCouponZexpiredFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
