/*
 * Builds a banner header: a pager of RollFocusView pages, one per ad item or three placeholders
 * when no list is given, plus a row of indicator dots in viewgroup. initData creates the pages,
 * the dots, a page listener that moves the highlighted dot, and a roller that advances the page
 * every 5 s by messaging a Handler on the creating thread. The roller thread starts on attach and
 * stops on detach. A single tap on a page that has a URL opens it in WebViewActivity.
 */
package com.mitavia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitavia.R;
import com.mitavia.activity.WebViewActivity;
import com.mitavia.adapter.HandViewAdapter;
import com.mitavia.data.StaticData;
import com.mitavia.model.ADBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A rotating banner header whose indicator dots follow the page. A single rotation thread runs while
 * the view is attached to a window.
 */
public class BenefitListHeaderView extends LinearLayout implements RollViewpage.OnSingleTouchListener {

	private Context mContext;
	private Intent toWebViewIntent;
	private View inflate;
	private RollViewpage handViewpage;
	/**
	 * Index of the shown page, shared by the page listener and the roller thread, so a manual
	 * swipe also changes where rotation continues.
	 */
	private int currentPage = 0;
	private RollFocusView galleryImageView;
	private HandViewAdapter handViewAdapter;
	private List<ADBean.ADItemBean> galleryImage;
	/**
	 * One dot per page, rebuilt together with advs in initData. The page listener indexes it by
	 * page position.
	 */
	private ImageView[] imageViews = null;
	private ViewGroup viewgroup;
	public List<View> advs = null;
	private volatile Thread rollThread;
	private Runnable roller;

	public BenefitListHeaderView(Context context, List<ADBean.ADItemBean> galleryImage) {
		super(context);
		// Items are copied into a new list, so later changes to the caller's list do not alter the
		// pages.
		this.galleryImage = new ArrayList<ADBean.ADItemBean>();
		this.galleryImage.addAll(galleryImage);
		mContext = context;
		inflate = LayoutInflater.from(context).inflate(R.layout.benefit_header_view, this, true);
		initView();
		initData();
		uiOnClick();
	}

	public BenefitListHeaderView(Context context) {
		super(context);
		// Leaves galleryImage null, so initData builds three placeholder pages and no tap listener
		// is registered.
		mContext = context;
		inflate = LayoutInflater.from(context).inflate(R.layout.benefit_header_view, this, true);
		initView();
		initData();
	}

	private void initView() {
		handViewpage = (RollViewpage) inflate.findViewById(R.id.homelistheaderview_rollview);
		viewgroup = (ViewGroup) inflate.findViewById(R.id.news_toutiao_handview_viewgroup);
		// The pager size follows Util.getViewHeight, which gives the banner ratio at full screen
		// width.
		int starHeight = Util.getViewHeight();
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(StaticData.ScreenWidth, starHeight);
		handViewpage.setLayoutParams(lytp);

	}
	
	public void updateHeaderData(List<ADBean.ADItemBean> galleryImage) {
		if (this.galleryImage == null) {
			this.galleryImage = new ArrayList<ADBean.ADItemBean>();
		}
		// Replaces the contents rather than the list reference. A null argument throws from
		// addAll.
		this.galleryImage.clear();
		this.galleryImage.addAll(galleryImage);
		// initData rebuilds the pages and replaces the dots in viewgroup with a fresh set.
		initData();
		// A running rotation thread is not restarted. Its loop reads the advs field, so it wraps
		// over the new page count.
		uiOnClick();
	}

	private void initData() {
		advs = new ArrayList<View>();
		if (galleryImage != null) {
			for (int i = 0; i < galleryImage.size(); i++) {
				galleryImageView = new RollFocusView(mContext);
				galleryImageView.initUIdata(mContext, galleryImage.get(i).getImageURL(), galleryImage.get(i).getUrl());
				advs.add(galleryImageView);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				galleryImageView = new RollFocusView(mContext);
				galleryImageView.initUIdata(mContext, i);
				advs.add(galleryImageView);
			}
			DebugLogUtil.d("xxm4", "到这里了");
		}
		// With an offscreen limit of 3, up to three pages on each side of the current one stay
		// created.
		handViewAdapter = new HandViewAdapter(mContext, advs);
		handViewpage.setAdapter(handViewAdapter);
		handViewpage.setOffscreenPageLimit(3);

		// 绑定一个匿名监听器
		handViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			// 选中页面时
			public void onPageSelected(int arg0) {
				// Storing the selected page lets the roller continue from a page the user swiped
				// to.
				currentPage = arg0;
				for (int i = 0; i < advs.size(); i++) {
					if (i == arg0) {
						imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur2);
					}
				}
			}

			// 滑动状态改变时
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			// 滑动时
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		// 设置imageviews数组
		viewgroup.removeAllViews();
		// The dot array has the same length as advs, which onPageSelected relies on when indexing
		// it.
		imageViews = new ImageView[advs.size()];
		for (int i = 0; i < advs.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			// Dot size and margins are in pixels, not dp.
			LayoutParams lytp2 = new LayoutParams(14, 14);
			lytp2.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(lytp2);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur2);
			}
			viewgroup.addView(imageViews[i]);
		}
		// 一个Handler
		Handler handler = new Handler() {
			// 处理具体消息
			@Override
			public void handleMessage(Message msg) {
				// The Handler is bound to the looper of the thread that ran initData, so page
				// changes requested by the roller run there. msg.what carries the page index.
				handViewpage.setCurrentItem(msg.what);// 设置显示页面
				super.handleMessage(msg);
			}
		};

		// 单开一条线程线程
		roller = new Runnable() {
			public void run() {
				while (rollThread == Thread.currentThread()) {
					// 设置图片滚动时间间隔
					try {
						Thread.sleep(5000);
						// Advances and wraps: with three pages the order is 0, 1, 2, 0. With no
						// pages it stays at 0.
						currentPage = currentPage + 1;
						if (currentPage > advs.size() - 1) {
							currentPage = 0;
						}
						handler.sendEmptyMessage(currentPage);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only one rotation thread runs. An attach that is not preceded by a detach keeps the
		// existing thread.
		if (rollThread == null) {
			rollThread = new Thread(roller);
			rollThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Thread t = rollThread;
		// Clearing the field before interrupting ends the roller loop and cuts its 5 s sleep
		// short.
		rollThread = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onSingleTouch() {
		// The current page index selects the ad item, so galleryImage must still match the pages
		// shown.
		int item = Integer.valueOf(handViewpage.getCurrentItem());
		if (!TextUtils.isEmpty(galleryImage.get(item).getUrl())) {
			toWebViewIntent = new Intent(mContext, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(StaticData.WEBHELPURLTAG, 68);
			bundle.putString(StaticData.ADWEBVIEWTAG, galleryImage.get(item).getUrl());
			bundle.putInt("AD_FROM_TAG", 116);
			toWebViewIntent.putExtras(bundle);
			mContext.startActivity(toWebViewIntent);
		}
	}

	/**
	 * Registers this view for single taps. It is called by the list-taking constructor and by
	 * updateHeaderData.
	 */
	public void uiOnClick() {
		handViewpage.setOnSingleTouchListener(this);
	}

}
