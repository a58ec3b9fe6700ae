/*
 * Shows the user's investments split over three pages, each a fragment in a ViewPager, with a text
 * header and an indicator image for each page. Tapping a header and swiping a page both go through
 * selectTab, which moves the pager and recolours the headers. This keeps the headers and the pager
 * in step whichever way the page changes. The order of fragments in the list must match the INDID,
 * RETRUNEDMONEY and EDNDID constants, because those values serve both as pager positions and as
 * tab ids.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.mitavia.R;
import com.mitavia.adapter.ViewPagerAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.framgent.EndDidFragment;
import com.mitavia.framgent.InDidFragment;
import com.mitavia.framgent.RetrunedMoneyFragment;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看投资详情
 * 
 */
public class NewMyInvestmentActivity extends SlideBaseActivity {
	private TitleBar myInvestmenTitleBar;
	private TextView inDid;
	private TextView retrunedMoney;
	private TextView endDid;
	private ImageView inDidSelect;
	private ImageView retrunedMoneySelect;
	private ImageView endSelect;
	private ViewPager didViewPage;// 导航展示
	private List<Fragment> didListFragment = new ArrayList<Fragment>();// 导航切换
	private PagerAdapter mPgAdapter;// 导航页面列表
	/**
	 * Used both as ViewPager positions and as selectTab ids; they match the order in which initUI
	 * adds the fragments.
	 */
	private static final int INDID = 0;
	private static final int RETRUNEDMONEY = 1;
	private static final int EDNDID = 2;
	/**
	 * Static, and set to the latest instance in onCreate.
	 */
	public static Context context;
	public static FragmentManager fm;
	private static int selectid = INDID;
	private InDidFragment inDidfragment;
	private RetrunedMoneyFragment retrunedMoneyFragment;
	private EndDidFragment endDidFragment;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_myinvestment_activity);
		context = this;
		initStatusBarTint(R.color.bg_status_bar_blue_3D);
		ShareSDK.initSDK(context);
		didListFragment = new ArrayList<>();
		inDidfragment = new InDidFragment();
		retrunedMoneyFragment = new RetrunedMoneyFragment();
		endDidFragment = new EndDidFragment();
		initUI();
		uiClick();
		selectTab(INDID);
	}

	private void initUI() {
		myInvestmenTitleBar = (TitleBar) findViewById(R.id.myInvestmen_titleBar);
		myInvestmenTitleBar.setTitleText(context, "我的投资");
		myInvestmenTitleBar.setTitleBackgroundBlue(context);
		myInvestmenTitleBar.setLeftImageview(NewMyInvestmentActivity.this,
				R.drawable.arrow_left, new OnClickListener() {
					@Override
					public void onClick(View v) {
						NewMyInvestmentActivity.this.finish();
						overridePendingTransition(R.anim.tran_pre_in,
								R.anim.tran_pre_out);
					}
				});
		inDid = (TextView) findViewById(R.id.myInvestmen_inDid_text);
		retrunedMoney = (TextView) findViewById(R.id.myInvestmen_returnedMoney_text);
		endDid = (TextView) findViewById(R.id.myInvestmen_endDid_text);
		inDidSelect = (ImageView) findViewById(R.id.myInvestmen_inDid_image);
		retrunedMoneySelect = (ImageView) findViewById(R.id.myInvestmen_returnedMoney_image);
		endSelect = (ImageView) findViewById(R.id.myInvestmen_endDid_image);
		didViewPage = (ViewPager) findViewById(R.id.didViewPage);
		didListFragment = new ArrayList<>();
		// The order of these adds fixes the page positions: in-progress fragment 0, returned-money
		// fragment 1, ended fragment 2.
		didListFragment.add(inDidfragment);
		didListFragment.add(retrunedMoneyFragment);
		didListFragment.add(endDidFragment);
		mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				didListFragment);
		didViewPage.setAdapter(mPgAdapter);
		didViewPage.setCurrentItem(INDID);
		// With three pages, a limit of 3 keeps every page alive, so switching tabs does not
		// destroy and rebuild the fragments.
		didViewPage.setOffscreenPageLimit(3);
	}

	private void uiClick() {
		inDid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTab(INDID);
			}
		});
		retrunedMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTab(RETRUNEDMONEY);
			}
		});
		endDid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTab(EDNDID);
			}
		});
		didViewPage.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the position of the leftmost visible page, and m_slidView is enabled
				// only while it is 0. Example: sitting on page 2 reports arg0 2, which disables
				// it. Dragging from page 1 back until page 0 shows reports arg0 0, which enables
				// it again.
				DebugLogUtil.d("Hammer", arg0 + "------------" + arg2);
				if (m_slidView != null) {
					if (arg0 != 0) {

						m_slidView.setIsEnable(false);
					} else {
						m_slidView.setIsEnable(true);
					}
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				// Reached after a swipe or after setCurrentItem in selectTab. Calling selectTab
				// again here does not loop, because setting the pager to the page already shown
				// fires no new selection.
				switch (arg0) {
				case INDID:
					selectTab(INDID);
					break;
				case RETRUNEDMONEY:
					selectTab(RETRUNEDMONEY);
					break;
				case EDNDID:
					selectTab(EDNDID);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Ids outside 0 to 2 do nothing. Each case moves the pager, paints the chosen header blue and
	 * the others grey, and shows only the chosen indicator image; GONE removes the other
	 * indicators from the layout.
	 */
	private void selectTab(int id) {
		switch (id) {
		case INDID:
			didViewPage.setCurrentItem(INDID);
			inDid.setTextColor(Color.rgb(0, 159, 244));
			retrunedMoney.setTextColor(Color.rgb(142, 142, 142));
			endDid.setTextColor(Color.rgb(142, 142, 142));
			inDidSelect.setVisibility(View.VISIBLE);
			retrunedMoneySelect.setVisibility(View.GONE);
			endSelect.setVisibility(View.GONE);
			break;
		case RETRUNEDMONEY:
			didViewPage.setCurrentItem(RETRUNEDMONEY);
			retrunedMoney.setTextColor(Color.rgb(0, 159, 244));
			inDid.setTextColor(Color.rgb(142, 142, 142));
			endDid.setTextColor(Color.rgb(142, 142, 142));
			inDidSelect.setVisibility(View.GONE);
			retrunedMoneySelect.setVisibility(View.VISIBLE);
			endSelect.setVisibility(View.GONE);
			break;
		case EDNDID:
			didViewPage.setCurrentItem(EDNDID);
			endDid.setTextColor(Color.rgb(0, 159, 244));
			inDid.setTextColor(Color.rgb(142, 142, 142));
			retrunedMoney.setTextColor(Color.rgb(142, 142, 142));
			inDidSelect.setVisibility(View.GONE);
			retrunedMoneySelect.setVisibility(View.GONE);
			endSelect.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
