/*
 * Holds a fixed list of page views that VerticalViewPager.setAdapter adds as children in list
 * order.
 */
package com.zhima.verticalviewpager;

import android.view.View;

import java.util.List;

/**
 * 竖直翻页的页面列表
 */
public class VerticalAdapter {

	private List<View> views;

	public VerticalAdapter(List<View> views) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public View getView(int position) {
		return views.get(position);
	}
}
