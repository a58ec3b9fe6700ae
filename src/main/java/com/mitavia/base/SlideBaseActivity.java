/*
 * Activity base that adds a SlidingLayout after the BaseActivity setup.
 */
package com.mitavia.base;

import android.os.Bundle;

import com.mitavia.slidingfinishview.SlidingLayout;

/**
 * 侧滑关闭页面基类
 */

public class SlideBaseActivity extends BaseActivity {
	protected SlidingLayout m_slidView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When IS_FROM_SPLASH_AD is true, no SlidingLayout is created and m_slidView stays null,
		// so subclasses must check it before use.
		boolean is_from_splash_ad = getIntent().getBooleanExtra("IS_FROM_SPLASH_AD", false);
		if(!is_from_splash_ad){
			m_slidView = new SlidingLayout(this);
		}
	}
}
