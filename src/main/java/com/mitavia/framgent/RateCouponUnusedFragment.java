/*
 * Shows a paged, pull-to-refresh list of rate coupons fetched by POST through Volley, under a
 * header that shows a count. onCreateView builds the views and, if the network is up, requests
 * page 1. Pulling down resets to page 1 and pulling up asks for the next page, each after a
 * one-second delay. Each response is parsed in the Volley callback and posted as a Message to the
 * handler field, which replaces the adapter on a refresh and appends to it on a load-more. The
 * page, totalPage and isLoadMore fields are shared by the gesture callbacks, the error listener
 * and the handler, and they decide which of the two happens.
 */
package com.mitavia.framgent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 加息券列表Fragment:待使用
 * 
 */
public class RateCouponUnusedFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	
	private static final String TAG = "RateCouponUnusedFragment";

	private PullToRefreshListView m_List;

	private Handler mHandler;

	private View mHeadView;

	private RateCouponBean mRateCouponBean;

	private List<RateCouponInfo> mInfoList;

	private RateCouponListAdapter mAdapter;

	private TextView mUnusedRatecoupon_description;

	private TextView mUnusedRatecoupon_count;

	/**
	 * Read once in onCreate; while it stays empty, requests are sent without a cookie.
	 */
	private String userCookie="";

	private LinkedHashMap<String, String> mRateCouponMap;

	/**
	 * Request parameter keys; getNetRatecouponInfo fills in their values.
	 */
	private String pageNum = "pageIndex";
	private String pageSize = "pageSize";
	private String rateCouponType = "type";

	/**
	 * 1-based index of the last requested page; the error listener steps it back when a load-more
	 * fails.
	 */
	private int page = 1;

	private int currentPageSize = 7;
	
	/**
	 * Set from lastPage on each refresh response and 0 until then, so before the first response
	 * page==totalPage is false and a pull-up asks for page 2.
	 */
	private int totalPage;
	
	/**
	 * True while responses should extend the list rather than replace it; set by the pull-up
	 * runnable and cleared by refresh and by the retry tap.
	 */
	private boolean isLoadMore=false;

	private LinearLayout emptyLayout;
	
    private RelativeLayout rl_net_error;
    
	/**
	 * Set by the first response and cleared in onDestroyView, so a rebuilt view requests page 1
	 * again.
	 */
	private boolean isVisibled;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used only to delay the gesture work by 1000 ms.
		mHandler = new Handler();
		userCookie = SharedPreferencesUtil.getString(
				getActivity(), "mitavia", "userCookie", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ratecoupon_unused_list,
				container, false);
		initView(view);
		if(NetworkUtil.isNetwork(getActivity())){
			if(!isVisibled){ getNetRatecouponInfo(page);}
		}else{
			MyDialog.netErrorShow(getActivity());
			// initView has just assigned rl_net_error, so it is non-null here.
			rl_net_error.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisibled=false;
	}



	private void initView(View pView) {
		m_List = (PullToRefreshListView) pView
				.findViewById(R.id.lv_ratecoupon_unused_list);
		emptyLayout=(LinearLayout) pView.findViewById(R.id.ratecoupon_empty_layout);
		rl_net_error=(RelativeLayout) pView.findViewById(R.id.rl_net_unavalable);
		processLogic();
	}

	private void processLogic() {
		// Must run first, because it assigns the two header TextViews that the next line uses.
		mHeadView = getThisHeaderView();
		mUnusedRatecoupon_description.setText("待使用加息券个数:");
		m_List.getRefreshableView().addHeaderView(mHeadView);
		m_List.setPullLoadEnabled(true);
		m_List.setPullRefreshEnabled(true);
		// More items load only through the pull-up gesture, not by scrolling to the end.
		m_List.setScrollLoadEnabled(false);
		m_List.setOnRefreshListener(this);
		rl_net_error.setOnClickListener(this);
	}

	private void getNetRatecouponInfo(int page) {
		mRateCouponMap = StaticData.data(getActivity());
		// Paging values go into the map from StaticData.data; page 3 sends pageIndex=3 and
		// pageSize=7, and type is always "0" here.
		mRateCouponMap.put(pageNum, page + "");
		mRateCouponMap.put(pageSize, currentPageSize + "");
		mRateCouponMap.put(rateCouponType, "0");
		this.getUnUsedRateCoupon(ConstantData.RATECOUPON_INFO_ID, mRateCouponMap);
	}

	private void getUnUsedRateCoupon(int urlid,
			LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Set before the code is read, so any response counts, even one with a
							// non-zero code.
							isVisibled = true;
							int resCode = response.getInt("code");
							if (resCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<RateCouponBean>() {
								}.getType();
								// The whole JSON is parsed into RateCouponBean; message.what
								// carries the bean's code, which the handler tests against 0.
								mRateCouponBean = gson.fromJson(
										response.toString(), type);
								Message message = Message.obtain();
								message.what = mRateCouponBean.code;
								message.obj = mRateCouponBean;
								handler.sendMessage(message);
							} else {
								Message message = Message.obtain();
								message.what = resCode;
								// For a non-zero code the raw msg value travels as obj, and the
								// handler casts it to String.
								message.obj = response.get("msg");
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							// If "code" or "msg" is missing, the error is only printed and no
							// message reaches the handler, so the views stay as they were.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Undoes the pull-up increment so the same page is asked for again: a
						// failed page 3 sets page back to 2, and the next pull-up requests 3
						// again.
						if(isLoadMore&&page>1){
							page=page-1;
						}
					}
				}, intentmap);
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectPostRequest);

	}
	
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up is blocked while a refresh is pending; onLoad turns both gestures back on.
		m_List.setPullLoadEnabled(false);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadMore=false;
				page=1;
				getNetRatecouponInfo(page);
				// onLoad ends the indicators once the request is queued; the list itself changes
				// later, when the handler gets the response.
				onLoad();
			}
		}, 1000);
	}
	//上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		m_List.setPullRefreshEnabled(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = true;
				// At the last page, e.g. page 3 with lastPage 3, only a toast is shown and no
				// request is sent.
				if(page==totalPage){
					MyDialog.showToast(getActivity(), "没有更多数据了");
					onLoad();
				}else{
					page=page+1;
					getNetRatecouponInfo(page);
					onLoad();
				}
			}
		}, 1000);
	}

	/**
	 * Stamps the update time, closes both pull indicators and turns back on the gesture that each
	 * pull callback disabled.
	 */
	private void onLoad() {
		this.setLastUpdateTime();
		m_List.onPullDownRefreshComplete();
		m_List.onPullUpRefreshComplete();
		m_List.setPullRefreshEnabled(true);
		m_List.setPullLoadEnabled(true);
	}
	private void setLastUpdateTime() {
		// 下拉刷新时间
		String text = CommonUtil.getStringDate();
		m_List.setLastUpdatedLabel(text);
	}

	@SuppressLint("InflateParams")
	private View getThisHeaderView() {
		// Inflated without a parent; processLogic adds it as the ListView header.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ratecoupon_status_description_layout, null, false);
		mUnusedRatecoupon_description=(TextView) view.findViewById(R.id.tv_ratecoupon_status_description);
		mUnusedRatecoupon_count=(TextView)view.findViewById(R.id.tv_ratecoupon_status_count);
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// On each resume without network, the list and empty layout give way to the network-error
		// layout; a resume with network changes nothing.
		if(!NetworkUtil.isNetwork(getActivity())){
			m_List.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			rl_net_error.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int resultCode = msg.what;
			if (resultCode == 0) {
				m_List.setVisibility(View.VISIBLE);
				rl_net_error.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				RateCouponBean mRateCouponBean = (RateCouponBean) msg.obj;
				// Holds only the page just received, not the accumulated list.
				mInfoList = mRateCouponBean.msg.list;
				//加载更多
				if(isLoadMore){
					// An empty page on load-more leaves the list untouched. If no refresh has built
					// the adapter yet, it is built here instead.
					if (mInfoList!=null && mInfoList.size()>0) {
						if (mAdapter == null) {
							mAdapter = new RateCouponListAdapter(getActivity(), mInfoList,1);
							m_List.getRefreshableView().setAdapter(mAdapter);
						} else {
							mAdapter.addData(mInfoList);
						}
					}
				}else{
					//刷新
					totalPage=Integer.valueOf(mRateCouponBean.msg.lastPage);
					// An empty refresh hides the list view and shows the empty layout.
					if (mInfoList != null && mInfoList.size() > 0) {
						mAdapter = new RateCouponListAdapter(getActivity(), mInfoList,1);
						m_List.getRefreshableView().setAdapter(mAdapter);
						// The header count is updated only by a non-empty refresh; an empty one
						// leaves the previous text.
						mUnusedRatecoupon_count.setText(mRateCouponBean.msg.totalCount);
					} else {
						m_List.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Any non-zero code shows the empty layout, and the list and network-error layout
				// are hidden.
				rl_net_error.setVisibility(View.GONE);
				m_List.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				String mErrorMsg = (String) msg.obj;
			}
		}

	};



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_net_unavalable:
			// A tap on the network-error layout acts like a pull-down: back to page 1 in replace
			// mode.
			isLoadMore=false;
			page=1;
			getNetRatecouponInfo(page);
			break;
		default:
			break;
		}
		
	}

}
