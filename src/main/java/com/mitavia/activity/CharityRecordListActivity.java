/*
 * Shows the signed-in user's donation records as a paged pull-to-refresh list, with a header that
 * sums up the donation count and total amount. onCreate reads the stored cookie: with none it
 * shows the empty panel, otherwise it requests page 1. Pull-down (refreshData) and pull-up
 * (loadMoreData) both go through getDataByPage and getCharityDataFromNet, which posts a Volley
 * request. The response reaches processData, which parses it with Gson into listBean and calls
 * updateUI. The flags isLoading, isRefresh and isLoadMore are set before a pull's request and
 * cleared by loadDataCpmplate or FinishRefresh, so onRefresh ignores a new pull until the current
 * one ends.
 */
package com.mitavia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.mitavia.LruCachImage.ImageFactroy;
import com.mitavia.R;
import com.mitavia.adapter.CharityRecordListAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.ChrityRecordeBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.RoundImageView;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityRecordListActivity extends SlideBaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * 1-based page number sent as pageNum; it is raised before a load-more request and lowered by
	 * one again when a request fails, but never below 1.
	 */
	private int currPage = 1;
	/**
	 * Rows per page, sent as pageSize.
	 */
	private int pageSize = 10;
	// 是否是加载更多,上拉加载更多
	private boolean isLoadMore = false;
	// 是否是刷新数据,下拉刷新
	private boolean isRefresh = false;
	// 是否正在刷新
	private boolean isLoading = false;
	private CharityRecordListActivity mContext;
	private JsonObjectPostRequestDemo jsonObjectPostRequest;
	private String userCookie;
	private PullToRefreshListView lv_charity;
	private CharityRecordListAdapter adapter;
	private TitleBar title;
	private LinearLayout il_foot;
	private LinkedHashMap<String, String> urlParms;
	/**
	 * Last parsed response; its msg.page.totalPage decides whether load-more may ask for another
	 * page, and while it is null load-more just asks for the next page.
	 */
	private ChrityRecordeBean listBean;
	private TextView tv_countMoney;
	private LinearLayout ll_noDataDesc;
	private Button btn_recharge;
	private RoundImageView riv_img;
	private TextView tv_charity_count;
	private TextView tv_charity_money_count;
	private TextView tv_charity_desc;
	private View header_view;
	private ImageView iv_noDataDesc;
	private TextView tv_charity_count_no;
	private TextView tv_charity_desc_no;
	private TextView tv_charity_money_count_no;
	private RoundImageView riv_image_no;
	private RelativeLayout rl_net_error;
	private TextView tv_net_error;
	private TextView tv_noDataDescTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_recorde);
		mContext = this;
		initStatusBarTint();
		userCookie = SharedPreferencesUtil.getString(mContext,
				"mitavia", "userCookie", "");
		initView();
		// Without a stored cookie no request is made; the empty panel is shown and its default
		// text, set by noDataDisplay, is then replaced with a not-logged-in message.
		if (TextUtils.isEmpty(userCookie)) {
			noDataDisplay(true);
			tv_noDataDescTv.setText("用户未登录");
		} else {
			initData();
		}
	}

	private void initData() {
		getDataByPage(ConstantData.charity_inverst_list, pageSize,
				currPage);
	}

	private void initView() {
		title = (TitleBar) findViewById(R.id.recharge_recorde_titleBar);
		tv_countMoney = (TextView) findViewById(R.id.tv_count_desc);
		lv_charity = (PullToRefreshListView) findViewById(R.id.lv_rechargeRecord);
		ll_noDataDesc = (LinearLayout) findViewById(R.id.ll_statNoDatarecord_charity);
		tv_noDataDescTv = (TextView) findViewById(R.id.tv_noDataDescText_charity);
		tv_charity_count_no = (TextView) findViewById(R.id.tv_charity_count_no);
		tv_charity_desc_no = (TextView) findViewById(R.id.tv_charity_desc_no);
		tv_charity_money_count_no = (TextView) findViewById(R.id.tv_charity_money_count_no);
		riv_image_no = (RoundImageView) findViewById(R.id.riv_img_no);
		btn_recharge = (Button) findViewById(R.id.btn_rechargeNow_charity);
		iv_noDataDesc = (ImageView) findViewById(R.id.iv_noDataDescIv_charity);
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_unavalable);
		tv_net_error = (TextView) findViewById(R.id.tv_net_unable);
		// The empty panel starts with zero count and zero amount; the HTML font tag colours only
		// the number.
		tv_charity_count_no.setText(Html
				.fromHtml("捐赠次数: <font color='#FB7422'> " + 0 + "</font>次"));
		tv_charity_desc_no
				.setText("献出一份爱心，温暖世间真情!");
		tv_charity_money_count_no.setText(Html
				.fromHtml("捐赠金额: <font color='#FB7422'> " + 0 + "</font>元"));
		iv_noDataDesc.setImageResource(R.drawable.ic_no_charity);
		btn_recharge.setText("我要捐款");
		title.setTitleText(this, "捐赠记录");
		tv_noDataDescTv.setText("暂无捐赠记录");
		il_foot = (LinearLayout) findViewById(R.id.il_foot);
		il_foot.setVisibility(View.VISIBLE);

		// BOTH enables pull-down refresh and pull-up load-more; only the footer loading labels
		// (second argument true) are changed here.
		lv_charity.setMode(PullToRefreshBase.Mode.BOTH);
		lv_charity.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
		lv_charity.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载中");
		lv_charity.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
		lv_charity.setOnRefreshListener(this);
		onUIClick();
		// The list is visible by default until a response or the missing cookie switches to the
		// empty panel.
		noDataDisplay(false);
	}

	/**
	 * true hides the list and shows the empty panel with the user's avatar and the default
	 * no-records text; false does the reverse.
	 */
	private void noDataDisplay(boolean tag) {
		if (tag) {
			setHeaderImage(riv_image_no);
			tv_noDataDescTv.setText("暂无捐赠记录");
			ll_noDataDesc.setVisibility(View.VISIBLE);
			lv_charity.setVisibility(View.GONE);
		} else {
			ll_noDataDesc.setVisibility(View.GONE);
			lv_charity.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called only when the adapter is first created, so the header is inflated once and later
	 * refreshes only update its text views.
	 */
	private void getListHeaderView() {
		header_view = LayoutInflater.from(mContext).inflate(
				R.layout.header_charity_list, null, false);
		tv_charity_count = (TextView) header_view
				.findViewById(R.id.tv_charity_count);
		tv_charity_money_count = (TextView) header_view
				.findViewById(R.id.tv_charity_money_count);
		tv_charity_desc = (TextView) header_view
				.findViewById(R.id.tv_charity_desc);
		riv_img = (RoundImageView) header_view.findViewById(R.id.riv_img);
	}

	/**
	 * The avatar URL comes from preferences, and R.drawable.user is passed to the image loader as
	 * the default image.
	 */
	private void setHeaderImage(ImageView iv) {
		String  imageUrl = SharedPreferencesUtil.getString(mContext,
				"mitavia", "photo", "");
		ImageFactroy.getInstance(mContext).getBitmap(
				imageUrl, iv,
				R.drawable.user);
	}

	private void setHeaderViewData(String count, String money) {
		tv_charity_count.setText(Html.fromHtml("捐赠次数: <font color='#FB7422'> "
				+ count + "</font>次"));
		tv_charity_money_count.setText(Html
				.fromHtml("捐赠金额: <font color='#FB7422'> " + money + "</font>元"));
		tv_charity_desc.setText(Html.fromHtml("您所捐赠的善款正在为需要帮助的人点亮希望"));
		setHeaderImage(riv_img);
	}

	private void onUIClick() {
		title.setRightTextColor(this, getResources().getColor(R.color.bg_blue_3D));
		// The back arrow and the recharge button both just close this screen with the same reverse
		// transition.
		title.setLeftImageview(this, R.drawable.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharityRecordListActivity.this.finish();
				CharityRecordListActivity.this.overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharityRecordListActivity.this.finish();
				CharityRecordListActivity.this.overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});
		// Tapping the network-error banner hides it, restores the footer and reloads from page 1.
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				rl_net_error.setVisibility(View.GONE);
				il_foot.setVisibility(View.VISIBLE);
				refreshData();
			}
		});
	}

	// 刷新的回调
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// isLoading drops pulls that arrive while an earlier one is unfinished; it is cleared in
		// loadDataCpmplate or FinishRefresh.
		if (!isLoading) {
			isLoading = true;

			// A shown header means a pull-down; a shown footer means a pull-up.
			if (lv_charity.isHeaderShown()) {
				// 正在下拉刷新数据
				refreshData();
			} else if (lv_charity.isFooterShown()) {
				// 正在加载更多
				isLoadMore = true;
				DebugLogUtil.d("Hammer", "下拉加载数据");
				loadMoreData();

			}
		}
	}

	private void loadMoreData() {
		isLoadMore = true;
		// Before any response has been parsed there is no totalPage, so the next page is requested
		// without a limit check.
		if (listBean == null) {
			currPage += 1;
			getDataByPage(ConstantData.charity_inverst_list, pageSize, currPage);
		} else {
			loadDataForMore(ConstantData.charity_inverst_list, listBean.msg.page.totalPage);
		}
	}

	private void loadDataForMore(int urlId, int totalPage) {
		// Example: with totalPage 3 and currPage 3 the no-more toast shows; with currPage 2 it
		// becomes 3 and page 3 is requested. The reset goes through an AsyncTask so
		// onRefreshComplete runs after this refresh callback has returned.
		if (totalPage == currPage) {
			MyDialog.showToast(mContext, "没有更多数据了");
			new FinishRefresh().execute();
		} else {
			currPage += 1;
			getDataByPage(
					urlId, pageSize, currPage);
		}
	}

	private void refreshData() {
		isRefresh = true;
		// Back to the first page; updateUI sees isRefresh and replaces the adapter's rows instead
		// of appending.
		currPage = 1;
		getDataByPage(ConstantData.charity_inverst_list, pageSize,
				currPage);
	}
	private void getDataByPage(int urlid, int pageSize, int currPage) {
		DebugLogUtil.d("Hammer", "pageSize=" + pageSize + "---" + "currPage="
				+ currPage);
		// Each request starts from a new base map from StaticData, and the paging values are then
		// added to it.
		urlParms = StaticData.data(mContext);
		urlParms.put("pageNum", currPage + "");
		urlParms.put("pageSize", pageSize + "");
		getCharityDataFromNet(urlid, urlParms);
	}

	/**
	 * 请求数据
	 */
	public void getCharityDataFromNet(final int urlid,
			final LinkedHashMap<String, String> urlParms) {
		// Every later branch dismisses this dialog: the error listener, each path of processData,
		// and the no-cookie branch below.
		MyDialog.showProgressDialog(mContext);
		jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObj) {
						processData(jsonObj, urlid);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 联网加载失败的逻辑处理
						if (currPage>1) {
							// Undoes the increment made before a load-more, so the next pull asks
							// for the same page again; page 1 is left as it is.
							currPage=currPage-1;
						}
						// The error banner replaces the footer until the user taps it.
						rl_net_error.setVisibility(View.VISIBLE);
						il_foot.setVisibility(View.GONE);
						String s = error.getMessage();
						DebugLogUtil.d("Hammer", s);
						MyDialog.netErrorShow(mContext);
						// Only a user pull needs its indicator stopped and its flags cleared; the
						// first load sets neither flag.
						if (isLoadMore || isRefresh) {
							loadDataCpmplate();
						}
						MyDialog.dismissProgressDialog();
					}
				}, urlParms);
		// The cookie is read again at send time, so a logout after onCreate stops the request; it
		// is sent trimmed, and the request is tagged with urlid.
		userCookie = SharedPreferencesUtil.getString(mContext,
				"mitavia", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setTag(urlid);
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(mContext).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(mContext, "用户未登录...");
			MyDialog.dismissProgressDialog();
			// No response will arrive, so the pull indicator and flags are reset here.
			new FinishRefresh().execute();
		}
	}

	private void processData(JSONObject jsonObj, int urlid) {
		if (jsonObj == null) {
			MyDialog.dismissProgressDialog();
			return;
		}
		try {
			DebugLogUtil.d("Hammer", "--List-processData----"
					+ jsonObj.toString());
				Gson gson = new Gson();
				// Gson maps the whole response onto ChrityRecordeBean; updateUI then reads code,
				// msg.summary and msg.page from it.
				listBean = gson.fromJson(jsonObj.toString(),
						ChrityRecordeBean.class);
				DebugLogUtil.d("Hammer",
						"---------------Bean" + listBean.toString());
				updateUI();
				if (isLoadMore || isRefresh) {
					loadDataCpmplate();
				}
				MyDialog.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			if (isLoadMore || isRefresh) {
				loadDataCpmplate();
			}
			MyDialog.dismissProgressDialog();
			JSONObject json = null;
			try {
				json = new JSONObject(jsonObj.toString());
				int code = json.getInt("code");
				DebugLogUtil.d("Hammer", "code=" + code + "-------"+ json.getString("msg"));
				noDataDisplay(true);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
			DebugLogUtil.d("Hammer", "Json解析异常");
		}
	}

	// 更新界面的UI
	private void updateUI() {
		if (listBean == null) {
			noDataDisplay(true);
			return;
		}
		// Checked before code, so zero records shows the empty panel whatever the code is.
		if (listBean.msg.summary.count == 0) {
			noDataDisplay(true);
			return;
		}
		if (listBean.code != 0) {
			noDataDisplay(true);
			return;
		} else {
			noDataDisplay(false);
			// First data: the adapter gets the whole msg, and the header is inflated, filled and
			// added before setAdapter, which ListView on older Android versions requires.
			if (adapter == null) {
				adapter = new CharityRecordListAdapter(mContext, listBean.msg);
				getListHeaderView();
				setHeaderViewData(listBean.msg.summary.count + "",
						Math.round(listBean.msg.summary.money) + "");
				lv_charity.getRefreshableView().addHeaderView(header_view);
				lv_charity.setAdapter(adapter);
			} else {
				// A refresh replaces the rows and the header figures; a load-more appends rows and
				// leaves the header as it is.
				if (isRefresh) {
					adapter.refreshData(listBean.msg.page.list);
					setHeaderViewData(listBean.msg.summary.count + "",
							Math.round(listBean.msg.summary.money) + "");
				}
				if (isLoadMore) {
					adapter.addOrUpdateData(listBean.msg.page.list);
				}

			}
		}
	}

	/**
	 * Stops the pull indicator and clears all three flags so the next pull is accepted.
	 */
	private void loadDataCpmplate() {
		lv_charity.onRefreshComplete();
		isLoading = false;
		isLoadMore = false;
		isRefresh = false;
	}

	/**
	 * Does no background work; it exists only to run onPostExecute later on the main thread, with
	 * the same reset as loadDataCpmplate.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_charity.onRefreshComplete();
			isLoadMore = false;
			isRefresh = false;
			isLoading = false;
			super.onPostExecute(result);
		}
	}
}
