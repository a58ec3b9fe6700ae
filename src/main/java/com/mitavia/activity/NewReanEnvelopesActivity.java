/*
 * Shows two fragment pages, received and sent, in a ViewPager under two text tabs. The highlighted
 * tab, the pager position and the static selectid stay in step whether the change comes from a tab
 * tap or a swipe, because every switch goes through selectTab. selectTab also turns the base
 * class's slide gesture on only for the first page. On creation it asks the server for an int
 * flag, if a login cookie is stored, and keeps it in isActicity for the help dialog. The Context
 * and both fragments sit in static fields that each new instance overwrites.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.adapter.ViewPagerAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.framgent.ReanEnvelopesOfMyEmitFragment;
import com.mitavia.framgent.ReanEnvelopesOfMyReceiveFragment;
import com.mitavia.model.RandomBeanInt;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewReanEnvelopesActivity extends SlideBaseActivity {

	/**
	 * Set in onCreate to the newest instance; the help dialog and the cookie lookup in
	 * getisActtivity read it.
	 */
	public static Context context;

	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	private PagerAdapter mPgAdapter;

	private ViewPager RedEnvelopesViewPage;
	private TextView reanEnvelopesOfmyreceive;
	private TextView reanEnvelopesOfmyemit;
	private ImageView reanEnvelopesOfclose;

	/**
	 * Created in onCreate before initUI runs, because initUI adds them to the page list and would
	 * otherwise add null.
	 */
	private static ReanEnvelopesOfMyReceiveFragment MyReceiveFragment;
	private static ReanEnvelopesOfMyEmitFragment MyEmitFragment;
	public static FragmentManager fm;

	private static final int MYRECEIVE = 0;
	private static final int MYEMIT = 1;
	/**
	 * Static, so it outlives an instance; onCreate resets it to 0 through selectTab(MYRECEIVE).
	 * Its values are page indices that match the order in which initUI adds the fragments.
	 */
	private static int selectid = 0;

	private LinearLayout helpBtnLayout;

	private LinearLayout myRedEnvelopesTab;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_rean_envelopes);
		context = this;

		// 修改状态栏颜色为深蓝色
		initStatusBarTint(R.color.bg_status_bar_blue_3D);

		// 初始化ShareSDK
		ShareSDK.initSDK(context);

		// Replaces the list built at the field, so the adapter sees only the two fragments added
		// in initUI.
		mListFragment = new ArrayList<Fragment>();

		MyReceiveFragment = new ReanEnvelopesOfMyReceiveFragment();
		MyEmitFragment = new ReanEnvelopesOfMyEmitFragment();

		initUI();
		uiOnClick();

		// Sets the highlight, selectid and slide flag for page 0 so the screen does not keep an
		// older state.
		selectTab(MYRECEIVE);

		// The flag request is asynchronous; until it answers, isActicity is 0 when help is opened.
		getisActtivity(ConstantData.isInAllBonusActivityID);
	}

	private void initUI() {

		reanEnvelopesOfmyreceive = (TextView) findViewById(R.id.ReanEnvelopesOfmyreceive);
		reanEnvelopesOfmyemit = (TextView) findViewById(R.id.ReanEnvelopesOfmyemit);
		RedEnvelopesViewPage = (ViewPager) findViewById(R.id.RedEnvelopesViewPage);
		reanEnvelopesOfclose = (ImageView) findViewById(R.id.ReanEnvelopesOfclose);
		// The order of adding fixes the page indices: receive at 0 (MYRECEIVE), emit at 1
		// (MYEMIT).
		mListFragment.add(MyReceiveFragment);
		mListFragment.add(MyEmitFragment);
		mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
		RedEnvelopesViewPage.setAdapter(mPgAdapter);
		RedEnvelopesViewPage.setCurrentItem(MYRECEIVE);
		helpBtnLayout = (LinearLayout) findViewById(R.id.ReanEnvelopesframe_helpBtn);
		
		
	}

	private void uiOnClick() {
		reanEnvelopesOfclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NewReanEnvelopesActivity.this.finish();
				NewReanEnvelopesActivity.this.overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
		reanEnvelopesOfmyreceive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the tab that is already selected does nothing.
				if (selectid != MYRECEIVE) {
					selectTab(MYRECEIVE);
				}
			}
		});
		reanEnvelopesOfmyemit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selectid != MYEMIT) {
					selectTab(MYEMIT);
				}
			}
		});
		// A tab tap calls setCurrentItem, which fires onPageSelected, so selectTab runs again for
		// the same id and sets the same state twice; a swipe reaches selectTab only through this
		// listener.
		RedEnvelopesViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case MYRECEIVE:
					selectTab(MYRECEIVE);
					break;
				case MYEMIT:
					selectTab(MYEMIT);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		helpBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isActicity holds the server value, or 0 if the request has not answered, failed,
				// could not be parsed or was never sent.
				MyDialog.readenvelopesHelpDialog(context, isActicity);
			}
		});
		
	}

	/**
	 * Example: selectTab(MYEMIT) turns sliding off, sets selectid to 1, shows page 1, colours the
	 * emit tab blue (60,161,246) and the receive tab white. An id other than 0 or 1 still turns
	 * sliding off but changes nothing else.
	 */
	private void selectTab(int id) {
		judgeSlidable(id);
		switch (id) {
		case MYRECEIVE:
			selectid = MYRECEIVE;
			RedEnvelopesViewPage.setCurrentItem(MYRECEIVE);
			reanEnvelopesOfmyreceive.setSelected(true);
			reanEnvelopesOfmyemit.setSelected(false);
			reanEnvelopesOfmyreceive.setTextColor(Color.rgb(60, 161, 246));
			reanEnvelopesOfmyemit.setTextColor(Color.rgb(255, 255, 255));
			break;
		case MYEMIT:
			selectid = MYEMIT;
			RedEnvelopesViewPage.setCurrentItem(MYEMIT);
			reanEnvelopesOfmyreceive.setSelected(false);
			reanEnvelopesOfmyemit.setSelected(true);
			reanEnvelopesOfmyreceive.setTextColor(Color.rgb(255, 255, 255));
			reanEnvelopesOfmyemit.setTextColor(Color.rgb(60, 161, 246));

			break;
		}
	}

	// 判断是否可以滑动,开启即可以，取消即不可以.
	private void judgeSlidable(int id) {
		DebugLogUtil.d("Hammer", "==============" + id);
		// m_slidView comes from SlideBaseActivity and is only touched when it is not null; page 0
		// is the only page that allows the slide gesture.
		if (m_slidView != null) {
			if (id != MYRECEIVE) {
				m_slidView.setIsEnable(false);
			} else {
				m_slidView.setIsEnable(true);
			}
		}
	}

	/**
	 * Taken from msg of the RandomBeanInt reply; it keeps its default of 0 until a reply parses.
	 */
	private int isActicity;

	private String userCookie = "";

	private void getisActtivity(int urlid) {

		// No parameter map is passed (null), so the request carries only the cookie set below.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DebugLogUtil.d("xxm7", "response" + response.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<RandomBeanInt>() {
				}.getType();
				// If the response does not parse into a RandomBeanInt, isActicity is left
				// unchanged.
				try {
					RandomBeanInt randomBean = gson.fromJson(response.toString(), type);
					isActicity = randomBean.getMsg();
				} catch (JsonParseException e) {
					DebugLogUtil.d("xxm7", "parse error");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DebugLogUtil.d("xxm7", "ErrorListener");
			}
		}, null);

		// 获取userCookie的值
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		// With no stored cookie the request is never queued, and isActicity keeps its default.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			// 将volley请求压入队列
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
		} else {
			DebugLogUtil.d("xxm7", "cookie == null");
		}
	}

}
