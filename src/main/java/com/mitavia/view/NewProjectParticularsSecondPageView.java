/*
 * Builds a four-tab project details panel: a row of tab labels above a ViewPager whose pages are
 * fragments for the description, risk control, repayment plan and investment list of one borrow.
 * The constructor inflates the layout, binds views and listeners, and selects the first tab.
 * initData must be called later with a ProjectBean to create the fragments and attach the adapter.
 * Tab clicks and page swipes both go through selectTab, which keeps the pager page, label colors
 * and curPosTag in step, using tab codes 6 to 9 for pages 0 to 3.
 */
package com.mitavia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.adapter.ViewPagerAdapter;
import com.mitavia.framgent.ParticularsInvestmentListFragment;
import com.mitavia.framgent.ParticularsMesageFragment;
import com.mitavia.framgent.ParticularsRepaymentPlanFragment;
import com.mitavia.framgent.ParticularsRiskControlFragment;
import com.mitavia.model.ProjectBean;
import com.mitavia.slidingfinishview.SlidingLayout;
import com.mitavia.tools.DebugLogUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11)
public class NewProjectParticularsSecondPageView extends LinearLayout{
	private ViewPager particularsViewPage;//详情页
	private PagerAdapter mPgAdapter;//viewpage适配器
	private LinearLayout messageLayout;//信息描述
	private LinearLayout riskControLayout;//风控信息
	private LinearLayout repaymentPlanlayout;//还款计划
	private LinearLayout investmentListLayout;//投标记录
	private TextView messageTextView;
	private TextView riskControTextView;
	private TextView repaymentPlanTextView;
	private TextView investmentListTextView;
	private Context context;
	private SlidingLayout m_slidView;
	/**
	 * initData replaces this list. Each fragment's index is its ViewPager page, so a tab code
	 * minus 6 gives its position.
	 */
	private List<Fragment> ProjectParticularsListFragment = new ArrayList<Fragment>();//项目详情整合中的滑动加载fragment的集合，0:信息描述，1:风控信息，2:还款计划，3:投标记录
	/**
	 * These fields belong to each instance, so a second instance of this view keeps its own
	 * manager, ids and fragments.
	 */
	private FragmentManager fragmentManager;//碎片管理的fragmentmanager
	private FragmentTransaction fragmentTransaction;//碎片管理的事务
	private ParticularsMesageFragment messageFragment;
	private ParticularsRiskControlFragment riskControFragment;
	private ParticularsRepaymentPlanFragment repaymentPlanFragment;
	private ParticularsInvestmentListFragment investmentListFragment;
	private ProjectBean projectBean;
	/**
	 * Read through getCurPos. It already holds 6 when the constructor returns, because the
	 * constructor ends with selectTab(6).
	 */
	private int curPosTag=-1;//当前的选卡位，用于判断滑动存取关闭用，-1为非，6为信息描述，7为风控信息，8为还款计划，9为投标记录
	/**
	 * Sent to the risk, repayment and investment fragments as a decimal string under the key
	 * borrowId.
	 */
	private int borrowId;//标的id
	/**
	 * Set by the constructor, then overwritten in initData from the bean, and passed as an int to
	 * the repayment plan fragment.
	 */
	private int borrowStatus;//标的状态

	/**
	 * Keys under which initData puts the bean's text into the fragments' Bundle; dead_line maps to
	 * the string deadline.
	 */
	private static final String borrow_info = "borrow_info";//投资描述key
	private static final String borrow_username = "borrow_username";//借款人名字
	private static final String item_position = "item_position";//项目地址
	private static final String borrow_money = "borrow_money";//初始化投资金额
	private static final String item_use_desc = "item_use_desc";//项目描述key
	private static final String vouch_name = "vouch_name";//机构认证名称
	private static final String vouch_explain = "vouch_explain";//机构认证说明
	private static final String repayment_source = "repayment_source";//还款来源
	private static final String dead_line = "deadline";//投资满标时间
	private static final String risk_desc = "risk_desc";//风控说明

	/**
	 * 构造函数用于初始化页面窗口
	 * @param context
	 * @param attrs
	 * @param borrowId
	 * @param borrowStatus
	 * @param fragmentManager
	 */
	public NewProjectParticularsSecondPageView(Context context,
			AttributeSet attrs,int borrowId,int borrowStatus,FragmentManager fragmentManager) {
		super(context, attrs);
		this.context=context;
		// This assigns the field to itself, so projectBean stays whatever it was before;
		// the data arrives later through initData.
		this.projectBean=projectBean;
		this.borrowId=borrowId;
		this.borrowStatus=borrowStatus;
		this.fragmentManager=fragmentManager;
		// Must run before initUI, since the views looked up there exist only after this inflation
		// attaches them to this view.
		LayoutInflater.from(context).inflate(R.layout.new_projectparticularssecondpageview_layout, this);
		initUI();
		uiClick();
		// Runs before initData, so the pager has no adapter yet. It also runs before setSlidView,
		// so m_slidView is null and the outer layout is untouched. The lasting effects are the
		// first label's color and curPosTag becoming 6.
		selectTab(6);//默认走第一个页面，信息描述页面
	}

	/**
	 * 初始化控件<br>
	 * initControlls
	 */
	private void initUI() {
		messageLayout=(LinearLayout) findViewById(R.id.particulars_mesageTab);
		riskControLayout=(LinearLayout) findViewById(R.id.particulars_riskControlTab);
		repaymentPlanlayout=(LinearLayout) findViewById(R.id.particulars_repaymentPlanTab);
		investmentListLayout=(LinearLayout) findViewById(R.id.particulars_investmentListTab);
		messageTextView=(TextView) findViewById(R.id.particulars_mesage_text);
		riskControTextView=(TextView) findViewById(R.id.particulars_riskControl_text);
		repaymentPlanTextView=(TextView) findViewById(R.id.particulars_repaymentPlan_text);
		investmentListTextView=(TextView) findViewById(R.id.particulars_investmentList_text);
		particularsViewPage=(ViewPager) findViewById(R.id.particularsViewPage);
	}

	/**
	 * 初始化4个子界面
	 * @param projectBean
	 */
	public void initData(ProjectBean projectBean){
		// Replaces the constructor's status with the bean's value, converted by Integer.valueOf;
		// this is the value the repayment fragment receives below.
		borrowStatus=Integer.valueOf(projectBean.getMsg().getBorrowInfo().getBorrowStatus());
		messageFragment =new ParticularsMesageFragment();
		fragmentManager.beginTransaction();
		// One Bundle is filled step by step and given to all four fragments. The message fragment
		// gets the same object that later also receives borrowId, isBaoli and borrowStatus.
		Bundle bundle=new Bundle();
		bundle.putString(borrow_username, projectBean.getMsg().getBorrowInfo().getBorrowUsername());
		bundle.putString(item_position, projectBean.getMsg().getBorrowInfo().getItemPosition());
		bundle.putString(borrow_money, projectBean.getMsg().getBorrowInfo().getMoneyStr());
		bundle.putString(item_use_desc, projectBean.getMsg().getBorrowInfo().getItemUseDesc());
		bundle.putString(borrow_info, projectBean.getMsg().getBorrowInfo().getBorrowInfo());
		bundle.putString(repayment_source, projectBean.getMsg().getBorrowInfo().getRepaymentSource());
		bundle.putString(dead_line, projectBean.getMsg().getBorrowInfo().getDeadline());
		messageFragment.setArguments(bundle);
		riskControFragment =new ParticularsRiskControlFragment();
		bundle.putString("borrowId",borrowId+"");
		// Any exception while reading isBaoli, such as a null link in the bean chain, is caught
		// and replaced by the string 0.
		try {
			bundle.putString("isBaoli",projectBean.getMsg().getBorrowInfo().getIsBaoli());//是否为包力标的
		}catch (Exception e){
			bundle.putString("isBaoli","0");//默认赋值“否”
		}

		riskControFragment.setArguments(bundle);
		repaymentPlanFragment =new ParticularsRepaymentPlanFragment();
		bundle.putString("borrowId",borrowId+"");
		bundle.putInt("borrowStatus",borrowStatus);
		repaymentPlanFragment.setArguments(bundle);
		investmentListFragment =new ParticularsInvestmentListFragment();
		bundle.putString("borrowId",borrowId+"");
		investmentListFragment.setArguments(bundle);
		// A fresh list replaces the old one, so each call to initData builds four new fragments
		// and a new adapter.
		ProjectParticularsListFragment=new ArrayList<Fragment>();
		ProjectParticularsListFragment.add(messageFragment);//添加信息描述界面
		ProjectParticularsListFragment.add(riskControFragment);//添加风控信息界面
		ProjectParticularsListFragment.add(repaymentPlanFragment);//添加还款计划界面
		ProjectParticularsListFragment.add(investmentListFragment);//添加投资记录界面
		mPgAdapter =new ViewPagerAdapter(fragmentManager,ProjectParticularsListFragment);
		particularsViewPage.setAdapter(mPgAdapter);
		particularsViewPage.setCurrentItem(0);
		// With four pages, a limit of 3 keeps every other page alive from any position. For
		// example, on page 0 pages 1 to 3 stay created, so switching tabs does not rebuild
		// fragments.
		particularsViewPage.setOffscreenPageLimit(3);
	}
	/**
	 *界面的UI点击事件<br>
	 *uiClick
	 */
	public void uiClick(){
		// Each tab row maps to its tab code: 6 message, 7 risk control, 8 repayment plan, 9
		// investment list.
		messageLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				selectTab(6);
			}
		});
		riskControLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				selectTab(7);
			}
		});
		repaymentPlanlayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				selectTab(8);
			}
		});
		investmentListLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				selectTab(9);
			}
		});
		/* 内层滑动控件*/
		particularsViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int arg0) {
				// Swipes report page index 0 to 3, which becomes tab code index plus 6. selectTab
				// then calls setCurrentItem on the page already shown.
				switch(arg0){
					case 0:
						selectTab(6);
						break;
					case 1:
						selectTab(7);
						break;
					case 2:
						selectTab(8);
						break;
					case 3:
						selectTab(9);
						break;
					default :
						break;
				}
			}
 		});
	}
	/**
	 * UI的切换效果Fragmeng<点击事件><br>
	 * selectFragment<Click event>
	 * @param tabPos
	 */
	private void selectTab(int tabPos) {
		// The slide flag is set from the requested code before curPosTag changes. An unknown code
		// still reaches both steps, while the switch default leaves the page and colors unchanged.
		judgeSlideable(tabPos);
		curPosTag=tabPos;
		switch(tabPos){
			case 6:
				// Each case moves the pager to code minus 6, paints that label blue with rgb
				// 0,159,244, and paints the other three font_gray_c2. When this changes the page,
				// onPageSelected calls selectTab again with the same code.
				particularsViewPage.setCurrentItem(0);
				messageTextView.setTextColor(Color.rgb(0, 159, 244));
				riskControTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				repaymentPlanTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				investmentListTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				break;
			case 7:
				particularsViewPage.setCurrentItem(1);
				messageTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				riskControTextView.setTextColor(Color.rgb(0, 159, 244));
				repaymentPlanTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				investmentListTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				break;
			case 8:
				particularsViewPage.setCurrentItem(2);
				riskControTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				messageTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				repaymentPlanTextView.setTextColor(Color.rgb(0, 159, 244));
				investmentListTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				break;
			case 9:
				particularsViewPage.setCurrentItem(3);
				messageTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				riskControTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				repaymentPlanTextView.setTextColor(context.getResources().getColor(R.color.font_gray_c2));
				investmentListTextView.setTextColor(Color.rgb(0, 159, 244));
				break;
			default :
				break;
		}
	}

	/**<p>
	 * 用于存取滑动内层和外层判断标志<br>
	 * 控制滑动的打开和关闭<br>
	 * 选中6号位（信息描述）时外层可滑动，其余位置外层不可滑动</p>
	 * @param tabPos
	 */
	private void judgeSlideable(int tabPos){
		DebugLogUtil.d("Hammer", "=============="+tabPos);
		// Nothing happens until setSlidView has supplied a layout. Code 6 enables outer sliding,
		// and every other code disables it.
		if(m_slidView != null){
			if(tabPos !=6){
				m_slidView.setIsEnable(false);
			 }else{
				 m_slidView.setIsEnable(true);
			 }
		}
	}
	/**
	 * Only stores the layout. Its enabled flag is first set at the next selectTab, when a tab is
	 * clicked or swiped, not at this call.
	 */
	public void setSlidView(SlidingLayout slidView){
		m_slidView = slidView;
	}
	/**
	 * 给外部提供一个查询滑动的刷新到第几位置<br>
	 * 6为信息描述，7为风控信息，8为还款计划，9为投标记录<br>
	 * @return
	 */
	public int getCurPos(){
		// Returns tab codes 6 to 9, not page indices; subtract 6 to get the ViewPager position.
		return curPosTag;
	}
}
