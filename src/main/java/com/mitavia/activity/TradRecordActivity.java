/*
 * Shows the user's transaction records as a paged list, reached through newIntent with a flag that
 * onCreate reads to pick the title and request mode. sendPostRequestTransactionRecord builds the
 * request parameters, and getTransactionRecordData posts them through Volley with the stored
 * cookie. processJsonData parses the reply with Gson and hands it to updateUI, which creates the
 * adapter on the first result and afterwards appends rows or replaces them. Pulling down reloads
 * page 1, pulling up requests the next page, and tapping a cell in the filter grid sets type and
 * reloads page 1. The flags isLoading, isRefresh, isLoadMore and isFilterData are shared by these
 * paths, and FinishRefresh clears them after ending the pull-to-refresh animation.
 */
package com.mitavia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.GV_FilterAdapter;
import com.mitavia.adapter.RechargeAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.TransactionRecordBean;
import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.MyGridView;
import com.mitavia.zmAPI.DataInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录 模块 类
 */
public class TradRecordActivity extends SlideBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Extra key that newIntent writes the flag under and onCreate reads it back from.
	 */
	private static final String KEY_REBATE = "KEY_REBATE";
	private Context mContext;
	private ImageView iv_back;
	private ImageView iv_filter;
	private String key_type; // 标示 key_type 为100 返利金额明细，为101 今日返利明细

	private TextView tv_title;
	private Button btn_teadNow;

	private TextView tv_nodata;
	private LinearLayout ll_noData;
	private PullToRefreshListView lv_tradRecord;
	private MyGridView gv_filter;
	private GV_FilterAdapter gv_adapter;
	/**
	 * Reassigned with a fresh list on every getData call.
	 */
	private ArrayList<String> list;
	private RechargeAdapter rechargeAdapter;

	private TransactionRecordBean transactionRecordBean;
	private LinearLayout ll_filterTradRecord;

	private String userCookie = "";
	private LinkedHashMap<String, String> urlParms;

	/**
	 * Last tapped filter cell, kept so its text can be turned back to grey when another cell is
	 * chosen.
	 */
	private View preView = null;

	/**
	 * Makes onRefresh ignore new pulls while one is being handled; only
	 * FinishRefresh.onPostExecute clears it.
	 */
	private boolean isLoading = false;

	/**
	 * Filter grid position plus one, so 1 is 全部 and 2 is 充值; it is sent as the "type" parameter
	 * unless this is a rebate page.
	 */
	private int type = 1;
	/**
	 * One-based page index; raised before a load-more request and lowered again if that request
	 * fails.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	/**
	 * Set by a filter tap so that updateUI drops the old rows before adding the new ones.
	 */
	private boolean isFilterData = false;

	/**
	 * True for flags "100" and "101"; it keeps the type parameter out of requests and leaves the
	 * filter icon hidden.
	 */
	private boolean isRebatePage = false;

	/**
	 * Extras this screen was started with, forwarded to the recharge screen; toBind replaces it
	 * with a new bundle.
	 */
	private Bundle bundle;

	// 跳转交易记录页面
	public static Intent newIntent(Context context, String flag) {
		Intent intent = new Intent(context, TradRecordActivity.class);
		intent.putExtra(KEY_REBATE, flag);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getIntent().getExtras();

		setContentView(R.layout.trad_record_activity);
		mContext = TradRecordActivity.this;
		initStatusBarTint();
		userCookie = SharedPreferencesUtil.getString(TradRecordActivity.this,
				"mitavia", "userCookie", "");
		initUI();
		UIClickListener();
		// 获取从什么页面传过来的数据信息
		key_type = getIntent().getStringExtra(KEY_REBATE);
		DebugLogUtil.e("xiaoxi", "=strType=" + key_type);
		// 返利金额明细页面
		if ("100".equals(key_type)) {
			tv_title.setText("返利金额");
			iv_filter.setVisibility(View.GONE);
			isRebatePage = true;
			sendPostRequestTransactionRecord(ConstantData.transactionRecordUrlId, type, pageSize, pageNum);
			// 今日返利明细页面
		} else if ("101".equals(key_type)) {
			tv_title.setText("今日返利");
			iv_filter.setVisibility(View.GONE);
			isRebatePage = true;
			sendPostRequestTransactionRecord(ConstantData.transactionRecordUrlId, type, pageSize, pageNum);

		} else {
			// A non-null flag other than "100" or "101" sends no first request, so the list stays
			// empty until a filter tap or a pull.
			if (key_type == null) {
				sendPostRequestTransactionRecord(ConstantData.transactionRecordUrlId, type, pageSize, pageNum);
			}
		}

	}

	private void UIClickListener() {
		btn_teadNow.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_filter.setOnClickListener(this);
		// Any touch on the filter overlay hides it, and returning true consumes the touch so it
		// does not reach views below.
		ll_filterTradRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DebugLogUtil.d("Hammer", "Touch is Ok");
				ll_filterTradRecord.setVisibility(View.GONE);
				return true;
			}
		});
		gv_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DebugLogUtil.d("Hammer", "ItemClick is Ok postion= "
						+ position);
				// Greys the previously tapped cell so that only one cell is highlighted at a time.
				if (preView != null) {
					((TextView) preView).setTextColor(Color
							.parseColor("#908f8f"));
				}
				preView = view;
				((TextView) view).setTextColor(Color.parseColor("#73b6fa"));
				// When any entry other than the first is picked, the adapter is asked to grey its
				// first item.
				if (position != 0)
					gv_adapter
							.setFirstItenColor(Color.parseColor("#908f8f"));
				ll_filterTradRecord.setVisibility(View.GONE);
				// Tapping position 3 (投资) gives type 4, and the title becomes getData().get(3),
				// which is 投资.
				type = position + 1;
				DebugLogUtil.e("xiaoxi", "=typetypetype=" + type);
				tv_title.setText(getData().get(type - 1));

				// 请求交易记录
				pageNum = 1;
				// Page 1 and isFilterData together make updateUI replace the list instead of
				// appending to it.
				isFilterData = true;
				sendPostRequestTransactionRecord(ConstantData.transactionRecordUrlId, type, pageSize, pageNum);
			}
		});
	}

	private void initUI() {

		tv_title = (TextView) findViewById(R.id.tv_titleDesc);
		iv_back = (ImageView) findViewById(R.id.iv_trad_record_back);
		iv_filter = (ImageView) findViewById(R.id.iv_trad_record_filter);
		tv_nodata = (TextView) findViewById(R.id.tv_noDataRecordTv);
		lv_tradRecord = (PullToRefreshListView) findViewById(R.id.lv_tradRecord);
		lv_tradRecord.getRefreshableView().setLayoutAnimation(
				AnimationUtil.getAnimationController());
		btn_teadNow = (Button) findViewById(R.id.btn_tradNow);
		gv_filter = (MyGridView) findViewById(R.id.gv_filterTradrecord);
		ll_filterTradRecord = (LinearLayout) findViewById(R.id.ll_filterTradRecord);
		ll_noData = (LinearLayout) findViewById(R.id.ll_statNoTradrecord);

		// BOTH enables pull-down and pull-up; the three labels below are set only on the end
		// (footer) loading layout.
		lv_tradRecord.setMode(PullToRefreshBase.Mode.BOTH);
		lv_tradRecord
				.getLoadingLayoutProxy(false, true)
				.setPullLabel("加载中");
		lv_tradRecord
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中");
		lv_tradRecord
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("加载中");
		// 当加载数据发生时，会调用OnRefreshListener 的 onRefresh方法；
		lv_tradRecord.setOnRefreshListener(this);
		initAdapterData();
	}

	// 初始化gridView的数据源并设置
	private void initAdapterData() {
		gv_adapter = new GV_FilterAdapter(this, getData());
		gv_filter.setLayoutAnimation(AnimationUtil.getAnimationController());
		gv_filter.setAdapter(gv_adapter);

	}

	/**
	 * The order of the entries must match type - 1, because both the grid position and the title
	 * lookup use it.
	 */
	private List<String> getData() {
		list = new ArrayList<String>();
		list.add("全部");
		list.add("充值");
		list.add("提现");
		list.add("投资");
		list.add("本金");
		list.add("利息");
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_trad_record_back:
			finish();
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		// 过滤
		case R.id.iv_trad_record_filter:
			filterOpen();
			break;
		// 去充值或投资
		case R.id.btn_tradNow:
			toContentPage();
			break;

		default:
			break;
		}

	}
	/**
	 * 弹出dialog
	 */
	public void toBind() {  
		// Asks whether to open the third-party payment account; "是" opens OpenThirdpartyActivity
		// with tagKey 4 and the phone number from the member info, but only when that info has a
		// msg.
		Dialog alertDialog = new AlertDialog.Builder(mContext)  
		        .setMessage("您尚未开通第三方支付账户，是否立即开通？")
		        .setPositiveButton("是",   
		                new DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
								ZhimaApplication app = (ZhimaApplication) getApplication();
								memberInfoBean memberInfo = app.getMemberInfo();
								if(memberInfo.getMsg()!= null && !memberInfo.getMsg().equals("")){
									bundle = new Bundle();
									bundle.putInt("tagKey", 4);
									bundle.putString("cellPhoneStr", memberInfo.getMsg().getCellPhoneStr());
									Intent toOpeIntent = new Intent(mContext, OpenThirdpartyActivity.class);
									toOpeIntent.putExtras(bundle);
									startActivity(toOpeIntent);
									overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
		                       }
		                    }  
		        })  
		        .setNegativeButton("否", new DialogInterface.OnClickListener() {  
		                      @Override  
		                      public void onClick(DialogInterface dialog, int which) {  
		                           //nothing to be done here
		                     }  
		                 })  
		        .create();  
    alertDialog.show();  
}  

	private void toContentPage() {
		// type 2 is the 充值 filter; isBind defaults to true, so a missing preference counts as
		// bound and goes straight to recharge.
		if (type == 2) { // 进入充值页面
			boolean isBind=SharedPreferencesUtil.getBoolean(TradRecordActivity.this,
					"mitavia",
					"isBind", 
					true);
			if(!isBind){ // 没有绑定
				toBind();
				return;
			}
			Intent intent = new Intent(TradRecordActivity.this,
					ZhiMaRechargeActivity.class);
			// Forwards the extras this screen received.
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			// 去投资首页
			Intent intent = new Intent(TradRecordActivity.this,
					ContentActivity.class);
			intent.putExtra("posTag", 1);
			startActivity(intent);

		}
		// Both branches leave this screen after navigating; the unbound case returns early and
		// stays here with the dialog.
		finish();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}

	/**
	 * 过滤 列表显示过滤列表
	 */
	private void filterOpen() {
		// Toggles the filter overlay between shown and hidden.
		int visibility = ll_filterTradRecord.getVisibility();

		if (visibility == View.GONE) {
			ll_filterTradRecord.setVisibility(View.VISIBLE);
		} else {
			ll_filterTradRecord.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter overlay and leaves the screen only when the overlay is
		// already hidden.
		int visibility = ll_filterTradRecord.getVisibility();
		if (visibility != View.GONE) {
			ll_filterTradRecord.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The type, pageSize and pageNum parameters hide the fields of the same names, so the passed
	 * values are what gets sent; the urlParms field is replaced on each call.
	 */
	public void sendPostRequestTransactionRecord(int urlid, int type,
			int pageSize, int pageNum) {
		urlParms = StaticData.data(mContext);
		// 返利列表不需要type
		if (!isRebatePage) {
			urlParms.put("type", type + "");
		}

		urlParms.put("pageNum", pageNum + "");
		urlParms.put("pageSize", pageSize + "");
		// Rebate flags add their own marker: "100" adds isRebate, "101" adds isToday, and both go
		// without type.
		if ("100".equals(key_type)) {
			urlParms.put("isRebate", "true");
		}
		if ("101".equals(key_type)) {
			urlParms.put("isToday", "true");
		}
		getTransactionRecordData(urlid, urlParms);
	}

	private void getTransactionRecordData(int urlid,
			LinkedHashMap<String, String> urlParms) {
		// The progress dialog is dismissed again on every outcome: parse success, parse failure,
		// network error and missing cookie.
		MyDialog.showProgressDialog(mContext);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						DebugLogUtil.d("Hammer", jsonObj.toString());
						processJsonData(jsonObj);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls back the page raised by loadMoreData so a retry asks for the same
						// page; for example a failed request for page 3 sets pageNum back to 2,
						// while page 1 stays 1.
						if (pageNum > 1) {
							pageNum--;
						}
						// Ends the pull animation and clears the loading flags so the next pull is
						// accepted.
						new FinishRefresh().execute();
						MyDialog.netErrorShow(mContext);
						MyDialog.dismissProgressDialog();
					}
				}, urlParms);
		userCookie = SharedPreferencesUtil.getString(
				mContext,
				"mitavia",
				"userCookie", "");

		// Without a stored cookie the request is never queued. The progress dialog shown above is
		// then dismissed, and a pending pull-to-refresh is finished.
		if (!TextUtils.isEmpty(userCookie)) {
			// The cookie is trimmed before it is attached to the request.
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(mContext).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(mContext, "用户未登录...");
			new FinishRefresh().execute();
			MyDialog.dismissProgressDialog();
		}

	}

	/**
	 * A reply whose msg or list cannot be read throws from the log line or from updateUI, which
	 * moves control to the catch block where the raw JSON is read again for its code.
	 */
	private void processJsonData(JSONObject jsonObj) {
		if (jsonObj != null) {
			try {
				Gson gson = new Gson();
				transactionRecordBean = gson.fromJson(jsonObj.toString(),
						TransactionRecordBean.class);
				DebugLogUtil.d("Hammer", "transactionRecordBean.msg.list.size()="
								+ transactionRecordBean.msg.list.size());
				// updateUI runs before the flags are cleared, because it needs isRefresh and
				// isFilterData to decide whether to clear the old rows.
				updateUI();
				if (isLoadMore) { // 正在上拉加载数据的时候直接每次取完数据就调用结束方法
					new FinishRefresh().execute();
				} else if (isRefresh) { // 正在下拉刷新数据的时候直接每次刷新完数据就调用结束方法
					new FinishRefresh().execute();
				}
				// Filter reloads do not go through onRefresh, so their flag is cleared here once
				// the result is shown.
				if (isFilterData) {
					isFilterData = false;
				}
				MyDialog.dismissProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
				// 刷新页面
				if (isLoadMore) { // 正在上拉加载数据的时候直接每次取完数据就调用结束方法
					new FinishRefresh().execute();
				} else if (isRefresh) { // 正在下拉刷新数据的时候直接每次刷新完数据就调用结束方法
					new FinishRefresh().execute();
				}
				MyDialog.dismissProgressDialog();

				// 获取返回的数据处理
				try {
					JSONObject json = new JSONObject(jsonObj.toString());
					int code = json.getInt("code");
					DebugLogUtil.d("Hammer",
							"code=" + code + "-------" + json.getString("msg"));
					// Code 1 is treated as an empty result, and the no-data panel is shown.
					if (code == 1) {
						// 无数据的处理
						netErrorOrNoDataUIProcess();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	/**
	 * 无数据时的界面处理
	 */
	private void netErrorOrNoDataUIProcess() {
		// Builds the empty state from type: type 1 gives "暂无交易记录", and type 3 uses
		// StaticData.filterDesc[2]; the button reads recharge for type 2, is hidden for type 3 and
		// reads invest otherwise.
		btn_teadNow.setVisibility(View.VISIBLE);

		ll_noData.setVisibility(View.VISIBLE);
		if (!isRebatePage) {
			String s = type == 1 ? ("交易") : StaticData.filterDesc[type - 1];
			tv_nodata.setText("暂无" + s + "记录");
		} else {
			if ("101".equals(key_type)) {
				tv_nodata.setText("暂无今日返利记录");
			} else if ("100".equals(key_type)) {
				tv_nodata.setText("暂无返利金额记录");
			}
		}
		// Clears rows left over from an earlier page or filter so they do not show behind the
		// empty panel.
		if (rechargeAdapter != null) {
			rechargeAdapter.clearAllData();
		}
		lv_tradRecord.setVisibility(View.GONE);
		if (type == 2) { // 充值
			btn_teadNow.setText("马上去充值");
		} else if (type == 3) { // 提现不显示按钮
			btn_teadNow.setVisibility(View.GONE);
		} else {
			btn_teadNow.setText("马上去投资");
		}
	}

	// 更新UI
	private void updateUI() {
		if (!isRebatePage) { // 如果是返利的页面进来就不显示过滤按钮
			iv_filter.setVisibility(View.VISIBLE);
		}
		// The first non-empty result creates the adapter; later results are appended, so a load of
		// page 2 adds its rows after those of page 1.
		if (transactionRecordBean != null
				&& transactionRecordBean.msg.list.size() > 0) {
			ll_noData.setVisibility(View.GONE);
			lv_tradRecord.setVisibility(View.VISIBLE);
			ll_filterTradRecord.setVisibility(View.GONE);
			if (rechargeAdapter == null) {
				rechargeAdapter = new RechargeAdapter(
						transactionRecordBean.msg.list, TradRecordActivity.this,
						106);
				lv_tradRecord.getRefreshableView().setAdapter(rechargeAdapter);
			} else {
				// 刷新界面 或者 过滤刷新界面 要删除界面数据 （因为刷新或者过滤只需要显示 刷新或者过滤后的数据，故要删除原来的数据）
				if (isRefresh || isFilterData) {
					rechargeAdapter.clearAllData();
				}
				rechargeAdapter
						.addUpdateTransactionRecordData(transactionRecordBean.msg.list);
			}

		} else {
			// An empty list only shows the no-data panel; its text and the list's visibility are
			// left as they were.
			ll_noData.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		DebugLogUtil.d("Hammer", "刷新了，，，，，，");
		// Only one pull at a time starts a request; later pulls are ignored until FinishRefresh
		// resets isLoading.
		if (!isLoading) {
			isLoading = true;
			if (lv_tradRecord.isHeaderShown()) { // 下拉刷新数据
				isRefresh = true;
				refreshData();
			} else if (lv_tradRecord.isFooterShown()) { // 上拉加载数据
				// transactionRecordBean is only set after a response has parsed. If the first
				// request failed or never went out, pulling up reloads the first page instead.
				// Once pageNum equals totalPage, no request is sent and only the refresh state is
				// closed.
				if (transactionRecordBean == null) {
					isRefresh = true;
					refreshData();
				} else if (pageNum == transactionRecordBean.msg.totalPage) {
					MyDialog.showToast(mContext,"没有更多数据了");
					new FinishRefresh().execute();
				} else {
					isLoadMore = true;
					DebugLogUtil.d("Hammer", "下拉加载数据");
					loadMoreData();
				}

			}
		}
	}

	private void loadMoreData() {
		// Pre-increment updates the field before the request, so on page 1 it becomes 2 and page 2
		// is requested.
		sendPostRequestTransactionRecord(ConstantData.transactionRecordUrlId, type, pageSize, ++pageNum);
	}

	private void refreshData() {
		// A pull-down always starts over from the first page; updateUI then replaces the rows
		// because isRefresh is set.
		pageNum = 1;
		sendPostRequestTransactionRecord(ConstantData.transactionRecordUrlId, type, pageSize, pageNum);
	}

	/**
	 * Has no background work; it exists so that onRefreshComplete and the flag resets run in
	 * onPostExecute on the UI thread, after the current callback has returned.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_tradRecord.onRefreshComplete(); // 刷新结束
			isLoading = false;
			if (isLoadMore) {
				isLoadMore = false;
			}
			if (isRefresh) {
				isRefresh = false;
			}
			if (isFilterData) {
				isFilterData = false;
			}
			super.onPostExecute(result);
		}
	}


	
}
