/*
 * Shows a pull-to-refresh list of the user's records of type "2", loaded page by page from a
 * Volley POST request. Each JSON reply is parsed with Gson into investBean, and the list adapter
 * is then either rebuilt or given the new page, depending on isLoadMore. A pull-down reloads from
 * the first page, while a pull-up asks for the next page that the last reply reported. The views
 * from onCreateView are used by the request callbacks, and investBean, listAdapter and isLoadMore
 * are shared between the loading paths.
 */
package com.mitavia.framgent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.activity.ContentActivity;
import com.mitavia.adapter.MyInvestmentListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.InvestDataBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request built in getInvestDetailData uses its own anonymous error listener, not this class's
 * onErrorResponse.
 */
public class RetrunedMoneyFragment extends Fragment implements
		Response.ErrorListener, PullToRefreshBase.OnRefreshListener {

	private RetrunedMoneyFragment fragment;
	private PullToRefreshListView indidList;
	private RelativeLayout investmenEmpty;

	private View rootView;

	private MyInvestmentListAdapter listAdapter;

	private int saved_position;

	private int saved_coordinate_y;
	
	/**
	 * Sent as the page size with every request, both on the first load and on load-more.
	 */
	private int pageSize=5;

	/**
	 * Set true by loagMore just before its request and read by the response to choose between
	 * appending and rebuilding. It is cleared after an append or by a pull-down.
	 */
	private boolean isLoadMore = false;
	private String pageNumKey="pageNum";
	private String pageSizeKey="pageSize";
	private String typeKey="type";
	private String currentPage="1";
	/**
	 * Sent under the type key by both getRedEnvelopes and loagMore.
	 */
	private String didType="2";
	/**
	 * Replaced by every successful reply, so isLast and getNextPage always describe the most
	 * recent page.
	 */
	private InvestDataBean investBean;
	
	private TextView tv_toubiaoNow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		userCookie=SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
		rootView = inflater.inflate(R.layout.fragment_indid_layout, container,
				false);
		initUI();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			DebugLogUtil.d("xxm9", "--------etUserVisibleHint() == true-----------");
			if (NetworkUtil.isNetwork(getActivity())) {
				// The data is fetched only the first time the tab becomes visible. After that, the
				// existing adapter, with every page loaded so far, is set on the list again.
				if (investBean==null) {
					DebugLogUtil.d("xxm9", "-- investBean == null--");
					getRedEnvelopes(currentPage,didType);
				} else {
					DebugLogUtil.d("xxm9", "-- investBean != null--");
					if (listAdapter != null) {
						indidList.setAdapter(listAdapter);
					} else {
						initUIdata();
					}
				}
			} else
				MyDialog.netErrorShow(getActivity());
		} else {
			DebugLogUtil.d("xxm9", "--------etUserVisibleHint() != true-----------");
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void initUI() {
		indidList = (PullToRefreshListView) rootView
				.findViewById(R.id.didlistView);
		investmenEmpty = (RelativeLayout) rootView
				.findViewById(R.id.myInvestmen_empty_layout);
		tv_toubiaoNow=(TextView) rootView.findViewById(R.id.tv_toubiaoNow);
		((TextView)rootView.findViewById(R.id.data_nulltext)).setText("暂无回款中的项目");

		// Both pull directions call onRefresh, which tells them apart by whether the header or the
		// footer is shown.
		indidList.setMode(PullToRefreshBase.Mode.BOTH);
		indidList.setOnRefreshListener(this);
		
		//立即投标
		tv_toubiaoNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toContentPage();
			}
		});
	}

	
	private void toContentPage() {
		// The tab selection is set before this activity finishes, and the transition override
		// after finish animates its closing.
		ContentActivity.ShowFragment(0);
		ContentActivity.selectid=0;
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}
	
	private LinkedHashMap<String, String> getinvestDetailListMap = null;
	
	private String userCookie = "";
	//服务请求获取消息
	private void getRedEnvelopes(String pageNum,String type){
		MyDialog.showProgressDialog(getActivity());
		// The map from StaticData.data serves as the base, and the paging, type, client and OS
		// fields are added to it.
		getinvestDetailListMap = StaticData.data(getActivity());

		getinvestDetailListMap.put(pageSizeKey, String.valueOf(pageSize));
		getinvestDetailListMap.put(typeKey, type);
		
		// If the version or channel lookup throws, fixed fallback values are sent so the request
		// still goes out.
		try {
			getinvestDetailListMap.put("versionName",Util.getVersionName(getActivity()));
			getinvestDetailListMap.put("channel",Util.getChannel(getActivity()));
		} catch (Exception e) {
			getinvestDetailListMap.put("versionName","1.2.0");
			getinvestDetailListMap.put("channel", "05901");
			DebugLogUtil.d("xxm", "Exception");
		}
		getinvestDetailListMap.put(StaticData.OSTYPE, StaticData.OSTYPEKEY);
		getInvestDetailData(ConstantData.investDetailSelectUrlID,getinvestDetailListMap);
	}
	
	
	private void initUIdata(){
		DebugLogUtil.d("xxm", "investBean.getMsg().getList()" + investBean.getMsg().getList().size());
		
		// A new adapter holds only the current page's list, so replacing it drops every page
		// appended earlier; this is how a pull-down resets the list.
		listAdapter = new MyInvestmentListAdapter(getActivity(), investBean.getMsg()
				.getList(),1);
		indidList.setAdapter(listAdapter);
	}
	
	private void getInvestDetailData(int urlid, LinkedHashMap<String, String> intentmap){
		JsonObjectPostRequestDemo jsonObjectPostRequest =new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<InvestDataBean>() {
							}.getType();
							
							// Any exception while parsing or reading the bean goes to the catch
							// below, which re-reads the raw JSON for its code field.
							investBean = (InvestDataBean) gson.fromJson(response.toString(), type);
							 investmenEmpty.setVisibility(View.GONE);
							 indidList.setVisibility(View.VISIBLE);

							DebugLogUtil.d("xxm", " 111" + response.toString());

							// An empty or null page leaves the list untouched. On a refresh, the
							// adapter is rebuilt from the new data.
							if ((investBean.getMsg().getList() != null) && (investBean.getMsg().getList().size() > 0)) {
								// For example, the first reply arrives with listAdapter null and
								// builds the adapter. After a pull-up sets isLoadMore, the next
								// reply is handed to setData with true on the existing adapter.
								if (listAdapter == null || !isLoadMore) {
									initUIdata();
								} else if (isLoadMore) {
									listAdapter.setData(investBean.getMsg().getList(),true);
									isLoadMore = false;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							try {
								JSONObject json = new JSONObject(response.toString());
								int code = json.getInt("code");
								DebugLogUtil.d("Hammer","code=" + code + "-------"+  json.getString("msg"));
								// Only code -2 swaps the list for the empty layout; any other code
								// leaves the views as they are.
								if (code == -2) {// 你还没有投资的项目
									 indidList.setVisibility(View.GONE);
									 investmenEmpty.setVisibility(View.VISIBLE);
								} 
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						// Reached after both the success path and the catch path.
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network failure shows a toast and leaves the list and the empty layout
						// unchanged.
						MyDialog.showToast(getActivity(), "操作失败,可能是网络原因，稍后再试试");
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);
		userCookie = SharedPreferencesUtil.getString(getActivity(),"mitavia", "userCookie", "");

		// The request is queued only when a cookie is stored. Without one nothing is sent and no
		// response callback will run.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(getActivity()).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(getActivity(), "操作失败,可能是网络原因，稍后再试试");
		}
		// Runs right after the request is queued, before any reply arrives.
		MyDialog.dismissProgressDialog();
	}
	
	private void loagMore() {
		 // investBean must already be loaded; onRefresh treats a pull before the first reply as
		 // a pull-down refresh.
		 if (!investBean.getMsg().isLast()) {
			 isLoadMore = true;
			 getinvestDetailListMap = StaticData.data(getActivity());
			 // The page number comes from the previous reply's getNextPage. Unlike
			 // getRedEnvelopes, no version, channel or OS fields are added here.
			 getinvestDetailListMap.put(pageNumKey, String.valueOf(investBean.getMsg().getNextPage()));
			 getinvestDetailListMap.put(pageSizeKey, String.valueOf(pageSize));
			 getinvestDetailListMap.put(typeKey, didType);
			 MyDialog.showProgressDialog(getActivity());
			 
			 getInvestDetailData(ConstantData.investDetailSelectUrlID, getinvestDetailListMap);
		 }else {
			 MyDialog.showToast(getActivity(), "没有更多数据了");
		 }
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull in either direction before any data has arrived counts as a full reload from the
		// first page.
		if (indidList.isHeaderShown() || investBean == null) {
			isLoadMore = false;
			getRedEnvelopes(currentPage, didType);
			new FinishRefresh().execute();
		} else if (indidList.isFooterShown()) {
			/**
			 * 更新上拉时的提示文字
			 */
			indidList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
			indidList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"加载中");
			indidList.getLoadingLayoutProxy(false, true).setReleaseLabel(
					"加载中");
			loagMore();
			// Records the first visible row and its child's pixel top; the top is 0 when the list
			// has no child views.
			saved_position = indidList.getRefreshableView()
					.getFirstVisiblePosition();
			View v;
			v = indidList.getRefreshableView().getChildAt(0);
			saved_coordinate_y = (v == null) ? 0 : v.getTop();
			new FinishRefresh().execute();
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		// Shows the network-error dialog and clears the progress dialog.
		MyDialog.netErrorShow(getActivity());
		MyDialog.dismissProgressDialog();
	}

	/**
	 * Its background step does nothing, so onPostExecute ends the pull indicator on the main
	 * thread soon after the request is queued, whether or not the reply has come.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			indidList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
