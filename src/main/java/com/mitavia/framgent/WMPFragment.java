/*
 * Hosts two tabs, Zhimabao and Ruyibao. A ViewPager is built over one instance of each, and
 * tapping a tab layout moves the pager to page 0 or 1. selectTab highlights the chosen tab's text
 * in blue, greys the other, and shows only the chosen indicator image. It then replaces
 * R.id.wmpframe_content with a newly created fragment of that kind. Pager scrolling calls
 * selectTab, so the frame follows the pager position.
 */
package com.mitavia.framgent;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.adapter.ViewPagerAdapter;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要赚钱主页fragment
 * */
@SuppressLint("NewApi")
public class WMPFragment extends Fragment{
	
	/**
	 * Assigned in onCreate and not read in this class.
	 */
	private WMPFragment fragment;
	private TitleBar wmpTitlebar;
	private View wmpView;
	private ListView wmpList;
	private LinearLayout zhimabaoLayout;
	private LinearLayout ruyibaoLayout;
	private TextView zhimabaoText;
	private TextView ruyibaoText;
	private ImageView zhimabaoImageview;
	private ImageView ruyibaoImageview;
	
	//声明ViewPager   
	private ViewPager viewPager;  
	private PagerAdapter mPgAdapter;  
	/**
	 * Pager pages in order: index 0 is Zhimabao and index 1 is Ruyibao. initUI replaces this list.
	 */
	private List<Fragment> mListFragment=new ArrayList<Fragment>();

	/**
	 * Given to the pager by initUI. selsectZhimabao and selsectRuyibao overwrite these fields with
	 * new instances for the frame, so after a tab change they no longer point at the pager's
	 * pages.
	 */
	private RuyibaoFragment rybFragment;
	private ZhimabaoFragment zmbFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wmpView = inflater.inflate(R.layout.fragment_wmp_layout, container, false);
		initUI();
		// Must run after initUI has found the tab views. It sets the first tab's look and commits
		// a Zhimabao fragment to the frame.
		selectTab(4);
		uiClick();
		return wmpView;
	}
	
	private void initUI() {
		wmpTitlebar = (TitleBar) wmpView.findViewById(R.id.wmpFragment_titleBar);
		wmpTitlebar.setTitleText(getActivity(), getString(R.string.bottombar_wmp));
		wmpTitlebar.setTitleBackgroundBlue(getActivity());
		zhimabaoLayout = (LinearLayout) wmpView.findViewById(R.id.wmp_zhimabaoTab);
		ruyibaoLayout = (LinearLayout) wmpView.findViewById(R.id.wmp_ruyibaoTab);
		zhimabaoText = (TextView) wmpView.findViewById(R.id.wmp_zhimabao_text);
		ruyibaoText = (TextView) wmpView.findViewById(R.id.wmp_ruyibao_text);
		zhimabaoImageview = (ImageView) wmpView.findViewById(R.id.wmp_zhimabao_image);
		ruyibaoImageview = (ImageView) wmpView.findViewById(R.id.wmp_ruyibao_image);
		//初始化控件
		viewPager = (ViewPager) wmpView.findViewById(R.id.view_pager);
		
		mListFragment=new ArrayList<Fragment>();
		zmbFragment = new ZhimabaoFragment();
		rybFragment = new RuyibaoFragment();
		mListFragment.add(zmbFragment);
		mListFragment.add(rybFragment);
		
		// The pager's fragments go through getFragmentManager(), while the frame transactions use
		// the activity's support fragment manager.
		mPgAdapter = new ViewPagerAdapter(getFragmentManager(), mListFragment);
		viewPager.setAdapter(mPgAdapter);
	}
	
	private void uiClick() {
		zhimabaoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
			}
		});
		
		ruyibaoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the index of the leftmost visible page. While swiping from page 0 toward
				// 1, it stays 0 until the swipe settles, and only then is tab 5 chosen. Every
				// scroll callback commits another replace.
				switch (arg0) {
				case 0:
					selectTab(4);
					break;
				case 1:
					selectTab(5);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * 4 selects Zhimabao and 5 selects Ruyibao; any other value does nothing.
	 */
	private void selectTab(int tabId) {
		switch (tabId) {
		case 4:
			zhimabaoText.setTextColor(Color.rgb(0x00, 0x9f, 0xf4));
			zhimabaoImageview.setVisibility(View.VISIBLE);
			ruyibaoText.setTextColor(Color.rgb(0x5c, 0x5c, 0x5c));
			ruyibaoImageview.setVisibility(View.GONE);
			selsectZhimabao();
			break;
		case 5:
			ruyibaoText.setTextColor(Color.rgb(0x00, 0x9f, 0xf4));
			ruyibaoImageview.setVisibility(View.VISIBLE);
			zhimabaoText.setTextColor(Color.rgb(0x5c, 0x5c, 0x5c));
			zhimabaoImageview.setVisibility(View.GONE);
			selsectRuyibao();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLogUtil.d("xxm3", "WMPFragmeng  onResume() ");
	}
	
	/**
	 * Each call makes a fresh instance, so it starts without data and fetches its first page on
	 * start. commit only schedules the replace.
	 */
	public void selsectZhimabao() {
		zmbFragment = new ZhimabaoFragment();
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.wmpframe_content, zmbFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Same as selsectZhimabao, but with a new RuyibaoFragment, which fetches page 1 because its
	 * adapter starts null.
	 */
	public void selsectRuyibao() {
		rybFragment = new RuyibaoFragment();
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.wmpframe_content, rybFragment);
		fragmentTransaction.commit();
	}

}
