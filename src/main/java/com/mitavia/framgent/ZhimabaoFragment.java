/*
 * Shows a pull-to-refresh list of borrow records fetched by POST through the shared Volley queue,
 * with borrowType 8888 and pages of 5. onStart requests page 1, a header pull reloads page 1, and
 * a footer pull asks for the next page reported by the last accepted Msg. Gson parses each
 * response into Msg. A new HoemListAdapter is built, or rows are appended when isLoadMore is set.
 * The success, empty and error paths all end the refresh animation through FinishRefresh.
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
import com.mitavia.model.ZhimabaoMsgBean;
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
 * 芝麻宝
 */

@SuppressLint("NewApi")
public class ZhimabaoFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {

	private ZhimabaoFragment fragment;
	private ZhimaApplication app;
	
	private View zhimabaoView;
	private PullToRefreshListView zmbList;
	private HoemListAdapter zmbListAdapter;

	private LinkedHashMap<String, String> getZhimabaoMap = null;
	/**
	 * Only null-checked in onStart and never assigned in this class.
	 */
	private ZhimabaoMsgBean zhimabao;
	/**
	 * Raised by loagMore before a next-page request. It is cleared after that page is appended, or
	 * on a network error.
	 */
	private boolean isLoadMore = false;
	/**
	 * Sent as borrowType on every request from this class.
	 */
	private int type = 8888;
	private int pageNum = 1;
	private int pageSize = 5;
	/**
	 * Last parsed response with code 0. It is null until one arrives, and loagMore checks for
	 * that.
	 */
	private Msg msg;
	private int saved_position;
	private int saved_coordinate_y;

	/**
	 * Read from the "mitavia" shared preferences under "userCookie", and read again before each
	 * request.
	 */
	private String userCookie = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		app = (ZhimaApplication) getActivity().getApplication();
		userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		zhimabaoView = inflater.inflate(R.layout.fragment_zhimabao_layout, container, false);
		initUI();
		return zhimabaoView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// zhimabao stays null within this class, so every onStart requests page 1 again.
		if (zhimabao == null) {
			setInetentmap(type,1,pageSize);
			getBorrowSelects(ConstantData.borrowSelectUrlId, getZhimabaoMap);
		} else {
			zmbListAdapter.notifyDataSetChanged();
		}
	}
	
	private void initUI() {
		zmbList = (PullToRefreshListView) zhimabaoView.findViewById(R.id.zhimabaolistView);
		// Mode BOTH is set when the view is built, so both pulls work before any data arrives.
		zmbList.setMode(PullToRefreshBase.Mode.BOTH);
		zmbList.setOnRefreshListener(this);
	}

	/**
	 * Replaces any earlier adapter with one holding only proList. A header refresh therefore drops
	 * rows appended from later pages.
	 */
	private void initData(List<ProModel> proList) {
		zmbListAdapter = new HoemListAdapter(getActivity(), proList, app, false);
		zmbListAdapter.notifyDataSetChanged();
		zmbList.setAdapter(zmbListAdapter);
	}

	/**
	 * Parameters keep insertion order. For example, (8888, 3, 5) yields borrowType=8888,
	 * pageNum=3, pageSize=5.
	 */
	private void setInetentmap(int type,int number,int size) {
		getZhimabaoMap = new LinkedHashMap<String, String>();
		getZhimabaoMap.put("borrowType", String.valueOf(type));
		getZhimabaoMap.put("pageNum", String.valueOf(number));
		getZhimabaoMap.put("pageSize", String.valueOf(size));
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if(zmbList.isHeaderShown()){
			setInetentmap(type,1,pageSize);
			getBorrowSelects(ConstantData.borrowSelectUrlId, getZhimabaoMap);
			new FinishRefresh().execute();
		}else{
			if (zmbList.isFooterShown()) {
				zmbList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
				zmbList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
				zmbList.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
				loagMore();
				// The request is asynchronous, so the first visible row and its top offset are
				// those from before new rows arrive.
				saved_position = zmbList.getRefreshableView().getFirstVisiblePosition();
				View v = zmbList.getRefreshableView().getChildAt(0);
				saved_coordinate_y = (v == null) ? 0 : v.getTop();
				new FinishRefresh().execute();
			}
		}
	}
	
	/**
	 * Does nothing until a Msg has been accepted. In that case, onRefresh's own FinishRefresh is
	 * what ends the footer animation.
	 */
	private void loagMore(){
		if (msg != null) {
			// For the more-pages path, the refresh is ended by the response or error handler, not
			// here.
			if (!msg.getMsg().isLast()) {
				isLoadMore = true;
				setInetentmap(type,msg.getMsg().getNextPage(),pageSize);
				getBorrowSelects(ConstantData.borrowSelectUrlId, getZhimabaoMap);
			}else{
				MyDialog.showToast(getActivity(), "没有更多数据了");
				new FinishRefresh().execute();
			}
		}	
	}

	/**
	 * 获取投标查询
	 */
	private void getBorrowSelects(int urlid,LinkedHashMap<String, String> intentmap) {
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
								// Any other code leaves msg and the list unchanged.
								if (parsed.getCode() == 0) {
									msg = parsed;
									VolleyUtil.getInstance(getActivity()).getmRequestQueue().cancelAll(NewHomeFragment.class.getSimpleName());
									DebugLogUtil.d("Hammer", "请求列表回来" + response.toString());
									if (msg != null && !msg.equals("")) {
										if (zmbListAdapter == null) {
											initData(msg.getMsg().getList());
											DebugLogUtil.d("xxm", "initUiData");
										} else {
											// Appends the page via setData(list, true) when
											// loading more. Otherwise it rebuilds the adapter from
											// the page-1 result.
											if (isLoadMore) {
												zmbListAdapter.setData(msg.getMsg().getList(), true);
												isLoadMore = false;
											} else {
												initData(msg.getMsg().getList());
											}
										}
										new FinishRefresh().execute();
									}else {
										DebugLogUtil.d("xxm", "数据为空");
										MyDialog.dismissProgressDialog();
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
						// Resets the append flag, shows the network error, dismisses the progress
						// dialog and ends the pull animation.
						isLoadMore = false;
						MyDialog.netErrorShow(getActivity());
						MyDialog.dismissProgressDialog();
						new FinishRefresh().execute();
					}
				}, intentmap);

		userCookie = SharedPreferencesUtil.getString(getActivity(),"mitavia", "userCookie", "");
		// The cookie is attached only when non-empty, and the request is queued either way.
		if (!TextUtils.isEmpty(userCookie)) {
			// 发送cookie
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
			DebugLogUtil.d("xxm2", "userCookie set");
		} else {
			VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
		}
	}

	/**
	 * The empty background step makes onRefreshComplete run on the main thread after the calling
	 * callback returns.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			zmbList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
