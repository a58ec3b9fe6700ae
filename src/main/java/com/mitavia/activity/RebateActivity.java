/*
 * Shows the current user's invitation rebate records in a pull-to-refresh list, with a header for
 * the total invitee count and the total rebate amount. Pages are fetched with a Volley POST that
 * carries the stored user cookie, and each JSON reply is parsed with Gson in processData and
 * rendered by updateUI. The fields currPage, isRefresh, isLoadMore and isLoading are shared across
 * these steps: a pull sets them, and loadDataCpmplate or FinishRefresh clears them once the
 * request ends.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.mitavia.adapter.RebateListAdapter;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.InviteFriendShareContentBean;
import com.mitavia.model.RebateRecordBean;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.RoundImageView;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  返利记录 
 */
public class RebateActivity extends SlideBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private Context mContext;
	private Button btn_invit;
	private TitleBar title;
	private InviteFriendShareContentBean bean;
	private PullToRefreshListView lv_rebate_list;
	private RebateListAdapter adapter;
	/**
	 * Page number of the last request, starting at 1; it is incremented before a load-more
	 * request, reset to 1 on refresh, and stepped back when a request fails.
	 */
	private int currPage = 1;
	private int pageSize = 10;
	/**
	 * isLoadMore and isRefresh record which kind of pull started the current request, so updateUI
	 * knows whether to append rows or replace them; isLoading blocks a second pull until the first
	 * one finishes.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	private boolean isLoading = false;
	private LinkedHashMap<String, String> urlParms;
	private String userCookie;
	private LinearLayout ll_noDataDesc;
	private ImageView iv_noDataDesc;
	private TextView tv_noDataDescTv;
	private RelativeLayout rl_net_error;  //网络错误
	private TextView tv_net_error;  //重新获取
	/**
	 * The last parsed reply; loadMoreData reads its totalPage to decide whether another page
	 * exists.
	 */
	private RebateRecordBean rebateRecordBean;
	
	/**
	 * Inflated once, in firstInitListView, when the first non-empty reply arrives.
	 */
	private View header_view;  //listview 头部
	
	//头部控件
	private TextView tv_count_persion;
	private TextView tv_count_rebate;
	private RoundImageView iv_bod_desc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_recharge_recorde);
		initStatusBarTint();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The share content may be absent, in which case the invite button just closes this
			// screen.
			bean = (InviteFriendShareContentBean) bundle.getSerializable("shareContent");
		}
		
		initView();
		initData();
	}
	
	//第一次出現
	private void initData() {
		// Initial load of page 1 with no pull flags set, so updateUI only builds the list and the
		// pull animation is not reset.
		getDataByPage(ConstantData.inviteRebateRecordListUrlId, pageSize, currPage);
	}

	private void initView() {
		title = (TitleBar)findViewById(R.id.recharge_recorde_titleBar);
		title.setTitleText(mContext, "邀请记录");
		
		//init lv
		lv_rebate_list = (PullToRefreshListView) findViewById(R.id.lv_rechargeRecord);
		lv_rebate_list.getRefreshableView().setLayoutAnimation(AnimationUtil.getAnimationController());
		
		ll_noDataDesc = (LinearLayout) findViewById(R.id.ll_statNoDatarecord);
		iv_noDataDesc = (ImageView) findViewById(R.id.iv_noDataDescIv);
		tv_noDataDescTv = (TextView) findViewById(R.id.tv_noDataDescText);
		btn_invit = (Button) findViewById(R.id.btn_rechargeNow);
		
		//net error
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_unavalable);
		tv_net_error = (TextView) findViewById(R.id.tv_net_unable);
		
		//一些属性的设置
		iv_noDataDesc.setImageResource(R.drawable.ic_no_invit_recorde);
		tv_noDataDescTv.setText("暂无邀请记录");
		btn_invit.setText("马上邀请好友");
		
		// BOTH lets a pull from the top trigger refresh and a pull from the bottom trigger
		// load-more; onRefresh tells them apart by which loading view is shown.
		lv_rebate_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_rebate_list.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
		lv_rebate_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
		lv_rebate_list.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
	     
		lv_rebate_list.setOnRefreshListener(this);
		
	     onViewClick();
	}

	
	
	private void onViewClick() {
		title.setLeftImageview(mContext, R.drawable.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);  //第二个参数是被覆盖 关闭的
			}
		});
		
		btn_invit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bean != null) {
					Util.showShare(mContext, false, null, bean.getTitle(), bean.getImageUrl(),
							bean.getSubTitle(), bean.getUrl());
				} else {
					finish();
					overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);  //第二个参数是被覆盖 关闭的
				}
			}
		});
		
		
		//重新获取数据
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the error panel and reloads from page 1, which also sets isRefresh so the
				// list contents are replaced rather than appended.
				rl_net_error.setVisibility(View.GONE);
				refreshData();
			}
		});
		
	}
	
	private void noDataDisplay(boolean tag){
		if (tag) {
			ll_noDataDesc.setVisibility(View.VISIBLE);
		} else {
			ll_noDataDesc.setVisibility(View.GONE);
		}
	}

	//设置顶部
	private void setHeadView() {
		header_view = LayoutInflater.from(mContext).inflate(R.layout.head_invit_rebate_list, null, false);
		tv_count_persion = (TextView) header_view.findViewById(R.id.tv_count_persion);
		tv_count_rebate = (TextView) header_view.findViewById(R.id.tv_count_rebate);
		iv_bod_desc = (RoundImageView) header_view.findViewById(R.id.iv_bid_desc);
		// Loads the avatar from the photo URL saved in preferences, using R.drawable.user as the
		// placeholder.
		ImageFactroy.getInstance(mContext).getBitmap(SharedPreferencesUtil.getString(mContext, "mitavia", "photo", ""), iv_bod_desc, R.drawable.user);
	}
	
	//设置头部数据
	private void setHeadTextDesc(String countPersion,String countRebate){
		tv_count_persion.setText("累计邀请人数(人): "+countPersion);
		tv_count_rebate.setText("累计返利奖励(元): "+countRebate);
	}
	
	/**
	 * 分页获取数据
	 * @param urlid
	 * @param pageSize
	 * @param currPage
	 */
	private void getDataByPage(int urlid, int pageSize, int currPage) {
		DebugLogUtil.d("Hammer", "pageSize=" + pageSize + "---currPage=" + currPage);
		// The map is rebuilt for every request from the common parameters, and the paging keys are
		// added on top of it.
		urlParms = StaticData.data(mContext);
		urlParms.put("pageNum", currPage+"");
		urlParms.put("pageSize", pageSize+"");
		
		getDataFromNet(urlid, urlParms);
	}
	
	private void getDataFromNet(int urlid,LinkedHashMap<String,String> urlParams){
		// The progress dialog is dismissed on every exit path: in processData, in the error
		// listener, or in the branch below when there is no cookie.
		MyDialog.showProgressDialog(mContext);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				 DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObj) {
				processData(jsonObj);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the increment made before a load-more request, so the next pull asks for
				// the same page again. For example, if currPage is 2, the request goes out for
				// page 3; if it fails, currPage goes back to 2.
				if(currPage>1) {
					currPage = currPage-1;
				}
				rl_net_error.setVisibility(View.VISIBLE);
				String error_msg=error.getMessage();
				DebugLogUtil.d("Hammer", error_msg);
				MyDialog.netErrorShow(mContext);
				MyDialog.dismissProgressDialog();
				
				//执行恢复
				new FinishRefresh().execute();
			}
		},urlParams);
		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia", "userCookie", "");
		// Without a stored cookie no request is queued, so neither listener runs; the progress
		// dialog and pull state are reset here instead.
		if(!TextUtils.isEmpty(userCookie)){
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(mContext).getmRequestQueue().add(jsonObjectPostRequest);
			
		}else{
			MyDialog.showToast(mContext, "用户未登录...");
			MyDialog.dismissProgressDialog();
			new FinishRefresh().execute();
		}
	}

	protected void processData(JSONObject jsonObj) {
		if (jsonObj == null) {
			MyDialog.dismissProgressDialog();
		}else{
		try {
			DebugLogUtil.d("Hammer", "--List-processData----" + jsonObj.toString());
			Gson gson = new Gson();
			// A Gson failure lands in the catch below, which still ends the pull and hides the
			// dialog.
			rebateRecordBean = gson.fromJson(jsonObj.toString(),RebateRecordBean.class);
			DebugLogUtil.d("Hammer", "-----rebateRecordBean-----"+rebateRecordBean.toString());
			updateUI();
			// Only a pull gesture started the refresh animation, so the initial load does not need
			// to finish it.
			if (isLoadMore || isRefresh) {
				//恢复数据
				loadDataCpmplate();
			}
			MyDialog.dismissProgressDialog();
			
		} catch (Exception e) {
			e.printStackTrace();
			if (isLoadMore || isRefresh) {
				//恢复数据
				loadDataCpmplate();
			}
			MyDialog.dismissProgressDialog();
			try {
				// After a parse failure, the raw reply is read again; a code of 1 shows the empty
				// placeholder.
				JSONObject json = new JSONObject(jsonObj.toString());
				int code = json.getInt("code");
				DebugLogUtil.d("Hammer", "code="+code+"-------"+json.getString("msg"));
				if (code == 1) {
					noDataDisplay(true);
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
	}

	private void updateUI() {
		// An empty or missing list shows the "no invite records" panel in place of the list.
		if (rebateRecordBean == null || rebateRecordBean.msg.page == null || rebateRecordBean.msg.page.list == null
				|| rebateRecordBean.msg.page.list.size() == 0 ) {  //isNodataDisplay
			noDataDisplay(true);
		} else {
			noDataDisplay(false);
			if (adapter == null) {
				firstInitListView();
			} else {
				// A refresh replaces the rows and updates the header totals; a load-more only
				// appends rows and leaves the totals unchanged.
				if (isRefresh) {  //刷新
					adapter.refreshData(rebateRecordBean.msg.page.list);
					setHeadTextDesc(rebateRecordBean.msg.count+"",MethodTools.getDecimalDegital(rebateRecordBean.msg.money+""));  //业务 刷新的时候存在返利记录了
				}
				if (isLoadMore) {   //加载
					adapter.addOrUpdateData(rebateRecordBean.msg.page.list);
				}
			}
		}
	}

	

	private void firstInitListView() {
		try {
			setHeadView();  //设置头部
			// The rebate money is formatted with MethodTools.getDecimalDegital before it is shown
			// next to the invite count.
			setHeadTextDesc(rebateRecordBean.msg.count+"",MethodTools.getDecimalDegital(rebateRecordBean.msg.money+"")); //业务
			adapter = new RebateListAdapter(mContext, rebateRecordBean.msg.page.list);
			// The header is added before setAdapter, so the ListView wraps the adapter with its
			// header.
			lv_rebate_list.getRefreshableView().addHeaderView(header_view);
			lv_rebate_list.setAdapter(adapter);
		} catch (Exception e) {
			DebugLogUtil.d("Hammer", "--出现异常，应该是空指针---"+getClass().getSimpleName());
			noDataDisplay(true);
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls made while isLoading is true are ignored. This means the refresh indicator stays
		// visible until the current request finishes and resets the flags.
		if (!isLoading) {
			isLoading = true;
			if (lv_rebate_list.isHeaderShown()) {
				isRefresh = true;
				refreshData();
			} else if (lv_rebate_list.isFooterShown()) { 
				isLoadMore = true;
				DebugLogUtil.d("Hammer", "下拉加载数据");
				loadMoreData();
			}
		}
	}
	
	// 载入更多的数据
	private void loadMoreData() {
			isLoadMore = true;
			if (rebateRecordBean == null) {
				// With no earlier reply there is no totalPage to check, so the next page is
				// requested directly.
				getDataByPage(ConstantData.inviteRebateRecordListUrlId, pageSize, ++currPage);
			} else {
				LoadDataForMore(ConstantData.inviteRebateRecordListUrlId, rebateRecordBean.msg.page.totalPage);
			}
	}
	
	/**
	 * 获取更多数据
	 * 
	 * @param urlId
	 * @param totalPage
	 */
	private void LoadDataForMore(int urlId, int totalPage) {
		// The end of the data is detected by equality. For example, with totalPage 3 and currPage
		// 3, a toast is shown and the pull is closed; with currPage 2, page 3 is requested.
		if (totalPage == currPage) {
			MyDialog.showToast(mContext, "没有更多数据了");
			new FinishRefresh().execute();
		} else {
			getDataByPage(urlId, pageSize, ++currPage);
		}
	}

	// 刷新数据
	private void refreshData() {
			isRefresh = true;
			// A refresh always starts again from page 1.
			currPage = 1;
			getDataByPage(ConstantData.inviteRebateRecordListUrlId, pageSize, currPage);
	}

	// 获取数据完成
	private void loadDataCpmplate() {
		// Same reset as FinishRefresh but run immediately; used from processData after a reply has
		// arrived.
		lv_rebate_list.onRefreshComplete();
		isLoading = false;
		isLoadMore = false;
		isRefresh = false;
	}
	
	/**
	 * Its background step does nothing, so it only serves to run onPostExecute later on the UI
	 * thread. That lets paths reached directly from onRefresh, such as the no-cookie or
	 * no-more-data cases, end the pull after the listener has returned.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_rebate_list.onRefreshComplete();
			isLoadMore = false;
			isRefresh = false;
			isLoading = false;
			super.onPostExecute(result);
		}
	}

	// 界面跳转
	public static void startRebateActivity(Context ctx, Bundle pBundle) {
		// Launcher for this screen. A "shareContent" serializable in pBundle makes the invite
		// button open the share sheet.
		Intent intent = new Intent(ctx, RebateActivity.class);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		ctx.startActivity(intent);
	}
}
