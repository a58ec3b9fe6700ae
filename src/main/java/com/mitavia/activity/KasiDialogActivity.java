/*
 * Shows the user's unused rate-raising coupons (request type "0") in a list and returns the tapped
 * one to the calling activity. onCreate reads the investment amount and the currently chosen
 * coupon id from the extras. getNetRatecouponInfo builds the POST parameters and
 * getUnUsedRateCoupon sends them through the shared Volley queue. The Gson-parsed response is
 * passed as a Message to handler, which keeps only coupons whose single-investment ceiling covers
 * the amount and shows them or an empty view. Tapping a row checks the ceiling again and finishes
 * through dataBack; the title bar's right text finishes through cancelData with empty fields.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.adapter.KasiDialogListAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RateCouponBean;
import com.mitavia.model.RateCouponInfo;
import com.mitavia.tools.CommonUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import fu.mitavia.mypullTorefresh.PullToRefreshBase;
import fu.mitavia.mypullTorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KasiDialogActivity extends SlideBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	
	private Context context;
	private TitleBar kasitIitle;
	private PullToRefreshListView kasiList;
	private KasiDialogListAdapter mAdapter;
	private String userCookie="";
	private Bundle bundle;
	/**
	 * Set from msg.lastPage on each non-append load and compared with page in onPullUpToRefresh to
	 * stop paging.
	 */
	private int totalPage;//总页数
	private Handler mHandler;
	private LinkedHashMap<String,String> kasiDialogMap;
	private List<RateCouponInfo> mInfoList;
	private List<RateCouponInfo> mCouponInfosfilter;
	/**
	 * Key names of the request parameters added in getNetRatecouponInfo.
	 */
	private String pageNum="pageIndex";
	private String pageSize="pageSize";
	private String rateCouponType="type";
	private int page=1;
	private RateCouponBean mRateCouponBean;
	/**
	 * Up to 100 coupons are requested per page.
	 */
	private int currentPageSize=100;
	private LinearLayout kasiDataNull;
	/**
	 * Chooses in handler between appending to the current adapter (true) and rebuilding the
	 * filtered list (false).
	 */
	private boolean isLoadMore=false;	
	/**
	 * Id of the selected coupon, given to the adapter constructor and returned by dataBack; "-1"
	 * when the caller passed none.
	 */
	public String kasiid;
	public String endTime;//到期时间
	public String interestRateLimit;//投资利率限额
	public String useCeiling;//单笔投资限额
	private float useCeilingMoney;//单笔投资限额
	/**
	 * Compared against each coupon's useCeiling, both when filtering the list and again on tap.
	 */
	public float money;//投资金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kasidialogactivity_layout);
		initStatusBarTint(R.color.bg_status_bar_blue_3D);
		context=this;
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with at least the "money" extra; getFloat yields 0 when the key is absent.
		bundle = this.getIntent().getExtras();
		money=bundle.getFloat("money");
		kasiid=bundle.getString("kasiid");
		if(TextUtils.isEmpty(kasiid)){
			kasiid="-1";
		}
		mHandler = new Handler();
		// An empty cookie means getUnUsedRateCoupon sends the request without one.
		userCookie=SharedPreferencesUtil.getString(context, "mitavia", "userCookie","");		
		// Created once, so coupons that pass the filter are added to this same list on every
		// non-append response.
		mCouponInfosfilter=new ArrayList<RateCouponInfo>();
		initUI();
		getNetRatecouponInfo(page);
	}

	/**
	 * 初始化 控件
	 */
	private void initUI(){
		kasitIitle = (TitleBar) findViewById(R.id.kasi_dialogactivity_titlebar);
		kasitIitle.setTitleText(context, "我的加息券");
		kasitIitle.setTitleBackgroundBlue(context);
		kasitIitle.setConcealRightText(context);
		kasitIitle.setRightTextColor(context, Color.rgb(255, 255, 255));
		kasitIitle.setLeftImageview(context, R.drawable.arrow_left,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kasitIitle.setRightText(context, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelData();
			}
		});
		kasiList = (PullToRefreshListView) findViewById(R.id.kasi_dialogactivity_lv);
		// Pull-down, pull-up and scroll loading all start disabled; only onLoad turns pull refresh
		// and pull load back on.
		kasiList.setPullLoadEnabled(false);
		kasiList.setPullRefreshEnabled(false);
		kasiList.setScrollLoadEnabled(false);
		kasiList.setOnRefreshListener(this);
		kasiList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Acts only after a successful response has been parsed and only for rows whose
				// tag is the adapter's item holder.
				if(mRateCouponBean!=null&&mRateCouponBean.msg!=null&&mRateCouponBean.msg.list!=null&&view.getTag() instanceof KasiDialogListAdapter.KasiItemView){
					KasiDialogListAdapter.KasiItemView itemView=(KasiDialogListAdapter.KasiItemView)view.getTag();
					RateCouponInfo rateCouponInfo=(RateCouponInfo) mAdapter.getItem(position);
					endTime=rateCouponInfo.endTime;
					interestRateLimit=rateCouponInfo.interestRateLimit;
					useCeiling=rateCouponInfo.useCeiling;
					kasiid=rateCouponInfo.id;
					DebugLogUtil.d("xxm6","点击的 id"+kasiid);
					// Float.valueOf throws NumberFormatException for a non-numeric string and
					// NullPointerException for null.
					useCeilingMoney=Float.valueOf(useCeiling);
					// For example, money 5000 with useCeiling "3000" only shows a toast and keeps
					// the screen open; money 2000 selects the row and returns it.
					if(money>useCeilingMoney){
						MyDialog.showToast(context, "单笔投资限额"+useCeiling+"元");
					}else{
						mAdapter.configSingleSelection(position);
						dataBack();//单击后有数据回传
					}	
				}			
			}
		});
		
		kasiDataNull=(LinearLayout) findViewById(R.id.kasi_data_null);
	}
	/**
	 * Hands the tapped coupon's end time, rate limit, id and ceiling back to the caller with
	 * RESULT_OK and closes.
	 */
	private void dataBack() {
		Intent intent=new Intent();
		intent.putExtra("endTime", endTime);
		intent.putExtra("interestRateLimit", interestRateLimit);
		intent.putExtra("kasiid", kasiid);
		intent.putExtra("useCeiling", useCeiling);
		DebugLogUtil.d("xxm6","dataBack id"+kasiid);
		setResult(RESULT_OK,intent);
		finish();		  
	}
	/**
	 * Also returns RESULT_OK, so the caller can only tell a cancel from a selection by the empty
	 * string values.
	 */
	private void cancelData() {
		Intent intent=new Intent();
		intent.putExtra("endTime", "");
		intent.putExtra("interestRateLimit", "");
		intent.putExtra("kasiid", "");
		intent.putExtra("useCeilingMoney", "");
		setResult(RESULT_OK,intent);
		DebugLogUtil.d("xxm7","dataBack id"+kasiid);
		finish();
		
	}

	/*
	 * 获取加息券信息
	 */
	private void getNetRatecouponInfo(int page) {
		// Starts from a fresh common-parameter map on each call, then adds page, page size and
		// type "0".
		kasiDialogMap=StaticData.data(context);
		kasiDialogMap.put(pageNum,page+"");
		kasiDialogMap.put(pageSize, currentPageSize+"");
		kasiDialogMap.put(rateCouponType, "0");
		// The dialog is dismissed in both the success and the error listener.
		MyDialog.showProgressDialog(context);
		getUnUsedRateCoupon(ConstantData.RATECOUPON_INFO_ID, kasiDialogMap);
	}
	
	private void getUnUsedRateCoupon(int requestPostAllmessage, LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(requestPostAllmessage, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						DebugLogUtil.d("xiaoxi","===comre yo ="+response.toString());
						try {
							// A missing or non-integer "code" throws JSONException, which is
							// swallowed; the dialog is still dismissed below.
							int resCode = response.getInt("code");
							if (resCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<RateCouponBean>() {
								}.getType();
								mRateCouponBean = gson.fromJson(response.toString(),type);
								DebugLogUtil.d("xiaoxi","===response="+response.toString());
								DebugLogUtil.d("xiaoxi","===code="+mRateCouponBean.code);						
								// Posting through handler moves the list update to the looper the
								// handler was created on, the main thread.
								Message message=Message.obtain();
								message.what=mRateCouponBean.code;
								message.obj=mRateCouponBean;
								handler.sendMessage(message);				
							}else{
								Message message=Message.obtain();
								message.what = resCode;
								// Non-zero codes carry the server's "msg", but handler's switch
								// only acts on 0, so these messages are dropped.
								message.obj = response.get("msg");
								handler.sendMessage(message); 
							}
						} catch (JSONException e) {
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.netErrorShow(context);
						MyDialog.dismissProgressDialog(); 						
					}
				}, intentmap);
		if(!TextUtils.isEmpty(userCookie)){
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only code 0 is handled.
			switch (msg.what) {
			case 0:
				kasiList.setVisibility(View.VISIBLE);
				RateCouponBean mRateCouponBean=(RateCouponBean)msg.obj;
				mInfoList=mRateCouponBean.msg.list;
				if(isLoadMore){
					mAdapter.addData(mInfoList);
					mAdapter.notifyDataSetChanged(); 
				}else{
					// Integer.valueOf throws NumberFormatException when lastPage is not numeric.
					totalPage=Integer.valueOf(mRateCouponBean.msg.lastPage);
					if(mInfoList!=null&& mInfoList.size()>0){ 
						for(int i=0;i<mInfoList.size();i++){
							// A coupon is kept when money <= its ceiling: with money 2000,
							// ceilings "1000" and "5000" keep only the second.
							float getCeilingMoney=Float.valueOf(mInfoList.get(i).useCeiling);
							if(money<=getCeilingMoney){
								mCouponInfosfilter.add(mInfoList.get(i));
							}
						}		
						DebugLogUtil.d("xxm8","mCouponInfosfilter.size()"+mCouponInfosfilter.size());
						if(mCouponInfosfilter!=null&&mCouponInfosfilter.size()>0){
							// A new adapter is built over the filtered list each time, so the
							// selection state restarts from kasiid.
							mAdapter=new KasiDialogListAdapter(context, mCouponInfosfilter,kasiid);
							kasiList.getRefreshableView().setAdapter(mAdapter); 
							kasiDataNull.setVisibility(View.GONE);
							kasiList.setVisibility(View.VISIBLE); 
						}else{
							kasiDataNull.setVisibility(View.VISIBLE);
							kasiList.setVisibility(View.GONE);  
						}		
					}else{
						kasiDataNull.setVisibility(View.VISIBLE);
						kasiList.setVisibility(View.GONE);
					}      		
				}
				break;
			}
		}

	};

	/**
	 * 下拉监听
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		kasiList.setPullLoadEnabled(false);
		// The reload runs one second after the gesture, resetting to page 1 in replace mode.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {	
				isLoadMore=false;
				page=1;
				DebugLogUtil.e("xiaoxi", "初始化page="+page);
				getNetRatecouponInfo(page);			
				onLoad();
			}
		}, 1000);
	}

	/**
	 *上拉监听 
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		kasiList.setPullRefreshEnabled(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() { 
				isLoadMore=true;
				// For example, with totalPage 3, page 3 shows "no more data" instead of requesting
				// page 4.
				if(page==totalPage){
					MyDialog.showToast(context, "没有更多数据了");
					onLoad();
					DebugLogUtil.e("xiaoxi", "最后page="+page); 
				}else{
					page++;
					DebugLogUtil.e("xiaoxi", "当前page="+page);
					getNetRatecouponInfo(page);	
					onLoad();
				}				
			}
		}, 1000);

	}
	/**
	 * Ends both refresh indicators and re-enables pull refresh and pull load, which initUI
	 * disabled.
	 */
	private void onLoad() {
		setLastUpdateTime();
		kasiList.onPullDownRefreshComplete();
		kasiList.onPullUpRefreshComplete();
		kasiList.setPullRefreshEnabled(true);
		kasiList.setPullLoadEnabled(true);
	}

	// 设置最新更新时间
	private void setLastUpdateTime() {
		String date = CommonUtil.getStringDate();
		kasiList.setLastUpdatedLabel(date);
	}
}
