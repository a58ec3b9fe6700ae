/*
 * Shows a pull-to-refresh list of rate coupons fetched page by page from the server, with a header
 * holding a label and the total count. Loading starts the first time the fragment becomes visible:
 * setUserVisibleHint calls getNetRatecouponInfo, which fills the request map and queues a Volley
 * POST. The response listener parses the JSON with Gson and sends a Message to handler, which
 * builds the adapter for a first page, appends rows for a load-more, or shows the empty layout.
 * The fields page, totalPage and isLoadMore are shared by the pull callbacks, the retry click and
 * both response listeners, so each caller sets isLoadMore and page before sending.
 */
package com.mitavia.framgent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.adapter.RateCouponListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RateCouponBean;
import com.mitavia.model.RateCouponInfo;
import com.mitavia.tools.CommonUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import fu.mitavia.mypullTorefresh.PullToRefreshBase;
import fu.mitavia.mypullTorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RateCouponZexpiredFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener {
	private static final String TAG = "RateCouponZexpiredFragment";

	private PullToRefreshListView m_List;
	private LinearLayout emptyLayout;
	private RelativeLayout rl_net_error;
	/**
	 * Read once in onCreate; an empty value means requests go out without a cookie.
	 */
	private String userCookie = "";
	private Handler mHandler;

	/**
	 * Set true by any reply that reaches the success listener, whatever its code, and reset in
	 * onDestroyView. Until then, each time the page becomes visible it fetches again.
	 */
	private boolean isVisibled;
	private LinkedHashMap<String, String> mRateCouponMap;

	/**
	 * Request parameter keys, not values; the paging values are put under these names in
	 * getNetRatecouponInfo.
	 */
	private String pageNum = "pageIndex";
	private String pageSize = "pageSize";
	private String rateCouponType = "type";

	/**
	 * 1-based page last requested. Pull-up increments it before sending, and a failed load-more
	 * rolls it back.
	 */
	private int page = 1;
	/**
	 * Each request asks for 11 items.
	 */
	private int currentPageSize = 11;
	private boolean isLoadMore = false;
	private List<RateCouponInfo> mInfoList;
	private RateCouponBean mRateCouponBean;
	private RateCouponListAdapter mAdapter;
	private View mHeadView;
	private TextView mZexpiredRatecoupon_count;
	private TextView mZexpiredRatecoupon_description;

	private String mTotalCount;
	/**
	 * Taken from lastPage of a first-page reply only; pull-up compares page against it to stop
	 * paging.
	 */
	private int totalPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ratecoupon_zexpired_list, container, false);
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can run before onCreateView, so rl_net_error may still be null here.
		if (isVisibleToUser && !isVisibled) {
			if (NetworkUtil.isNetwork(getActivity())) {
				MyDialog.showProgressDialog(getActivity());
				// For a new fragment page is 1, so this sends pageIndex=1, pageSize=11, type=2.
				getNetRatecouponInfo(page);
			} else {
				MyDialog.netErrorShow(getActivity());
				if (rl_net_error != null)
					rl_net_error.setVisibility(View.VISIBLE);

			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With a new view the next visibility change fetches again.
		isVisibled = false;
	}

	private void initView(View rootView) {
		m_List = (PullToRefreshListView) rootView.findViewById(R.id.lv_ratecoupon_unused_list);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ratecoupon_empty_layout);
		rl_net_error = (RelativeLayout) rootView.findViewById(R.id.rl_net_unavalable);
		processLogic();
	}

	private void processLogic() {
		// getThisHeaderView assigns the header TextViews, so it must run before the description
		// text is set. The header is added here, before any setAdapter call in handler.
		mHeadView = getThisHeaderView();
		mZexpiredRatecoupon_description.setText("已过期加息券个数:");
		m_List.getRefreshableView().addHeaderView(mHeadView);
		mRateCouponBean = new RateCouponBean();
		m_List.setPullLoadEnabled(true);
		m_List.setPullRefreshEnabled(true);
		// Scroll loading is off, so further pages load only on an explicit pull-up.
		m_List.setScrollLoadEnabled(false);
		m_List.setOnRefreshListener(this);
		rl_net_error.setOnClickListener(this);
		m_List.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

	}

	private void getNetRatecouponInfo(int page) {
		mRateCouponMap = StaticData.data(getActivity());
		// Each call overwrites the three paging keys in the map that StaticData.data returns.
		mRateCouponMap.put(pageNum, new StringBuilder(page + "").toString());
		mRateCouponMap.put(pageSize, new StringBuilder(currentPageSize + "").toString());
		mRateCouponMap.put(rateCouponType, "2");
		getUnUsedRateCoupon(ConstantData.RATECOUPON_INFO_ID, mRateCouponMap);
	}

	private void getUnUsedRateCoupon(int urlid, final LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Set before the code is checked, so an error reply also stops
							// setUserVisibleHint from fetching again.
							isVisibled = true;
							int resCode = response.getInt("code");
							// Only code 0 is parsed into a RateCouponBean; any other code forwards
							// the reply's msg value as message.obj.
							if (resCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<RateCouponBean>() {
								}.getType();
								mRateCouponBean = gson.fromJson(response.toString(), type);
								Message message = Message.obtain();
								message.what = mRateCouponBean.code;
								message.obj = mRateCouponBean;
								// The handler branches on message.what, with 0 as the success
								// case.
								handler.sendMessage(message);

							} else {
								Message message = Message.obtain();
								message.what = resCode;
								message.obj = response.get("msg");
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.dismissProgressDialog();
						// A failed load-more rolls back the page so the next pull-up retries it:
						// page 3 fails, page returns to 2, and the next pull-up asks for 3 again.
						// A failed first load hides the list and shows the retry layout instead.
						if (isLoadMore) {
							if (page > 1)
								page--;
						} else {
							m_List.setVisibility(View.GONE);
							rl_net_error.setVisibility(View.VISIBLE);
						}
					}
				}, intentmap);
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

				MyDialog.dismissProgressDialog();
				m_List.setVisibility(View.VISIBLE);
				rl_net_error.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);

				RateCouponBean couponBean = (RateCouponBean) msg.obj;
				mInfoList = couponBean.msg.list;
				mTotalCount = couponBean.msg.totalCount;
				// Load-more appends to the existing adapter. If a load-more reply arrives before
				// any first page has built mAdapter, the adapter is built here instead.
				if (isLoadMore) {
					if (mInfoList != null && mInfoList.size() > 0) {
						if (mAdapter == null) {
							mAdapter = new RateCouponListAdapter(getActivity(), mInfoList);
							m_List.getRefreshableView().setAdapter(mAdapter);
						} else {
							mAdapter.addData(mInfoList);
						}
					}
				} else {
					// Integer.valueOf throws NumberFormatException if lastPage is not numeric
					// text.
					totalPage = Integer.valueOf(couponBean.msg.lastPage);
					// An empty first page hides the list view and shows the empty layout.
					if (null != mInfoList && mInfoList.size() > 0) {
						mAdapter = new RateCouponListAdapter(getActivity(), mInfoList);
						m_List.getRefreshableView().setAdapter(mAdapter);
						// The header count is filled only when the first page has rows.
						mZexpiredRatecoupon_count.setText(couponBean.msg.totalCount);
					} else {
						m_List.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}

			} else {
				// A non-zero code hides both the list and the network-error layout and shows the
				// empty layout.
				MyDialog.dismissProgressDialog();
				rl_net_error.setVisibility(View.GONE);
				m_List.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				String err = (String) msg.obj;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up is off while the pull-down runs; onLoad turns both directions back on.
		m_List.setPullLoadEnabled(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = false;
				page = 1;
				getNetRatecouponInfo(page);
				// onLoad runs right after the request is queued, after the 1-second delay, not
				// when the reply arrives.
				onLoad();
			}
		}, 1000);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		m_List.setPullRefreshEnabled(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = true;
				// With totalPage 3 and page 3, no request is sent: paging is marked done and a
				// toast shows. With page 2, page becomes 3 and that page is requested.
				if (page == totalPage) {
					m_List.setHasMoreData(false);
					MyDialog.showToast(getActivity(), "没有更多数据了");
					onLoad();
				} else {
					page += 1;
					getNetRatecouponInfo(page);
					onLoad();
				}
			}
		}, 1000);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only switches to the network-error layout; it does not fetch.
		if (!NetworkUtil.isNetwork(getActivity())) {
			m_List.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			rl_net_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry layout reloads from page 1 as a first-page load, so handler replaces the
		// adapter.
		case R.id.rl_net_unavalable:
			isLoadMore = false;
			page = 1;
			getNetRatecouponInfo(page);
			break;
		default:
			break;
		}
	}

	/**
	 * Ends both refresh directions and turns both back on, undoing whichever one the pull
	 * callbacks disabled.
	 */
	private void onLoad() {
		setLastUpdateTime();
		m_List.onPullDownRefreshComplete();
		m_List.onPullUpRefreshComplete();
		m_List.setPullRefreshEnabled(true);
		m_List.setPullLoadEnabled(true);
	}

	private void setLastUpdateTime() {
		String text = CommonUtil.getStringDate();
		m_List.setLastUpdatedLabel(text);
	}

	private View getThisHeaderView() {
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.ratecoupon_status_description_layout, null,
				false);
		mZexpiredRatecoupon_description = (TextView) mView.findViewById(R.id.tv_ratecoupon_status_description);
		mZexpiredRatecoupon_count = (TextView) mView.findViewById(R.id.tv_ratecoupon_status_count);
		return mView;
	}
}
