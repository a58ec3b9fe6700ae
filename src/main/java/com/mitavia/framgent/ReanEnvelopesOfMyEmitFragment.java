/*
 * Shows a paged list of red envelopes the user has sent, fetched by a Volley POST and shown in a
 * pull-to-refresh list. When the tab first becomes visible with no data, getRedEnvelopes builds
 * the page-1 parameters and getMemberInfo sends them with the stored cookie. The response is
 * parsed into hongBaoData and handed to initUIdata, or the empty layout is shown instead. Pulling
 * from the top reloads page 1, while pulling from the bottom calls loagMore, which sets isLoadMore
 * so the next response goes to the existing adapter. hongBaoData, emitAdapter and isLoadMore are
 * shared by all these steps.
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
import com.mitavia.adapter.myEmitListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.EmitItem;
import com.mitavia.model.myEmithongBaoBean;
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

public class ReanEnvelopesOfMyEmitFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {

	private View MyEmitFragmentView;
	
	private ReanEnvelopesOfMyEmitFragment fragment; 
	/**
	 * 返回的数据
	 */
	private myEmithongBaoBean hongBaoData;
	
	/**
	 * 列表适配器
	 */
	private myEmitListAdapter emitAdapter;//我发出的红包列表
	
	private View hongbaoHeadView;
	
	private PullToRefreshListView myemitList;//我发出的红包列表
	
	private LinearLayout emptyLayout;
	
	private TextView myRedEnvelopesdataNull;//没有获取到最新红包时显示的TextView
	
	private TextView tv_hongbaoHeandCount;
	
	private TextView tv_hongbaoHeandDesc;
		/**
	 * 请求参数的key值
	 */
	private String pageNumKey = "pageNum";
	private String pageSizeKey = "pageSize";
	private String bonusSourcekey = "bonusSource";
	private String isUsed = "0";
	/**
	 * 初始化页码
	 */
	private String currentPage = "1";
	private LinkedHashMap<String, String> myEmitMap = null; 
	
	/**
	 * loagMore sets this before its request, and initUIdata clears it once it has handed that page
	 * to the adapter. A header refresh also clears it, so page 1 replaces the list.
	 */
	private boolean isLoadMore=false;
	
	/**
	 * Read once in onCreate. An empty string means the request is sent without a cookie.
	 */
	private String userCookie = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		// The cookie is read in onCreate, before onCreateView, so it is ready by the time a load
		// can start.
		userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyEmitFragmentView = inflater.inflate(R.layout.myemitfragmentview_layout, container, false);
		initUI();
		DebugLogUtil.d("xxm", "MyEmitFragment  onCreateView");
		return MyEmitFragmentView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (NetworkUtil.isNetwork(getActivity())) {
				// Loading only while hongBaoData is null means returning to a tab that already
				// loaded, even with an empty list, does not fetch again. If a response fails to
				// parse, the field can stay null and the next visit retries.
				if(hongBaoData == null){
					MyDialog.showProgressDialog(getActivity());
					getRedEnvelopes(currentPage,isUsed);
				}
			} else {
				MyDialog.netErrorShow(getActivity());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 初始化界面
	 */
	private void initUI(){
		myemitList = (PullToRefreshListView) MyEmitFragmentView.findViewById(R.id.myemitList);
		emptyLayout = (LinearLayout) MyEmitFragmentView.findViewById(R.id.myemit_empty_layout);
		myRedEnvelopesdataNull = (TextView) MyEmitFragmentView.findViewById(R.id.myemit_dataNull);
		// The header is built for every new view but is added to the list only when the first
		// adapter is created.
		hongbaoHeadView= getHongbaoHeaderView();
		/**
		 * 可下拉可上滑
		 */
		myemitList.setMode(PullToRefreshBase.Mode.BOTH);
		// The fragment is the listener for both pull directions, and onRefresh tells them apart by
		// which loading layout is shown.
		myemitList.setOnRefreshListener(this);
	}
	
	private View getHongbaoHeaderView(){
		 // Inflated with no parent because it becomes a ListView header and is never attached to a
		 // container directly.
		 View inflate=LayoutInflater.from(getActivity()).inflate(R.layout.head_hongbao_page_give_out, null,false);
		 tv_hongbaoHeandCount= (TextView) inflate.findViewById(R.id.tv_hongbao_count);
		 tv_hongbaoHeandDesc= (TextView) inflate.findViewById(R.id.tv_hongbaoType_desc);
		 // Only the label is fixed here; initUIdata later fills the count from the response's
		 // totalCount.
		 tv_hongbaoHeandDesc.setText("我发出的红包个数: ");
		 return inflate;
	}
	
	/**
	 * 获取数据
	 * @param pageNum 当前页面页码，注:新的页面加载为1
	 * @param isused  是否使用了（未参与请求）
	 */
	private void getRedEnvelopes(String pageNum,String isused){
		DebugLogUtil.d("xxm", "MyEmitFragment  getRedEnvelopes");
		// StaticData supplies the base parameters, and the page fields are added on top. The
		// isused argument is not put into the map.
		myEmitMap = StaticData.data(getActivity());
		myEmitMap.put(pageNumKey, pageNum);
		myEmitMap.put(pageSizeKey, "6");
		myEmitMap.put(bonusSourcekey, "send");
		getMemberInfo(ConstantData.gethongbaoUrlId,myEmitMap);
	}
	
	/**
	 * getRedEnvelopes 数据获取
	 * @param urlid
	 * @param intentmap
	 */
	private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap ){
		DebugLogUtil.d("xxm", "MyEmitFragment  getMemberInfo");
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
						DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						try {
							DebugLogUtil.d("Hammer", "我发的红包::::"+ response.toString());
							Gson gson = new Gson();
							Type type = new TypeToken<myEmithongBaoBean>() {}.getType();
							// Every response, including load-more pages, overwrites hongBaoData,
							// so loagMore always reads isLast and nextPage from the most recent
							// page.
							hongBaoData = gson.fromJson(response.toString(), type);
							// A null or empty list, on a first load or a load-more alike, hides
							// the whole list and shows the empty layout with its message.
							if (hongBaoData.getMsg().getList()!=null&&hongBaoData.getMsg().getList().size()>0) {		
								initUIdata(hongBaoData.getMsg().getList());
								emptyLayout.setVisibility(View.GONE);
								myemitList.setVisibility(View.VISIBLE);
							}else{
								emptyLayout.setVisibility(View.VISIBLE);
								myemitList.setVisibility(View.GONE);								
								myRedEnvelopesdataNull.setText("暂无我发出的红包");
							}
						} 
						catch (Exception e) {
						}
						// Parsing or UI errors are caught above, so this line still runs and the
						// progress dialog is dismissed in every case.
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.dismissProgressDialog();
						MyDialog.netErrorShow(getActivity());
					}
				},intentmap); 
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectPostRequest);
	}
	
	/**
	 * 初始化数据
	 * @param list
	 */
	private void initUIdata(List<EmitItem> list){
		DebugLogUtil.d("xxm", "initUIdata"+list.size());
		if (emitAdapter == null) {

			if (list != null && !list.equals("") && list.size() > 0) {
				emitAdapter=new myEmitListAdapter(getActivity(), list);
				if (hongBaoData != null) {
					tv_hongbaoHeandCount.setText(hongBaoData.msg.totalCount);
				}
				// The header is added before setAdapter, which is the order a ListView expects for
				// header views.
				myemitList.getRefreshableView().addHeaderView(hongbaoHeadView);
				myemitList.setAdapter(emitAdapter);
			}
		
		
		} else {
			DebugLogUtil.d("xxm", "01111");
			// For a non-load-more response, such as a top refresh of page 1, a new adapter holding
			// just that page replaces the old one.
			if(!isLoadMore)
			{
   			emitAdapter = new myEmitListAdapter(getActivity(), list);
			emitAdapter.notifyDataSetChanged();
			myemitList.setAdapter(emitAdapter);
			}else{
				// The new page is passed to the existing adapter, and the flag is reset so the
				// following response is treated as a replacement.
				emitAdapter.setData(list, true);
				isLoadMore = false;
			}
		}

	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Refresh needs data from an earlier successful load; before that, or after a failed first
		// load, the pull asks for the first page again.
		if (hongBaoData != null && hongBaoData.getMsg()!=null && !hongBaoData.getMsg().equals("")) {
			// Both branches run FinishRefresh right away, so the refresh indicator closes without
			// waiting for the network response.
			if (myemitList.isHeaderShown()) {
				isLoadMore = false;
				getRedEnvelopes("1",isUsed);
				new FinishRefresh().execute();
			}else if (myemitList.isFooterShown()) {
				myemitList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
				myemitList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
				myemitList.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
					
					loagMore();
					// Records the first visible row and the pixel offset of its top edge, read
					// from the first child (0 when the list has no children).
					saved_position = myemitList.getRefreshableView().getFirstVisiblePosition();
					//获取pullToRefeshList滑到的y坐标  
                    View v = myemitList.getRefreshableView().getChildAt(0);  
                    saved_coordinate_y = (v == null) ? 0 : v.getTop(); 
				 new FinishRefresh().execute();
			}
		}else {
			getRedEnvelopes(currentPage,isUsed);
			new FinishRefresh().execute();
		}
	}
	
	/**
	 * 加上拉更多的数据
	 */
	private void loagMore(){
		// For example, if the last page said isLast is false and nextPage is 3, this requests page
		// 3 with size 6 and shows the progress dialog.
		if (!hongBaoData.getMsg().isLast()) {
			isLoadMore = true;
			myEmitMap = StaticData.data(getActivity());
			myEmitMap.put(pageNumKey, String.valueOf(hongBaoData.getMsg().getNextPage()));
			myEmitMap.put(pageSizeKey, "6");
			myEmitMap.put(bonusSourcekey, "send");
			MyDialog.showProgressDialog(getActivity());
			getMemberInfo(ConstantData.gethongbaoUrlId,myEmitMap);
		}else {
			MyDialog.showToast(getActivity(), "没有更多数据了");
			new FinishRefresh().execute();
		}
		
	}

	
	
	
	private int saved_position;
	
	private int saved_coordinate_y;
	
	/**
	 * doInBackground does nothing. The task is used so that onPostExecute runs on the UI thread
	 * after onRefresh has returned, which is when the list's refresh state is closed.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //这里 只用调用一次  如果是多个pulltorefreshview同时在用的话需要判断是谁触发的事件
        	myemitList.onRefreshComplete();
            super.onPostExecute(result);
        }
	}
}
