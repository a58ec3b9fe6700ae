/*
 * Shows the second rate-coupon list, built the same way as the first but loaded lazily.
 * onCreateView only builds the views. setUserVisibleHint requests page 1, with a progress dialog,
 * when the fragment becomes visible to the user and no response has arrived since its view was
 * last destroyed. Requests send type "1". Pull-down, pull-up and the retry tap share the page,
 * totalPage and isLoadMore fields with the error listener and the handler, which decide whether a
 * response replaces or extends the list. The progress dialog is dismissed by the handler for every
 * message it gets and by the error listener.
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
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import fu.mitavia.mypullTorefresh.PullToRefreshBase;
import fu.mitavia.mypullTorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加息券列表Fragment:已使用
 * 
 */
public class RateCouponUsedFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener{
	
	private static final String TAG = "RateCouponUsedFragment";

	private PullToRefreshListView m_List;

	private Handler mHandler;

	private View mHeadView;

	private RateCouponBean mRateCouponBean;

	private List<RateCouponInfo> mInfoList;

	private RateCouponListAdapter mAdapter;

	private TextView mUnusedRatecoupon_description;

	private TextView mUnusedRatecoupon_count;

	/**
	 * Rebuilt from StaticData.data on every request, then given the three paging keys below.
	 */
	private LinkedHashMap<String, String> mRateCouponMap;

	private String pageNum = "pageIndex";
	private String pageSize = "pageSize";
	private String rateCouponType = "type";

	/**
	 * Page size sent with each request; with 7, lastPage is the server's page count at 7 items per
	 * page.
	 */
	private int currentPageSize = 7;

	private String userCookie="";
	
    private LinearLayout emptyLayout;

	private RelativeLayout rl_net_error;
	
	/**
	 * Set by any response and cleared in onDestroyView, so setUserVisibleHint loads only once per
	 * view.
	 */
	private boolean isVisibled;
	
	private boolean isLoadMore=false;
	
	/**
	 * 0 until a refresh response arrives, so an early pull-up skips the last-page check and asks
	 * for page 2.
	 */
	private int totalPage;
	
	private int page = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Main-thread handler used only to delay the pull gestures by one second.
		mHandler = new Handler();
		userCookie = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "userCookie", "");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ratecoupon_used_list, container, false);
		initView(view);
		return view;
	}
	//懒加载
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager host can call this before onCreateView, while rl_net_error is still null, hence
		// the null check below.
		if(isVisibleToUser){
			if(!isVisibled){
				if(NetworkUtil.isNetwork(getActivity())){
					// The dialog shown here is dismissed in handleMessage or in onErrorResponse.
					MyDialog.showProgressDialog(getActivity());
					getNetRatecouponInfo(page);
				}else{
					MyDialog.netErrorShow(getActivity());
					if (rl_net_error != null)
						rl_net_error.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisibled=false;
	}

	private void initView(View pView) {
		m_List = (PullToRefreshListView) pView.findViewById(R.id.lv_ratecoupon_unused_list);
		emptyLayout=(LinearLayout) pView.findViewById(R.id.ratecoupon_empty_layout);
		rl_net_error=(RelativeLayout) pView.findViewById(R.id.rl_net_unavalable);
		processLogic();
	}

	private void processLogic() {
		mHeadView = getThisHeaderView();
		mUnusedRatecoupon_description.setText("已使用加息券个数:");
		m_List.getRefreshableView().addHeaderView(mHeadView);
		// Placeholders until the first response; handleMessage replaces mInfoList with each page
		// it gets.
		mRateCouponBean = new RateCouponBean();
		mInfoList = new ArrayList<RateCouponInfo>();
		m_List.setPullLoadEnabled(true);
		m_List.setPullRefreshEnabled(true);
		m_List.setScrollLoadEnabled(false);
		m_List.setOnRefreshListener(this);
		rl_net_error.setOnClickListener(this);
		// Item taps are received but have no effect.
		m_List.getRefreshableView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View arg1, int position,
							long arg3) {
					}
				});
	}

	private void getNetRatecouponInfo(int page) {
		mRateCouponMap = StaticData.data(getActivity());
		mRateCouponMap.put(pageNum, page + "");
		mRateCouponMap.put(pageSize, currentPageSize + "");
		// Same request as the other list except for this type value.
		mRateCouponMap.put(rateCouponType, "1");
		this.getUnUsedRateCoupon(ConstantData.RATECOUPON_INFO_ID, mRateCouponMap);
	}

	private void getUnUsedRateCoupon(int urlid,
			LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Set before parsing, so a response whose code is non-zero still stops
						// setUserVisibleHint from reloading.
						isVisibled = true;
						try {
							int resCode = response.getInt("code");
							if (resCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<RateCouponBean>() {
								}.getType();
								mRateCouponBean = gson.fromJson(
										response.toString(), type);
								Message message = Message.obtain();
								// what is the bean's parsed code, normally equal to resCode;
								// handleMessage tests it against 0.
								message.what = mRateCouponBean.code;
								message.obj = mRateCouponBean;
								handler.sendMessage(message);
							} else {
								Message message = Message.obtain();
								message.what = resCode;
								// The msg value is passed as it is, and handleMessage casts it to
								// String.
								message.obj = response.get("msg");
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Takes back the pull-up increment on failure, so a failed page 4 leaves
						// page at 3 and the next pull-up retries 4.
						if(isLoadMore&&page>1){
							page=page-1;
						}
						// A network failure never reaches the handler, so the dialog is closed
						// here.
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);
		// The cookie header is added only when onCreate found a stored cookie.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectPostRequest);
	}
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up is off while the refresh is pending; onLoad turns it back on.
		m_List.setPullLoadEnabled(false);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadMore=false;
				page=1;
				getNetRatecouponInfo(page);
				// The pull indicator closes as soon as the request is queued, before handleMessage
				// updates the list.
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
				// No request is sent at the last page; e.g. page 2 with lastPage 2 only shows the
				// toast.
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
	 * Ends both pull animations and turns both gestures back on, since each pull callback disabled
	 * the opposite one.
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
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_net_unavalable:
			isLoadMore=false;
			page=1;
			// The retry tap shows no progress dialog; dismissProgressDialog is still called when
			// the response arrives.
			getNetRatecouponInfo(page);
			break;
		default:
			break;
		}
		
	}
	@SuppressLint("InflateParams")
	private View getThisHeaderView() {
		// No parent is given, so the layout is used as a ListView header rather than attached to a
		// container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ratecoupon_status_description_layout, null, false);
		mUnusedRatecoupon_description=(TextView) view.findViewById(R.id.tv_ratecoupon_status_description);
		mUnusedRatecoupon_count=(TextView)view.findViewById(R.id.tv_ratecoupon_status_count);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		DebugLogUtil.e("xiaoxi", "---onResume----");
		// On every resume without network, the list and empty layout are hidden and the
		// network-error layout is shown.
		if(!NetworkUtil.isNetwork(getActivity())){
			m_List.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			rl_net_error.setVisibility(View.VISIBLE);
		}
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int resultCode = msg.what;
			if (resultCode == 0) {
				// The dialog closes before the views switch, for both success and error codes.
				MyDialog.dismissProgressDialog();
				m_List.setVisibility(View.VISIBLE);
				rl_net_error.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				RateCouponBean mRateCouponBean = (RateCouponBean) msg.obj;
				// Holds only the page just received; earlier pages live in the adapter.
				mInfoList = mRateCouponBean.msg.list;
				if(isLoadMore){
					// An empty page on load-more changes nothing. If no refresh has built the
					// adapter yet, it is built here instead.
					if (mInfoList!=null && mInfoList.size()>0) {
						if (mAdapter == null) {
							// Same adapter class as the other list, built with two arguments
							// instead of three.
							mAdapter = new RateCouponListAdapter(getActivity(), mInfoList);
							m_List.getRefreshableView().setAdapter(mAdapter);
						} else {
							mAdapter.addData(mInfoList);
						}
					}
				}else{
					// lastPage must be numeric, or Integer.valueOf throws here.
					totalPage=Integer.valueOf(mRateCouponBean.msg.lastPage);
					// An empty refresh hides the list view and shows the empty layout.
					if (mInfoList != null && mInfoList.size() > 0) {
						mAdapter = new RateCouponListAdapter(getActivity(), mInfoList);
						m_List.getRefreshableView()
								.setAdapter(mAdapter);
						// Only a non-empty refresh updates the header count.
						mUnusedRatecoupon_count.setText(mRateCouponBean.msg.totalCount);
					} else {
						m_List.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				MyDialog.dismissProgressDialog();
				// A non-zero code shows the empty layout, not the network-error layout.
				rl_net_error.setVisibility(View.GONE);
				m_List.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				String mErrorMsg = (String) msg.obj;
			}
		}

	};



}
