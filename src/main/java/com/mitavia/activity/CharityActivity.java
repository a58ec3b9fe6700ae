/*
 * Shows a paged charity donation list in a pull-to-refresh list, with an ad banner as its header.
 * Both the ad request and the list request go through getCharityDataFromNet, which tags each with
 * its url id so that processData can pass the reply to the ad parser or the list parser. Pulling
 * down or coming back to the screen reloads page 1, and pulling up asks for the next page until
 * totalPage is reached. The isLoading, isRefresh and isLoadMore flags are set when a load starts
 * and cleared together by loadDataCpmplate or FinishRefresh; processCharityList reads them to
 * replace or append rows. When the screen is opened from the splash ad, leaving it starts
 * ContentActivity with selectid set to 0.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.BenifitListAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.ADBean;
import com.mitavia.model.CharityAdBean;
import com.mitavia.model.CharityListFormBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.BenefitListHeaderView;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityActivity extends SlideBaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TitleBar title;// 标题bar
	private TextView tv_countMoney;// 累计集慈善基金数
	private PullToRefreshListView lv_charity;// 可拉动更新的listview
	private LinearLayout il_foot;
	private LinearLayout ll_noDataDesc;// 无数据提示
	private ImageView iv_noDataDesc;
	private TextView tv_noDataDescTv;
	private Button btn_recharge;// 无充值立即充值按钮

	/**
	 * Last parsed list reply; its msg.totalPage decides when paging stops, and it stays null until
	 * the first list reply parses.
	 */
	private CharityListFormBean charityList;// 捐赠列表数据模型

	private String userCookie;// 用户cookie
	private ADBean adBean;// 广告数据模型

	private Context mContext;// 上下文
	/**
	 * currPage is 1-based and holds the last page requested; pageSize is sent as the page length
	 * of every list request.
	 */
	private int currPage = 1, pageSize = 10;

	private BenifitListAdapter adpter;

	private BenefitListHeaderView headerView;

	private boolean isLoadMore = false;// 是否加载更多，默认不加载更多
	private boolean isRefresh = false;// 是否刷新数据，默认false
	/**
	 * While isLoading is true, new pulls are ignored; it and the other two flags are cleared only
	 * by loadDataCpmplate or FinishRefresh.
	 */
	private boolean isLoading = false;// 是否正在数据操作，默认false

	// 网络异常控件
	private RelativeLayout rl_net_error;
	private TextView tv_net_error;

	// 设定urlParms
	private LinkedHashMap<String, String> urlParms;
	/**
	 * Holds the most recent request; it is replaced on each call and tagged with its url id.
	 */
	private JsonObjectPostRequestDemo jsonObjectPostRequest;

	/**
	 * Set from the IS_FROM_SPLASH_AD extra; while it is true, leaving the screen starts
	 * ContentActivity.
	 */
	private boolean is_from_splash_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_recorde);
		mContext = CharityActivity.this;
		initStatusBarTint();
		is_from_splash_ad = getIntent().getBooleanExtra("IS_FROM_SPLASH_AD",
				false);
		initView();
		getData();

	}

	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so the list reloads from page 1 each time the screen
		// becomes visible, and isRefresh makes the reply replace the rows.
		refreshData();
		super.onResume();
	}

	// 得到数据
	private void getData() {
		getAd();
		getBenifitList();
	}

	// 得到捐赠列表数据
	private void getBenifitList() {
		getDataByPage(ConstantData.charity_context_list, pageSize,
				currPage);
	}

	// 得到广告数据
	private void getAd() {
		// With no network the ad request is skipped and only the error dialog is shown; getData
		// still sends the list request.
		if (!NetworkUtil.isNetwork(mContext)) {
			MyDialog.netErrorShow(mContext);
		} else {
			urlParms = StaticData.data(mContext);
			// The ad request adds id "100" to the shared parameters from StaticData.data.
			urlParms.put("id", "100");
			getCharityDataFromNet(ConstantData.charity_ad_list, urlParms);
		}
	}

	private void initView() {
		title = (TitleBar) findViewById(R.id.recharge_recorde_titleBar);
		tv_countMoney = (TextView) findViewById(R.id.tv_count_desc);
		lv_charity = (PullToRefreshListView) findViewById(R.id.lv_rechargeRecord);
		ll_noDataDesc = (LinearLayout) findViewById(R.id.ll_statNoDatarecord);
		iv_noDataDesc = (ImageView) findViewById(R.id.iv_noDataDescIv);
		tv_noDataDescTv = (TextView) findViewById(R.id.tv_noDataDescText);
		btn_recharge = (Button) findViewById(R.id.btn_rechargeNow);
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_unavalable);
		tv_net_error = (TextView) findViewById(R.id.tv_net_unable);

		title.setTitleText(this, "芝麻公益");

		il_foot = (LinearLayout) findViewById(R.id.il_foot);
		il_foot.setVisibility(View.VISIBLE);
		// 设置PullRefreshListView上提加载时的加载label
		lv_charity.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy covers only the footer loader, so these labels change only the
		// pull-up text.
		lv_charity.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
		lv_charity.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
		lv_charity.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
		lv_charity.setOnRefreshListener(this);
		onUIClick();
	}

	private void onUIClick() {
		title.setRightText(this, "捐赠记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,CharityRecordListActivity.class));
				CharityActivity.this.overridePendingTransition(
						R.anim.tran_next_in, R.anim.tran_next_out);
			}
		});
		title.setRightTextColor(this, getResources().getColor(R.color.bg_blue_3D));
		title.setLeftImageview(this, R.drawable.titlebar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the flag before finish() stops the overridden finish from
						// starting ContentActivity a second time.
						if (is_from_splash_ad) {
							ContentActivity.selectid = 0;
							startActivity(new Intent(mContext,
									ContentActivity.class));
							is_from_splash_ad = false;
						}
						finish();
						overridePendingTransition(R.anim.tran_pre_in,
								R.anim.tran_pre_out);
					}
				});

		// 网络连接不可用时重试
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the error banner, shows the footer again and reloads page 1.
				rl_net_error.setVisibility(View.GONE);
				il_foot.setVisibility(View.VISIBLE);
				refreshData();
			}
		});
	}

	@Override
	public void finish() {
		// Covers any path that reaches finish with the flag still set, not only the back button
		// and the title arrow.
		if (is_from_splash_ad) {
			ContentActivity.selectid = 0;
			startActivity(new Intent(mContext, ContentActivity.class));
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		if (is_from_splash_ad) {
			ContentActivity.selectid = 0;
			startActivity(new Intent(mContext, ContentActivity.class));
			is_from_splash_ad = false;
		}
		finish();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}

	// 实现上拉加载下拉刷新接口方法
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 没有进行数据加载
		if (!isLoading) {
			// A pull that arrives while isLoading is true does nothing here.
			DebugLogUtil.d("Hammer", lv_charity.getRefreshableView().getWidth()
					+ "---------" + lv_charity.getRefreshableView().getHeight());
			// 标记正在进行数据加载
			isLoading = true;
			// 是否是下拉刷新
			if (lv_charity.isHeaderShown()) {
				// 标记需要刷新数据
				isRefresh = true;
				// 刷新数据
				refreshData();
			}
			// 是否是上拉加载
			else if (lv_charity.isFooterShown()) {
				// 标记需要加载更多数据
				isLoadMore = true;
				DebugLogUtil.d("Hammer", "下拉加载数据");
				loadMoreData();
			}
		}
	}

	// 加载更多数据
	private void loadMoreData() {

		// Until a list reply has parsed there is no totalPage, so the current page is requested
		// again instead of the next one.
		if (charityList == null) {
			// 加载数据
			getDataByPage(ConstantData.charity_context_list, pageSize,
					currPage);
		} else {
			loadDataForMore(ConstantData.charity_context_list,
					charityList.msg.totalPage);
		}
	}

	// 加载当前页加一页的数据
	private void loadDataForMore(int urlid, int totalPage) {
		// 当前页是否等于总页数，如果是提示没有更多数据可加载
		if (totalPage == currPage) {
			// Example: with totalPage 3, currPage 3 ends here; with currPage 2 the else branch
			// raises currPage to 3 before it requests page 3.
			MyDialog.showToast(mContext, "没有更多数据了");
			// FinishRefresh defers the indicator stop and the flag reset past an empty background
			// step, so they run on the UI thread after this pull callback returns.
			new FinishRefresh().execute();
		} else {
			// 加载数据
			getDataByPage(urlid, pageSize, ++currPage);
		}
	}

	// 刷新数据
	private void refreshData() {
		isRefresh = true;
		// Resets paging so the next request is page 1; with isRefresh set, its reply replaces the
		// rows.
		currPage = 1;
		// Ads are requested only until a header has been built; later refreshes keep that header.
		if (headerView == null) {
			DebugLogUtil.d("Hammer", "此时刷新，执行加载轮播广告");
			getAd();
		}
		getBenifitList();
	}

	// 根据页数进行数据联网请求
	private void getDataByPage(int urlid, int pageSize, int currPage) {
		DebugLogUtil.d("Hammer", "pageSize=" + pageSize + "---currPage="
				+ currPage);
		// Page values are sent as strings, for example pageNum "2" and pageSize "10" for the
		// second page.
		urlParms = StaticData.data(mContext);
		urlParms.put("pageNum", currPage + "");
		urlParms.put("pageSize", pageSize + "");
		getCharityDataFromNet(urlid, urlParms);
	}

	// 得到网路数据
	public void getCharityDataFromNet(final int urlid,
			final LinkedHashMap<String, String> urlParms) {
		// The progress dialog is shown for every request, ad or list, and is dismissed by the
		// parsers or by the error handler.
		MyDialog.showProgressDialog(mContext);
		jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObj) {
						processData(jsonObj, urlid);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorCode = error.getMessage();
						DebugLogUtil.d("Hammer", "------------------"
								+ errorCode);
						// A failure shows the retry banner and hides the footer; refresh state is
						// cleared only if a pull or refresh was pending, which stops the
						// indicator.
						rl_net_error.setVisibility(View.VISIBLE);
						il_foot.setVisibility(View.GONE);
						MyDialog.dismissProgressDialog();
						if (isLoadMore || isRefresh) {
							loadDataCpmplate();
						}
						MyDialog.netErrorShow(mContext);
					}
				}, urlParms);
		// urlid is captured by the listener, so each reply is routed by the id its request was
		// sent with.
		jsonObjectPostRequest.setTag(urlid);
		VolleyUtil.getInstance(mContext).getmRequestQueue()
				.add(jsonObjectPostRequest);
	}

	/**
	 * 处理联网返回的数据
	 * 
	 * @param jsonObj
	 */
	private void processData(JSONObject jsonObj, int urlTag) {
		// A null reply only closes the progress dialog; nothing is parsed.
		if (jsonObj == null) {
			MyDialog.dismissProgressDialog();
		} else {
			DebugLogUtil.d("Hammer", "-----------urlTag=" + urlTag);
			switch (urlTag) {
			// Both ad ids share one parser.
			case ConstantData.homegetad:
				processAdData(jsonObj.toString());
				break;
			case ConstantData.charity_ad_list:
				processAdData(jsonObj.toString());
				break;
			case ConstantData.charity_context_list:
				processCharityListData(jsonObj.toString());
				break;
			}
		}
	}

	/**
	 * 处理捐赠列表数据
	 */
	private void processCharityListData(String jsonObj) {
		try {
			DebugLogUtil.d("Hammer", "-------" + jsonObj);
			Gson gson = new Gson();
			// The whole reply is mapped onto CharityListFormBean; a mismatch, or a missing msg
			// when it is read, throws into the catch below.
			charityList = gson.fromJson(jsonObj, CharityListFormBean.class);
			DebugLogUtil.d("Hammer", "公益列表:--" + charityList.toString());
			processCharityList();

			// Flags are cleared only after processCharityList has read them, because it uses
			// isRefresh and isLoadMore to choose replace or append.
			if (isLoadMore || isRefresh) {
				loadDataCpmplate();
			}

			MyDialog.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure still ends a pending pull, so the list does not stay stuck in the loading
			// state.
			if (isLoadMore || isRefresh) {
				loadDataCpmplate();
			}

			MyDialog.dismissProgressDialog();

			try {
				// Re-parses the raw text only to log the server's code and msg fields.
				JSONObject json = new JSONObject(jsonObj.toString());
				int code = json.getInt("code");
				DebugLogUtil.d("Hammer", "code=" + code + "-------"
						+ json.getString("msg"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
		}
	}

	/**
	 * 处理捐赠列表数据
	 */
	private void processCharityList() {

		if (charityList != null) {
			// 是否已经设置过数据
			if (adpter == null) {
				adpter = new BenifitListAdapter(mContext, charityList.msg.list);
				lv_charity.setAdapter(adpter);
			} else {
				// 判断是否是刷新数据
				if (isRefresh) {
					// 刷新数据
					adpter.refreshData(charityList.msg.list);
				}
				// 判断是否是加载更多数据
				if (isLoadMore) {
					// Load more appends the new page's rows to those already shown.
					adpter.addOrupdateData(charityList.msg.list);
				}
			}
		}
	}

	/**
	 * 处理广告数据
	 * 
	 * @param jsonObj
	 */
	private void processAdData(String jsonObj) {
		try {
			DebugLogUtil.d("Hammer", "---processAdData----" + jsonObj);
			Gson gson = new Gson();
			CharityAdBean adBean_p = gson.fromJson(jsonObj.trim(),
					CharityAdBean.class);
			// myGetAdBean turns the charity ad reply into the ADBean that processAdUI reads.
			adBean = adBean_p.myGetAdBean();
			DebugLogUtil.d("Hammer", "0000000====" + adBean.toString());
			processAdUI();
			// The list request sent with this one ends the refresh: it still needs the flags.
			MyDialog.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			MyDialog.dismissProgressDialog();

			try {
				JSONObject json = new JSONObject(jsonObj.toString());
				int code = json.getInt("code");
				DebugLogUtil.d("Hammer", "code=" + code + "-------"
						+ json.getString("msg"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
		}
	}

	// 处理头部广告UI
	private void processAdUI() {
		// An empty or missing ad list leaves the current header as it is.
		if (adBean.msg != null && adBean.msg.size() > 0) {
			// 更换头部broadCast控件
			if (headerView != null) {
				// The old header is removed first, so repeated ad replies do not stack headers.
				lv_charity.getRefreshableView().removeHeaderView(headerView);
			}
			headerView = new BenefitListHeaderView(mContext, adBean.msg);
			lv_charity.getRefreshableView().addHeaderView(headerView);
			DebugLogUtil.d("Hammer", "processAdUI-------------");
		}
	}

	// 处理数据一切完成
	private void processDataUI() {
	}

	// 数据加载完成，更新标记
	private void loadDataCpmplate() {
		// Stops the indicator and clears all three flags so that the next pull is accepted.
		lv_charity.onRefreshComplete();
		isLoading = false;
		isLoadMore = false;
		isRefresh = false;
		System.gc();
	}

	// 完成刷新延时加载
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread once the empty background step returns, then
			// resets the same state as loadDataCpmplate.
			lv_charity.onRefreshComplete();
			isLoadMore = false;
			isRefresh = false;
			isLoading = false;
			System.gc();
			super.onPostExecute(result);
		}
	}
}
