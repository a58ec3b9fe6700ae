/*
 * Builds a row of text tabs from a title list inside a horizontal scroll view. Tapping a tab
 * switches the attached ViewPager to that page and highlights the tab. setViewPager must be called
 * before any tab is tapped, and buttonSelected can be called from outside to keep the tabs in step
 * with the pager.
 */
package com.mitavia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.WMPTitleMode;

import java.util.ArrayList;

/**
 * 投资页顶部可横向滚动的标题栏，点击标题切换ViewPager
 */
public class MyPluginScrollView extends HorizontalScrollView {

	private LinearLayout titleLayout;
	private ViewPager viewPager;

	public MyPluginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitleList(ArrayList<WMPTitleMode> titleList) {
		// Old tabs are removed first, so calling this again replaces the whole row.
		titleLayout.removeAllViews();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		for (int i = 0; i < titleList.size(); i++) {
			TextView button = new TextView(getContext());
			button.setText(titleList.get(i).title);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			button.setGravity(Gravity.CENTER);
			button.setPadding(padding, 0, padding, 0);
			// Copied into a final local so each listener keeps its own position.
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
					buttonSelected(index);
				}
			});
			titleLayout.addView(button, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// The first tab starts highlighted; with an empty list there is no child at 0, so nothing
		// is coloured or scrolled.
		buttonSelected(0);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * 高亮第index个标题并把它滚动到可见
	 */
	public void buttonSelected(int index) {
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			TextView button = (TextView) titleLayout.getChildAt(i);
			button.setTextColor(getResources().getColor(
					i == index ? R.color.font_blue : R.color.font_gray));
		}
		View selected = titleLayout.getChildAt(index);
		if (selected != null) {
			// Centres the tab: a width of 1080 with the tab at left 900 and width 200 gives 900 -
			// 440 = 460. HorizontalScrollView clamps targets that fall outside its scroll range.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}
}
