/*
 * Shows a paged list of either recharge or withdrawal records, chosen by an int tag from the
 * launching intent's extras. initUI sets up a pull-to-refresh list and requests page 1.
 * getDataByPage adds paging fields to the base params, and getRechargeRecordFromNet posts them
 * through Volley with the stored cookie, parsing the reply with Gson into the bean for the current
 * tag. processDataUI builds the adapter and list header on the first non-empty result, and
 * afterwards either clears and refills the list (refresh) or appends to it (load more). The flags
 * isRefresh, isLoadMore and isLoading and the counter currPage are shared by these callbacks and
 * reset when a request completes, fails or is skipped.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.RechargeAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RechargeRecordBena;
import com.mitavia.model.WithdrawBean;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @typename RechageRecordeActivity
 * @see 充值记录与提现记录Activity
 */
public class RechageRecordeActivity extends SlideBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private TitleBar title;
	private LinearLayout ll_noDataDesc;
	private PullToRefreshListView lv_rechargerecord;
	private TextView tv_countMoney;
	private Bundle bundle;
	private RechargeRecordBena rechargeRecord;
	private WithdrawBean withDrawRecoed;
	private LinkedHashMap<String, String> urlParms;
	/**
	 * 101 selects recharge records and 100 selects withdrawal records; any other value sets no
	 * title and sends no request.
	 */
	private int tag;// 根据tag来区分是充值记录还是提现记录
	private Context mContext;
	/**
	 * Holds the last requested page number; initUI pre-increments it, so the first request sends
	 * pageNum 1.
	 */
	private int currPage = 0;// 默认为0 代表从第一页数据
	private int pageSize = 10;// 默认每页数据为10条
	private RechargeAdapter rechargeAdapter;
	private String userCookie;
	// 无数据显示
	private ImageView iv_noDataDesc;
	private Button btn_recharge;
	private TextView tv_noDataDescTv;
	private boolean isLoadMore = false;// 是否在onloadMore方法中请求数据
	private boolean isRefresh = false;// 是否在refreshData中请求数据
	/**
	 * Set in onRefresh and cleared only by loadDataCpmplate or the no-more-data branch, so a
	 * second pull is ignored while one request is in flight.
	 */
	private boolean isLoading = false;// 防止多次请求加载更多数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_recorde);
		mContext = this;
		initStatusBarTint();
		bundle = getIntent().getExtras();
		// The launching intent must carry extras containing RECORDETAG, since getExtras is
		// dereferenced directly.
		tag = bundle.getInt(StaticData.RECORDETAG);
		DebugLogUtil.d("Hammer", tag + "--------------");
		initUI();
	}

	private void initUI() {
		title = (TitleBar) findViewById(R.id.recharge_recorde_titleBar);
		tv_countMoney = (TextView) findViewById(R.id.tv_count_desc);
		lv_rechargerecord = (PullToRefreshListView) findViewById(R.id.lv_rechargeRecord);
		lv_rechargerecord.getRefreshableView().setLayoutAnimation(AnimationUtil.getAnimationController());
		ll_noDataDesc = (LinearLayout) findViewById(R.id.ll_statNoDatarecord);
		iv_noDataDesc = (ImageView) findViewById(R.id.iv_noDataDescIv);
		tv_noDataDescTv = (TextView) findViewById(R.id.tv_noDataDescText);
		btn_recharge = (Button) findViewById(R.id.btn_rechargeNow);
		// BOTH enables a header pull and a footer pull, which onRefresh tells apart with
		// isHeaderShown and isFooterShown.
		lv_rechargerecord.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy targets only the footer's labels, so only the load-more
		// indicator gets this text.
		lv_rechargerecord.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
		lv_rechargerecord.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
		lv_rechargerecord.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
		lv_rechargerecord.setOnRefreshListener(this);
		if (tag == 101) {
			title.setTitleText(this, "充值记录");
			// ++currPage turns the initial 0 into 1 before the first request.
			getDataByPage(ConstantData.rechargeRecordUrlId, pageSize, ++currPage);
		} else if (tag == 100) {
			title.setTitleText(mContext, "提现记录");
			DebugLogUtil.d("Hammer", "0000000000000");
			iv_noDataDesc.setImageResource(R.drawable.ic_no_withdraw_record);
			// In withdrawal mode the empty-state view hides the recharge button and gets its own
			// image and text.
			btn_recharge.setVisibility(View.GONE);
			tv_noDataDescTv.setText("暂无提现记录");
			DebugLogUtil.d("Hammer", tag + "--------------提现记录");
			getDataByPage(ConstantData.withdrawRecordUrlId, pageSize, ++currPage);
		}

		UIListtener();

	}

	private void UIListtener() {
		title.setLeftImageview(mContext, R.drawable.titlebar_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);

			}

		});
		if (tag == 101) {
			// The button does not open a recharge screen; it only finishes this activity and
			// returns to the previous one.
			btn_recharge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 去充值
					finish();
					overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
				}
			});
		}

	}

	/**
	 * 切换到首页.
	 */
	private void toContentPage() {
		ContentActivity.ShowFragment(0);
		ContentActivity.selectid = 0;
		finish();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}

	/**
	 * 根据url-id 去服务器请求数据
	 * @param urlid
	 * @param pageSize
	 * @param currPage
	 */
	private void getDataByPage(int urlid, int pageSize, int currPage) {
		DebugLogUtil.d("Hammer", "pageSize=" + pageSize + "---currPage=" + currPage);
		urlParms = StaticData.data(mContext);
		// The page fields are added to the map from StaticData.data, and that same map is handed
		// to the request.
		urlParms.put("pageNum", currPage + "");
		urlParms.put("pageSize", pageSize + "");

		getRechargeRecordFromNet(urlid, urlParms);
	}

	/**
	 * 根据传入的URL编号向服务器请求数据（充值记录与提现记录）
	 * @param urlid
	 * @param urlParms
	 */
	public void getRechargeRecordFromNet(int urlid, LinkedHashMap<String, String> urlParms) {
		MyDialog.showProgressDialog(mContext);
		// The endpoint is resolved from urlid, and urlParms is passed to the request along with
		// both callbacks.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObj) {
				try {
					if (jsonObj == null) {
						MyDialog.dismissProgressDialog();
						return;
					} else {
						DebugLogUtil.d("Hammer", "-------" + jsonObj.toString());
						Gson gson = new Gson();
						// Only the bean matching the tag is replaced, and processDataUI reads that
						// same bean.
						if (tag == 101) {
							rechargeRecord = gson.fromJson(jsonObj.toString(), RechargeRecordBena.class);
						} else if (tag == 100) {
							withDrawRecoed = gson.fromJson(jsonObj.toString(), WithdrawBean.class);
							DebugLogUtil.d("Hammer", withDrawRecoed.msg.list.size() + "");
						}
						// Only a pull-started request has a pull animation to end; the initial
						// load from initUI skips this step.
						if (isLoadMore || isRefresh) {
							loadDataCpmplate();
						}
						MyDialog.dismissProgressDialog();
						processDataUI();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (isLoadMore || isRefresh) {
						isLoadMore = false;
						isRefresh = false;
						loadDataCpmplate();
					}

					MyDialog.dismissProgressDialog();
					JSONObject json;
					try {
						json = new JSONObject(jsonObj.toString());
						int code = json.getInt("code");
						DebugLogUtil.d("Hammer", "code=" + code + "-------" + json.getString("msg"));
						// A code of 1 in a reply that failed to parse or display shows the
						// empty-state view.
						if (code == 1) {
							ll_noDataDesc.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					DebugLogUtil.d("Hammer", "Json解析异常");
					DebugLogUtil.d("Hammer", "Json解析异常");
					DebugLogUtil.d("Hammer", "Json解析异常");
					DebugLogUtil.d("Hammer", "Json解析异常");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Rolls back the page counter so the next load-more asks for the same page again.
				// For example, if the request for page 3 fails, currPage goes back to 2, and
				// loadDataForMore then increments it to 3 again. Page 1 is never decremented.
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
		// The cookie is read from the "mitavia" preferences under "userCookie", with "" as the
		// default.
		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia", "userCookie", "");
		// Without a stored cookie the request is never queued, so the progress dialog shown above
		// is dismissed and any pending pull is completed here.
		if (!TextUtils.isEmpty(userCookie)) {
			// The trimmed cookie is attached to the request before it is queued on the shared
			// Volley queue.
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(mContext).getmRequestQueue().add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(mContext, "用户未登录...");
			if (isLoadMore || isRefresh) {
				isLoadMore = false;
				isRefresh = false;
				loadDataCpmplate();
			}
			MyDialog.dismissProgressDialog();
		}
	}

	/**
	 * 判断是第一次加载还是加载更多并做处理
	 */
	private void processDataUI() {
		if (tag == 101) {
			// A null bean here means Gson produced nothing for the reply.
			if (rechargeRecord == null) {
				MyDialog.netErrorShow(mContext);
			} else if (rechargeAdapter == null) {
				isRefresh = false;
				isLoadMore = false;
				if (rechargeRecord.msg.list.size() <= 0) {
					ll_noDataDesc.setVisibility(View.VISIBLE);
				} else {
					ll_noDataDesc.setVisibility(View.GONE);
					lv_rechargerecord.setVisibility(View.VISIBLE);
					// The summary header is added only here, while the adapter is null, so it is
					// attached once.
					setListViewHead(R.drawable.ic_charge_record, "+ " + MethodTools.getDecimalFormat(rechargeRecord.allPayOnline + ""), "累计充值");
					rechargeAdapter = new RechargeAdapter(mContext, rechargeRecord.msg.list, tag);
					lv_rechargerecord.setAdapter(rechargeAdapter);
				}

			} else {
				// A refresh clears the old rows before adding page 1; a load-more appends the new
				// page to the existing rows.
				if (isRefresh) {
					rechargeAdapter.clearAllData();
					isRefresh = false;
				}
				if (isLoadMore) {
					isLoadMore = false;
				}
				rechargeAdapter.addUpdateRechargeRecordData(rechargeRecord.msg.list);
				rechargeAdapter.notifyDataSetChanged();
			}
		} else if (tag == 100) {

			if (withDrawRecoed == null) {
				MyDialog.netErrorShow(mContext);
			} else if (rechargeAdapter == null) {
				isRefresh = false;
				isLoadMore = false;
				if (withDrawRecoed.msg.list.size() <= 0) {
					ll_noDataDesc.setVisibility(View.VISIBLE);
				} else {
					ll_noDataDesc.setVisibility(View.GONE);
					lv_rechargerecord.setVisibility(View.VISIBLE);
					setListViewHead(R.drawable.ic_withdraw_record, "- " + MethodTools.getDecimalFormat(withDrawRecoed.allWithdraw + ""), "累计提现");
					// The withdrawal constructor takes its arguments in a different order,
					// (context, 100, list), from the recharge one, (context, list, tag).
					rechargeAdapter = new RechargeAdapter(mContext, 100, withDrawRecoed.msg.list);
					lv_rechargerecord.setAdapter(rechargeAdapter);
				}
			} else {
				if (isRefresh) {
					rechargeAdapter.clearAllData();
					isRefresh = false;
				}
				if (isLoadMore) {
					isLoadMore = false;
				}
				rechargeAdapter.addUpdateWithDrawRecordData(withDrawRecoed.msg.list);
				rechargeAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * listView设置自定义的列表头部
	 * @param icon
	 * @param countMoney
	 * @param desc
	 * 
	 */
	private void setListViewHead(int icon, String countMoney, String desc) {
		// The header is inflated without a parent. tv_countMoney is reassigned to the header's
		// TextView, replacing the one found in initUI.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.header_record_list, null, false);
		ImageView iv_bid_desc = (ImageView) view.findViewById(R.id.iv_bid_desc);
		iv_bid_desc.setImageResource(icon);
		tv_countMoney = (TextView) view.findViewById(R.id.tv_count_desc);
		tv_countMoney.setText(countMoney + "元");
		TextView tv_count_text = (TextView) view.findViewById(R.id.tv_count_text);
		tv_count_text.setText(desc);
		lv_rechargerecord.getRefreshableView().addHeaderView(view);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isLoading = true;
			// A header pull refreshes from page 1, and a footer pull requests the next page.
			if (lv_rechargerecord.isHeaderShown()) {
				isRefresh = true;
				refreshData();
			} else if (lv_rechargerecord.isFooterShown()) {
				isLoadMore = true;
				DebugLogUtil.d("Hammer", "下拉加载数据");
				loadMoreData();
			}
		}
	}

	/**
	 * 上拉加载更多数据，根据total_page pagesize  请求数据
	 */
	private void loadMoreData() {
		int urlid = -1;
		int totalPage = -1;

		DebugLogUtil.d("Hammer", "loadMore------");
		if (tag == 101) {

			urlid = ConstantData.rechargeRecordUrlId;
			// If no page has been parsed yet, the current page is requested again instead of the
			// next. For example, after a failed first request currPage stays 1, so page 1 is
			// retried.
			if (rechargeRecord == null) {
				getDataByPage(urlid, pageSize, currPage);
				return;
			}
			totalPage = rechargeRecord.msg.totalPage;

		} else if (tag == 100) {

			urlid = ConstantData.withdrawRecordUrlId;
			if (withDrawRecoed == null) {
				getDataByPage(urlid, pageSize, currPage);
				return;
			}
			totalPage = withDrawRecoed.msg.totalPage;

		}
		loadDataForMore(urlid, totalPage);

	}
	
	/**
	 * 根据服务器请求下一页数据
	 * @param urlid
	 * @param totalPage
	 */
	private void loadDataForMore(int urlid, int totalPage) {
		// The end is detected only by equality. With totalPage 3 and currPage 3 no request is
		// sent; with currPage 2, page 3 is requested.
		if (totalPage == currPage) {
			MyDialog.showToast(mContext, "没有更多数据了");
			// FinishRefresh ends the pull in onPostExecute, so the completion runs on the UI
			// thread after this callback has returned.
			new FinishRefresh().execute();
			isLoading = false;
			isLoadMore = false;
		} else {
			getDataByPage(urlid, pageSize, ++currPage);
		}
	}

	/**
	 * 刷新数据（每页10条数据）
	 */
	private void refreshData() {
		isRefresh = true;
		// The refresh restarts at page 1, and because isRefresh is true, processDataUI clears the
		// adapter before adding the rows.
		currPage = 1;
		if (tag == 101) {
			getDataByPage(ConstantData.rechargeRecordUrlId, pageSize, currPage);
		} else if (tag == 100) {
			getDataByPage(ConstantData.withdrawRecordUrlId, pageSize, currPage);
		}

	}

	/**
	 * 加载数据完成后处理
	 */
	private void loadDataCpmplate() {
		// Ends the pull indicator and clears isLoading, which re-enables onRefresh.
		lv_rechargerecord.onRefreshComplete();
		isLoading = false;

	}

	/**
	 * 刷新
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the empty background step, ending the pull that found no
			// more pages.
			lv_rechargerecord.onRefreshComplete();
			// 告诉界面刷新完成
			super.onPostExecute(result);
		}
	}
}
