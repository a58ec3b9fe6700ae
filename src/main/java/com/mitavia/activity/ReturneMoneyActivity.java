/*
 * Shows the user's returned-money plan as a paged list in a pull-to-refresh view, with an
 * empty-state layout when there is nothing to show. initView requests page 1. After that,
 * onRefresh sends a header pull to refreshData, which reloads page 1 and replaces the rows, and a
 * footer pull to loadMoreData, which requests the next page and appends it. Each request goes
 * through getDataByPage and getReturnedMoneyRecordFromNet, which posts with the stored cookie. The
 * response is parsed into moneyBean, and processDataUI either creates the adapter or clears and
 * appends to it. The shared flags isLoading, isRefresh and isLoadMore decide which path runs, and
 * loadDataCpmplate ends the pull animation and releases isLoading.
 */
package com.mitavia.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.ReturnedMoneyAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.ReturnedMoneyBean;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturneMoneyActivity extends SlideBaseActivity implements OnRefreshListener<ListView> {

	private Context mContext;
	private TitleBar title;
	private PullToRefreshListView lv_rechargerecord;
	private View view;
	private LinearLayout ll_noDataDesc;
	private ImageView iv_noDataDesc;
	private TextView tv_noDataDescTv;
	private Button btn_recharge;

	/**
	 * Page number of the last request; it starts at 0 so the increment in initView makes the first
	 * request page 1.
	 */
	private int currPage = 0;
	private int pageSize = 10;
	/**
	 * isLoading makes onRefresh ignore pulls while a request is pending; isRefresh and isLoadMore
	 * tell processDataUI whether to clear the adapter or append to it.
	 */
	private boolean isLoadMore = false, isRefresh = false, isLoading = false;

	private ReturnedMoneyAdapter moneyAdapter;
	private ReturnedMoneyBean moneyBean;

	private LinkedHashMap<String, String> urlParms;
	private String userCookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initStatusBarTint();
		setContentView(R.layout.activity_recharge_recorde);
		initView();
	}

	private void initView() {
		title = (TitleBar) findViewById(R.id.recharge_recorde_titleBar);
		lv_rechargerecord = (PullToRefreshListView) findViewById(R.id.lv_rechargeRecord);
		lv_rechargerecord.getRefreshableView().setLayoutAnimation(AnimationUtil.getAnimationController());
		ll_noDataDesc = (LinearLayout) findViewById(R.id.ll_statNoDatarecord);
		iv_noDataDesc = (ImageView) findViewById(R.id.iv_noDataDescIv);
		tv_noDataDescTv = (TextView) findViewById(R.id.tv_noDataDescText);
		btn_recharge = (Button) findViewById(R.id.btn_rechargeNow);

		tv_noDataDescTv.setText("暂无回款计划");
		title.setTitleText(this, "回款计划");
		iv_noDataDesc.setImageResource(R.drawable.ic_no_returned_money);
		btn_recharge.setVisibility(View.GONE);

		// Inflated once here but attached only when the adapter is first created, so the header is
		// added a single time.
		view = LayoutInflater.from(this).inflate(R.layout.header_returened_money, null, false);
		// BOTH enables the header pull (refresh) and the footer pull (load more); only the
		// footer's labels are replaced.
		lv_rechargerecord.setMode(Mode.BOTH);
		lv_rechargerecord.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
		lv_rechargerecord.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
		lv_rechargerecord.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
		lv_rechargerecord.setOnRefreshListener(this);
		title.setLeftImageview(this, R.drawable.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
		// The first load sets neither isRefresh nor isLoadMore, so its response skips
		// loadDataCpmplate and goes straight to processDataUI.
		currPage++;
		getDataByPage(ConstantData.returnedMoneyRecordUrlId, pageSize, currPage);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isLoading = true;
			// A pull that is neither header nor footer leaves isLoading set to true.
			if (lv_rechargerecord.isHeaderShown()) {
				isRefresh = true;
				refreshData();
			} else if (lv_rechargerecord.isFooterShown()) {
				isLoadMore = true;
				loadMoreData();
			}
		}
	}

	private void loadMoreData() {

		DebugLogUtil.d("ReturneMoneyActivity", "上翻加载数据...");

		// If no page has parsed yet, the same page is requested again instead of advancing.
		if (null == moneyBean) {
			getDataByPage(ConstantData.returnedMoneyRecordUrlId, pageSize, currPage);
		} else if (moneyBean.msg.totalPage == currPage) {
			MyDialog.showToast(mContext, "没有更多数据了");
			new FinishRefresh().execute();
			isLoading = false;
			isLoadMore = false;
		} else {
			// The page is advanced before the request; the error listener steps it back so a
			// failed page is requested again on the next pull.
			currPage++;
			getDataByPage(ConstantData.returnedMoneyRecordUrlId, pageSize, currPage);
		}
	}

	private void refreshData() {
		
		DebugLogUtil.d("ReturneMoneyActivity", "下拉刷新数据...");
		
		isRefresh = true;
		// Resetting to 1 makes the next load-more continue from page 2 after a refresh.
		currPage = 1;
		getDataByPage(ConstantData.returnedMoneyRecordUrlId, pageSize, currPage);
	}

	private void getDataByPage(int urlid, int pageSize, int currPage) {

		DebugLogUtil.d("Hammer", "pageSize=" + pageSize + "---currPage=" + currPage);

		// StaticData.data supplies the base parameters, and the page number and size are added as
		// strings.
		urlParms = StaticData.data(mContext);
		urlParms.put("pageNum", currPage + "");
		urlParms.put("pageSize", pageSize + "");
		getReturnedMoneyRecordFromNet(urlid, urlParms);
	}

	public void getReturnedMoneyRecordFromNet(int urlid, LinkedHashMap<String, String> urlParms) {

		MyDialog.showProgressDialog(this);

		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject jsonObj) {
						try {
							if (jsonObj == null) {

								MyDialog.dismissProgressDialog();
							} else {
								DebugLogUtil.d("Hammer", "-------" + jsonObj.toString());

								Gson gson = new Gson();
								// moneyBean is replaced by each response, so msg.list holds only
								// the latest page and totalPage comes from the last reply.
								moneyBean = gson.fromJson(jsonObj.toString(), ReturnedMoneyBean.class);
								// If msg or list is absent, this dereference throws and control
								// moves to the catch block.
								DebugLogUtil.d("Hammer", "----------------" + moneyBean.msg.list.size());
								// loadDataCpmplate clears only isLoading, so processDataUI still
								// sees isRefresh or isLoadMore.
								if (isLoadMore || isRefresh) {
									loadDataCpmplate();
								}
								MyDialog.dismissProgressDialog();
								processDataUI();
							}

						} catch (Exception e) {
							e.printStackTrace();
							// The flags are cleared here, so the failed page never reaches
							// processDataUI.
							if (isLoadMore || isRefresh) {
								isLoadMore = false;
								isRefresh = false;
								loadDataCpmplate();
							}
							MyDialog.dismissProgressDialog();
							try {
								// The raw reply is parsed again to read its code; a code of -1
								// shows the empty-state layout.
								JSONObject json = new JSONObject(jsonObj.toString());
								int code = json.getInt("code");
								DebugLogUtil.d("Hammer", "code=" + code + "-------" + json.getString("msg"));
								if (code == -1) {
									ll_noDataDesc.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							DebugLogUtil.d("Hammer", "Json解析异常");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Steps back from the page that failed; page 1 is never reduced.
						if (currPage > 1) {
							currPage--;
						}
						String message = error.getMessage();
						DebugLogUtil.d("Hammer", message);
						MyDialog.netErrorShow(mContext);
						if (isLoadMore || isRefresh) {
							isLoadMore = false;
							isRefresh = false;
							loadDataCpmplate();
						}
						MyDialog.dismissProgressDialog();
					}
				}, urlParms);
		// The cookie is read from the "mitavia" preferences and trimmed before it is attached.
		userCookie = SharedPreferencesUtil.getString(this, "mitavia", "userCookie", "");
		// Without a stored cookie no request is queued; the progress dialog is closed and the pull
		// state is cleared.
		if (!TextUtils.isEmpty(userCookie)) {

			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(this, "用户未登录...");
			if (isLoadMore || isRefresh) {
				isLoadMore = false;
				isRefresh = false;
				loadDataCpmplate();
			}
			MyDialog.dismissProgressDialog();
		}
	}

	protected void processDataUI() {
		// A null bean shows both the empty-state layout and the network error dialog.
		if (null == moneyBean) {

			ll_noDataDesc.setVisibility(View.VISIBLE);
			MyDialog.netErrorShow(mContext);
		} else {
			// If the first page is empty, the adapter stays null, so later responses take this
			// branch again.
			if (null == moneyAdapter) {
				isRefresh = false;
				isLoadMore = false;
				if (moneyBean.msg.list.size() <= 0) {

					ll_noDataDesc.setVisibility(View.VISIBLE);
				} else {

					ll_noDataDesc.setVisibility(View.GONE);
					lv_rechargerecord.setVisibility(View.VISIBLE);
					lv_rechargerecord.getRefreshableView().addHeaderView(view);
					moneyAdapter = new ReturnedMoneyAdapter(moneyBean.msg.list, mContext);
					lv_rechargerecord.setAdapter(moneyAdapter);

				}
			} else {
				// A refresh clears the old rows before page 1 is appended; a load-more appends to
				// the existing rows.
				if (isRefresh) {
					moneyAdapter.clearData();
					isRefresh = false;
				}
				if (isLoadMore) {
					isLoadMore = false;
				}
				moneyAdapter.addUpdateRecordData(moneyBean.msg.list);
				moneyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Ends the pull animation and allows the next pull; the refresh or load flags are cleared
	 * elsewhere.
	 */
	private void loadDataCpmplate() {
		DebugLogUtil.d("Hammer", "------------------");
		new FinishRefresh().execute();
		isLoading = false;
	}

	/**
	 * Does no background work; it exists so onRefreshComplete runs later in onPostExecute on the
	 * main thread rather than inside the current call.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_rechargerecord.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
