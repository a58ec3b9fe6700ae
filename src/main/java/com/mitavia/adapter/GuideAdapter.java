package com.mitavia.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pages of the first-run guide: views shown in order, like the banner's.
 */
public class GuideAdapter extends HandViewAdapter {

	/**
	 * Arguments are in the opposite order to the parent's; the context is not kept.
	 */
	public GuideAdapter(List<View> views, Context context) {
		super(context, views);
	}
}
