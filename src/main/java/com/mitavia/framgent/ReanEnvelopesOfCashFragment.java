/*
 * Shows a pull-to-refresh list of bonus items with bonusSource "cash" and bonusType "1", six per
 * page, under a header with a label and the total count. The first page is requested from
 * onCreateView when a network is present; getMemberInfo queues a Volley POST, parses the reply
 * into hongBaoBean with Gson, and passes a non-empty list to initUIdata. initUIdata builds or
 * replaces the adapter for a fresh page, or hands the page to the existing adapter for a
 * load-more. onRefresh branches on which end was pulled, and the footer end asks for the page
 * after the one in the last reply. hongBaoData holds the last parsed reply, and its isLast and
 * getNextPage values drive paging.
 */
package com.mitavia.framgent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.CashFragmentListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.hongBaoBean;
import com.mitavia.model.hongBaoItem;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ReanEnvelopesOfCashFragment extends Fragment implements PullToRefreshBase.OnRefreshListener{
	private String userCookie="";
	private PullToRefreshListView cashList;
	private LinearLayout emptyLayout;
	private TextView myRedEnvelopesdataNull;
	private TextView tv_hongbaoHeandCount;
	private TextView tv_hongbaoHeandDesc;
	/**
	 * Last parsed reply; null until the first one arrives, which onRefresh checks first.
	 */
	private hongBaoBean hongBaoData;
	private String pageNumKey="pageNum";
	private String pageSizeKey="pageSize";
	private String bonusSourcekey="bonusSource";
	private String isUsed="0";
	private String currentPage="1";
    private View CashFragmentView;
    private CashFragmentListAdapter cashAdapter;
    private ReanEnvelopesOfCashFragment fragment;
    private View hongbaoHeadView;
    private int saved_position;
    private int saved_coordinate_y;
    /**
     * Map of the last request sent; the header-pull branch of onRefresh sends it again as is.
     */
    private LinkedHashMap<String, String> cashEnvelopesMap=null;
    /**
     * Marks that the next reply should be passed to the existing adapter; initUIdata clears it
     * after that.
     */
    private boolean isLoadMore=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=this;
		userCookie = SharedPreferencesUtil.getString(getActivity(),"mitavia", "userCookie", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CashFragmentView = inflater.inflate(R.layout.cashfragmentview_layout, container, false);
		
		initUI();
		
		// The first page is requested as soon as the view is built, not when the fragment becomes
		// visible.
		if (NetworkUtil.isNetwork(getActivity())) {
			getRedEnvelopes(currentPage,isUsed);
		} else {
			MyDialog.netErrorShow(getActivity());
		}
		return CashFragmentView;
	}

	private void initUI() {
		cashList=(PullToRefreshListView)CashFragmentView. findViewById(R.id.CashFragmentList);
		emptyLayout=(LinearLayout)CashFragmentView. findViewById(R.id.empty_layout);
		myRedEnvelopesdataNull=(TextView)CashFragmentView. findViewById(R.id.cashRedEnvelopes_dataNull);
		hongbaoHeadView = getHongbaoHeaderView();
		
		// BOTH enables pulling at either end; onRefresh uses isHeaderShown and isFooterShown to
		// tell which end it was.
		cashList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		cashList.setOnRefreshListener(this);
		
	}

	private View getHongbaoHeaderView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_hongbao_page, null,false);
		tv_hongbaoHeandCount=	(TextView)view.findViewById(R.id.tv_hongbao_count);
		tv_hongbaoHeandDesc=(TextView)view.findViewById(R.id.tv_hongbaoType_desc);
		tv_hongbaoHeandDesc.setText("现金红包个数: ");
		
		return view;
	}
	private void getRedEnvelopes(String pageNum,String isused) {
		cashEnvelopesMap = StaticData.data(getActivity());
		cashEnvelopesMap.put(pageNumKey, pageNum);
		cashEnvelopesMap.put(pageSizeKey,"6");
		cashEnvelopesMap.put(bonusSourcekey,"cash" );
		cashEnvelopesMap.put("bonusType","1");
		getMemberInfo(ConstantData.gethongbaoUrlId,cashEnvelopesMap);
	}

	private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							
							Gson gson = new Gson();
							Type type = new TypeToken<hongBaoBean>() {}.getType();
							// If the reply has no msg or list, the getMsg().getList() calls below
							// throw. The catch then parses the reply as a RandomBean and shows its
							// msg as a toast.
							hongBaoData = gson.fromJson(response.toString(), type);
							DebugLogUtil.d("xxm", "现金的 红包 的response"+response.toString());
							if (hongBaoData.getMsg().getList()!=null&&hongBaoData.getMsg().getList().size()>0) {
								initUIdata(hongBaoData.getMsg().getList());
								emptyLayout.setVisibility(View.GONE);
								cashList.setVisibility(View.VISIBLE);
								
							}else {
								// An empty list hides the list and shows the empty layout,
								// including when the reply was for a load-more.
								emptyLayout.setVisibility(View.VISIBLE);
								cashList.setVisibility(View.GONE);
								myRedEnvelopesdataNull.setText("暂无现金红包");
							}
						} catch (Exception e) {
							Gson gson = new Gson();
							Type type = new TypeToken<RandomBean>() {}.getType();
							RandomBean randomBean = gson.fromJson(response.toString(), type);
							MyDialog.showToast(getActivity(), randomBean.getMsg());
							DebugLogUtil.d("xxm", "这不科学~~~~");
						}

						// Runs after either branch, so the dialog from loagMore is closed on every
						// reply that reaches this listener.
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.dismissProgressDialog();
						MyDialog.netErrorShow(getActivity());
					}
				}, intentmap);
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);

	}

	private void initUIdata(List<hongBaoItem> list) {
		DebugLogUtil.d("xxm", "initUIdata"+list.size());
		// On the first non-empty page the adapter and header are set up together, and the header
		// count comes from msg.totalCount.
		if (cashAdapter==null) {
			if (list!=null&&!list.equals("")&&list.size()>0) {
				cashAdapter=new CashFragmentListAdapter(getActivity(), list);
				if (hongBaoData!=null) {
					tv_hongbaoHeandCount.setText(hongBaoData.msg.totalCount+"");
				}
				cashList.getRefreshableView().addHeaderView(hongbaoHeadView);
				
				cashList.setAdapter(cashAdapter);
			}
		}else {
		    // A reply that is not a load-more builds a new adapter, replacing the rows shown.
		    if (!isLoadMore) {
		    	cashAdapter=new CashFragmentListAdapter(getActivity(), list);
		    	if (hongBaoData!=null) {
		    		tv_hongbaoHeandCount.setText(hongBaoData.msg.totalCount+"");
		    	}
		    	cashList.getRefreshableView().addHeaderView(hongbaoHeadView);
		    	
		    	cashList.setAdapter(cashAdapter);
				}else {
				 // The page goes to the existing adapter with flag true. isLoadMore is then
				 // cleared so the next reply counts as a fresh page.
				 cashAdapter.setData(list,true);
				 isLoadMore=false;
			   }
		  }
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// hongBaoData is null until the first response. A pull before then asks for the first
		// page again and ends the spinner.
		if (hongBaoData==null) {
			getRedEnvelopes(currentPage,isUsed);
			new FinishRefresh().execute();
			return;
		}
		if (hongBaoData.getMsg()!=null&&!hongBaoData.getMsg().equals("")) {
			if (cashList.isHeaderShown()) {
				// A header pull sends the stored request again only when no adapter exists and the
				// last reply was not the first page. Otherwise it shows a toast and ends the
				// spinner.
				if (cashAdapter==null&&!hongBaoData.getMsg().isFirst()) {
					getMemberInfo(ConstantData.gethongbaoUrlId, cashEnvelopesMap);
				}else {
					MyDialog.showToast(getActivity(), "已经是最新数据了");
					new FinishRefresh().execute();
				}
			}else if (cashList.isFooterShown()) {
				cashList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");// 设置上拉时的label
				cashList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");// 刷新时
				cashList.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");// 释放后
				loagMore();
				saved_position=cashList.getRefreshableView().getFirstVisiblePosition();
				View v=cashList.getRefreshableView().getChildAt(0);
				// getChildAt(0) is null when the list has no visible children, which gives 0.
				saved_coordinate_y=v==null?0:v.getTop();
				
				new FinishRefresh().execute();
			}
		}
		
		
	}

	
	private void loagMore() {
		// Paging follows the server: if the last reply is not the last page, its getNextPage value
		// becomes pageNum. If it is the last page, no request is sent.
		if (!hongBaoData.getMsg().isLast()) {
			isLoadMore=true;
			cashEnvelopesMap=StaticData.data(getActivity());
			cashEnvelopesMap.put(pageNumKey,String.valueOf(hongBaoData.getMsg().getNextPage()));
			cashEnvelopesMap.put(pageSizeKey,"6");
			cashEnvelopesMap.put(bonusSourcekey,"cash");
			cashEnvelopesMap.put("bonusType","1");
			MyDialog.showProgressDialog(getActivity());
			getMemberInfo(ConstantData.gethongbaoUrlId, cashEnvelopesMap);
		}else {
			MyDialog.showToast(getActivity(), "没有更多数据了");
			new FinishRefresh().execute();
		}
	}
	/**
	 * doInBackground does nothing, so onPostExecute runs onRefreshComplete on the main thread
	 * after the current onRefresh call has returned.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			cashList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
