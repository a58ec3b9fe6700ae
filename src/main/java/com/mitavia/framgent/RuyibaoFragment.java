/*
 * Shows a paged list of borrow records in a pull-to-refresh list, fetched by POST through the
 * shared Volley queue with borrowType 0 and pages of 5. onStart requests the first page only while
 * no adapter exists. Pulling the header asks again for page 1, and pulling the footer asks for the
 * next page reported by the last accepted Msg. Each response is parsed with Gson into Msg and
 * either builds a fresh HoemListAdapter or appends to the current one, as isLoadMore decides.
 * Refresh animations are ended through FinishRefresh.
 */
package com.mitavia.framgent;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.HoemListAdapter;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.model.Msg;
import com.mitavia.model.ProModel;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 如意宝
 */

@SuppressLint("NewApi")
public class RuyibaoFragment extends Fragment implements PullToRefreshBase.OnRefreshListener{

	private RuyibaoFragment fragment;
	private ZhimaApplication app;

	private View ruyibaoView;
	private PullToRefreshListView rybList;

	/**
	 * Set by loagMore just before a next-page request. The response handler reads it to append
	 * instead of replace, then clears it, and the error listener clears it as well.
	 */
	private boolean isLoadMore = false;
	/**
	 * Sent as borrowType on every request from this class, and never changed here.
	 */
	private int type = 0;
	private int pageNum = 1;
	private int pageSize = 5;
	private HoemListAdapter rybListAdapter;

	/**
	 * Rebuilt by setInetentmap before each request, so every call to getBorrowSelects gets its own
	 * parameter map.
	 */
	private LinkedHashMap<String, String> getRuyibaoMap = null;
	/**
	 * Holds the last parsed response whose code was 0. loagMore takes isLast and getNextPage from
	 * it.
	 */
	private Msg msg;
	/**
	 * Recorded on each footer pull: the first visible row index, plus that row's top offset in
	 * pixels (0 when no row view exists).
	 */
	private int saved_position;
	private int saved_coordinate_y;

	/**
	 * Read from the "mitavia" shared preferences under "userCookie", with an empty default, and
	 * read again before each request.
	 */
	private String userCookie = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		// Handed to every HoemListAdapter this fragment creates.
		app = (ZhimaApplication) getActivity().getApplication();
		userCookie = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "userCookie", "");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ruyibaoView = inflater.inflate(R.layout.fragment_ruyiabao_layout, container, false);
		initUI();
		return ruyibaoView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A null adapter means no response has been shown yet, so page 1 is fetched. Otherwise the
		// fragment restarts with data in hand, and only the views are refreshed.
		if (rybListAdapter == null) {
			setInetentmap(type,pageNum,pageSize);
			getBorrowSelects(ConstantData.borrowSelectUrlId, getRuyibaoMap);
		} else {
			rybListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Parameters keep insertion order. For example, (0, 2, 5) yields borrowType=0, pageNum=2,
	 * pageSize=5.
	 */
	private void setInetentmap(int type,int number,int size) {
		getRuyibaoMap = new LinkedHashMap<String, String>();
		getRuyibaoMap.put("borrowType", String.valueOf(type));
		getRuyibaoMap.put("pageNum", String.valueOf(number));
		getRuyibaoMap.put("pageSize", String.valueOf(size));
	}

	private void initUI() {
		rybList = (PullToRefreshListView) ruyibaoView.findViewById(R.id.ruyibaolistView);
		rybList.setOnRefreshListener(this);
		// A recreated view gets the adapter kept from the earlier one.
		if (rybListAdapter != null) {
			rybList.setMode(PullToRefreshBase.Mode.BOTH);
			rybList.setAdapter(rybListAdapter);
		}
	}

	/**
	 * Always builds a new adapter holding only proList, so rows appended from later pages are
	 * dropped. Mode BOTH turns on both header and footer pulls once data exists.
	 */
	private void initData(List<ProModel> proList) {
		rybListAdapter = new HoemListAdapter(getActivity(), proList, app, false);
		rybListAdapter.notifyDataSetChanged();
		rybList.setMode(PullToRefreshBase.Mode.BOTH);
		rybList.setAdapter(rybListAdapter);
	}

	/**
	 * 加载更多数据
	 */
	private void loagMore(){
		// When the server reports more pages, the append flag is raised and the reported next page
		// is requested. Otherwise a "no more data" toast appears. Both paths end the footer
		// animation.
		if (!msg.getMsg().isLast()) {
			isLoadMore = true;
			setInetentmap(type,msg.getMsg().getNextPage(),pageSize);
			getBorrowSelects(ConstantData.borrowSelectUrlId, getRuyibaoMap);
			new FinishRefresh().execute();
		}else{
			MyDialog.showToast(getActivity(), "没有更多数据了");
			new FinishRefresh().execute();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A header pull resets to page 1 and replaces the list. A footer pull relabels the footer
		// and then goes through loagMore.
		if(rybList.isHeaderShown()){
			setInetentmap(type,1,pageSize);
			getBorrowSelects(ConstantData.borrowSelectUrlId, getRuyibaoMap);
			new FinishRefresh().execute();
		}else{
			if (rybList.isFooterShown()) {
				rybList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
				rybList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
				rybList.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
				loagMore();
				// The request is asynchronous, so the position saved here is that of the list
				// before any new rows arrive.
				saved_position = rybList.getRefreshableView().getFirstVisiblePosition();
				View v = rybList.getRefreshableView().getChildAt(0);
				saved_coordinate_y = (v == null) ? 0 : v.getTop();
				new FinishRefresh().execute();
			}
		}
	}

	/**
	 * 获取投标查询
	 */
	private void getBorrowSelects(int urlid,LinkedHashMap<String, String> intentmap) {
		// Posts intentmap to DataInterface.url(urlid, null). On success it updates msg and the
		// list, and parse failures show the network error dialog.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<Msg>() {
							}.getType();
							try {
								Msg parsed = gson.fromJson(response.toString(), type);
								// Any other code leaves msg and the list untouched. The callers
								// have already queued a FinishRefresh.
								if (parsed.getCode() == 0) {
									msg = parsed;
									// Cancels pending requests tagged with the NewHomeFragment name
									// once this list has a valid answer.
									VolleyUtil.getInstance(getActivity()).getmRequestQueue().cancelAll(NewHomeFragment.class.getSimpleName());
									DebugLogUtil.d("Hammer", "请求列表回来" + response.toString());
									if (msg != null && !msg.equals("")) {
										if (rybListAdapter == null) {
											initData(msg.getMsg().getList());
											DebugLogUtil.d("xxm", "initUiData");
										} else {
											// When appending, the page's rows go to setData(list,
											// true) and the flag is reset. A header refresh
											// instead rebuilds the adapter from page 1.
											if (isLoadMore) {
												rybListAdapter.setData(msg.getMsg().getList(), true);
												isLoadMore = false;
											} else {
												initData(msg.getMsg().getList());
											}
										}
										new FinishRefresh().execute();
									}
									new FinishRefresh().execute();
								}
							} catch (Exception e) {
								// Reached when parsing throws, or when the parsed Msg or its inner
								// data is null.
								MyDialog.netErrorShow(getActivity());
								DebugLogUtil.d("xxm", "请求列表回来 错误1");
								MyDialog.dismissProgressDialog();
							}
						} catch (Exception e) {
							DebugLogUtil.d("xxm", "请求列表回来 错误2");
							MyDialog.netErrorShow(getActivity());
							MyDialog.dismissProgressDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Clearing the flag stops a later header refresh from being appended
						// instead of replacing.
						isLoadMore = false;
						MyDialog.netErrorShow(getActivity());
					}
				}, intentmap);

		userCookie = SharedPreferencesUtil.getString(getActivity(),"mitavia", "userCookie", "");
		// The cookie is attached only when non-empty, and the request joins the same queue either
		// way.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
			DebugLogUtil.d("xxm2", "userCookie set");
		} else {
			VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
		}
	}


	/**
	 * doInBackground does nothing, so onPostExecute runs onRefreshComplete on the main thread
	 * after the current callback has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			rybList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
