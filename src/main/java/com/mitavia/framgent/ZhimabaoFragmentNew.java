/*
 * Shows a paged list of items fetched with a Volley POST, with pull-down to reload the first page
 * and pull-up to add the next one. Loading starts when the fragment becomes visible to the user
 * and no successful reply is stored yet. The last successful reply, held in msg, decides whether
 * another page exists and which page number to ask for next. The isLoadMore flag tells the
 * response handler whether to append a page or rebuild the adapter. FinishRefresh ends the
 * pull-to-refresh state on the UI thread after each request or refused pull.
 */
package com.mitavia.framgent;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.mitavia.adapter.HoemListAdapter;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.Msg;
import com.mitavia.model.ProModel;
import com.mitavia.model.ZhimabaoMsgBean;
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

@SuppressLint("NewApi")
public class ZhimabaoFragmentNew extends Fragment implements PullToRefreshBase.OnRefreshListener {
	private ZhimabaoFragmentNew context;
	private View zhimabaoView;
	private PullToRefreshListView zmbList;
	private HoemListAdapter zmbListAdapter;
	private ZhimaApplication app;
	private LinearLayout ll_noData;
	private TextView tv_noDataDesc;
	/**
	 * Last reply whose code was 0, or null until one arrives; while null, a pull-up requests
	 * nothing, and once set, becoming visible again only redraws the adapter instead of
	 * refetching.
	 */
	private Msg msg;
	/**
	 * Rebuilt by setInetentmap before every request and handed to getBorrowSelects as the POST
	 * parameters.
	 */
	private LinkedHashMap<String, String> getZhimabaoMap = null;
	private boolean isLoadMore = false;
	/**
	 * Sent as borrowType; onCreate always overwrites it, with the argument or with defaultNum (-1)
	 * when there is no arguments bundle.
	 */
	private int type = 8888;
	private int defaultNum = -1; // 默认的type数
	private int pageNum = 1;
	private int pageSize = 5;
	private String userCookie = "";
	/**
	 * Row index and pixel offset of the list's first visible item, recorded at each pull-up.
	 */
	private int saved_position;
	private int saved_coordinate_y;

	private ZhimabaoMsgBean zhimabao;

	/**
	 * Stores the value under "type" in the arguments bundle, where onCreate reads it back.
	 */
	static ZhimabaoFragmentNew newInstance(int s) {
		ZhimabaoFragmentNew newFragment = new ZhimabaoFragmentNew();
		Bundle bundle = new Bundle();
		bundle.putInt("type", s);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLogUtil.d("lifeCycle", "----------onCreate---------" + this.getClass().getSimpleName());

		context = this;
		app = (ZhimaApplication) getActivity().getApplication();
		userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");

		Bundle bundle = getArguments();
		// Bundle.getInt returns 0 when the key is absent, so a bundle without "type" gives 0, not
		// -1.
		type = bundle != null ? bundle.getInt("type") : defaultNum;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			DebugLogUtil.d("xxm9", "--------etUserVisibleHint() == true-----------");
			if (NetworkUtil.isNetwork(getActivity())) {
				if (msg == null) {
					DebugLogUtil.d("xxm9", "-- msg == null--");
					setInetentmap(type, 1, pageSize);
					getBorrowSelects(ConstantData.borrowSelectUrlId, getZhimabaoMap);
				} else {
					DebugLogUtil.d("xxm9", "-- msg != null--");
					zmbListAdapter.notifyDataSetChanged();
				}
			} else {
				MyDialog.netErrorShow(getActivity());
			}
		} else {
			DebugLogUtil.d("xxm9", "--------etUserVisibleHint() != true-----------");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		zhimabaoView = inflater.inflate(R.layout.fragment_zhimabao_layout, container, false);
		initUI();
		return zhimabaoView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLogUtil.d("lifeCycle", "--------onResume-----------" + this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLogUtil.d("lifeCycle", "--------onPause-----------" + this.getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLogUtil.d("lifeCycle", "----------onStop---------" + this.getClass().getSimpleName());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DebugLogUtil.d("lifeCycle", "---------onAttach----------" + this.getClass().getSimpleName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		DebugLogUtil.d("lifeCycle", "---------onDetach----------" + this.getClass().getSimpleName());
	}

	private void initUI() {
		ll_noData = (LinearLayout) zhimabaoView.findViewById(R.id.ll_noData);
		tv_noDataDesc = (TextView) zhimabaoView.findViewById(R.id.tv_noDataDesc);

		zmbList = (PullToRefreshListView) zhimabaoView.findViewById(R.id.zhimabaolistView);
		// BOTH enables the pull-down header and the pull-up footer, and onRefresh tells them
		// apart.
		zmbList.setMode(PullToRefreshBase.Mode.BOTH);
		zmbList.setOnRefreshListener(this);
	}

	private void noDataDesc(int visible, String desc) {
		ll_noData.setVisibility(visible);
		tv_noDataDesc.setText(desc);
	}

	/**
	 * Creates a new adapter over the list and replaces any earlier one, so this path discards rows
	 * already shown; used for the first reply and for pull-down reloads.
	 */
	private void initData(List<ProModel> proList) {
		noDataDesc(View.GONE, "");
		zmbListAdapter = new HoemListAdapter(getActivity(), proList, app, false);
		zmbListAdapter.notifyDataSetChanged();
		zmbList.setAdapter(zmbListAdapter);
	}

	/**
	 * 设置请求参数
	 */
	private void setInetentmap(int type, int number, int size) {
		// Starts from the base parameters returned by StaticData.data and adds the paging keys as
		// strings, e.g. type 3, number 2, size 5 sends borrowType "3", pageNum "2", pageSize "5".
		getZhimabaoMap = StaticData.data(getActivity());
		getZhimabaoMap.put("borrowType", String.valueOf(type));
		getZhimabaoMap.put("pageNum", String.valueOf(number));
		getZhimabaoMap.put("pageSize", String.valueOf(size));
	}


	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新数据
		if (zmbList.isHeaderShown()) {
			setInetentmap(type, 1, pageSize);
			getBorrowSelects(ConstantData.borrowSelectUrlId, getZhimabaoMap);
		}
		// 上拉加载更多
		else if (zmbList.isFooterShown()) {
			zmbList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
			zmbList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
			zmbList.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");
			// The request only starts here; the scroll position below is taken at pull time,
			// before any reply arrives.
			loagMore();
			// 记住listview当前的位置
			saved_position = zmbList.getRefreshableView().getFirstVisiblePosition();
			// 记住listview第一个item当前的位置
			View v = zmbList.getRefreshableView().getChildAt(0);
			// Pixel offset of the first attached row, or 0 when the list has no rows.
			saved_coordinate_y = (v == null) ? 0 : v.getTop();
		}
	}

	/**
	 * PullToRefreshListView 上拉加载更多
	 */
	private void loagMore() {
		// Without a stored reply nothing is requested from this method.
		if (msg != null) {
			if (!msg.getMsg().isLast()) {
				// This flag tells onResponse to append the new page instead of replacing the list.
				// Each reply or error clears it.
				isLoadMore = true;
				// Uses the page number the server supplied, e.g. isLast false and nextPage 3 sends
				// pageNum "3".
				setInetentmap(type, msg.getMsg().getNextPage(), pageSize);
				getBorrowSelects(ConstantData.borrowSelectUrlId, getZhimabaoMap);
			} else {
				MyDialog.showToast(getActivity(), "没有更多数据了");
				// No request is made, so the footer must be closed here.
				new FinishRefresh().execute();
			}
		}
	}

	/**
	 * 获取标的列表数据
	 */
	private void getBorrowSelects(int urlid, LinkedHashMap<String, String> intentmap) {
		// Shown for every request; the success and error listeners both dismiss it.
		MyDialog.showProgressDialog(getActivity());

		@SuppressWarnings("deprecation")
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<Msg>() {
					}.getType();
					try {
						Msg parsed = gson.fromJson(response.toString(), type);
						/** 请求成功 **/
						if (parsed.getCode() == 0) {
							msg = parsed;
							VolleyUtil.getInstance(getActivity()).getmRequestQueue().cancelAll(
									NewHomeFragment.class.getSimpleName());
							if (msg != null && !msg.equals("")) {
								// The first successful reply creates the adapter; later replies
								// append when isLoadMore is set and otherwise rebuild through
								// initData.
								if (zmbListAdapter == null) {
									initData(msg.getMsg().getList());
									DebugLogUtil.d("xxm9", "initUiData");
								} else {
									if (isLoadMore) {
										zmbListAdapter.setData(msg.getMsg().getList(), true);
										isLoadMore = false;
									} else {
										initData(msg.getMsg().getList());
									}
								}
								new FinishRefresh().execute();
								DebugLogUtil.d("xxm9", "得到数据");
							} else {
								DebugLogUtil.d("xxm9", "数据为空");
								MyDialog.dismissProgressDialog();
								new FinishRefresh().execute();
							}
							new FinishRefresh().execute();// 接收完数据要记得把刷新给停了
						}
					} catch (Exception e) {
						DebugLogUtil.e("xxm9", "---------请求芝麻宝数据，解析出错了-----------");
						noDataDesc(View.VISIBLE, "暂无可投项目");
						MyDialog.dismissProgressDialog();
					}
				} catch (Exception e) {
					DebugLogUtil.d("xxm9", "请求列表回来 错误2");
					MyDialog.netErrorShow(getActivity());
					noDataDesc(View.VISIBLE, "暂无可投项目");
					MyDialog.dismissProgressDialog();
				}
				// Runs after both the success and the parse-error paths, so the progress dialog is
				// closed and the pull ended whichever path ran, and a refused next page does not
				// make the next pull-down append.
				isLoadMore = false;
				new FinishRefresh().execute();
				MyDialog.dismissProgressDialog();

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Clears the append flag so the next pull-down rebuilds, then stops the pull and
				// shows the network message in the empty panel.
				isLoadMore = false;
				new FinishRefresh().execute();// 接收完数据要记得把刷新给停了
				DebugLogUtil.e("xxm9", "-----------加载芝麻宝网络出错--------------");
				noDataDesc(View.VISIBLE, "网络出错了\n下拉刷新试试吧！");
				MyDialog.dismissProgressDialog();
			}
		}, intentmap);

		// Read again for every request so that a cookie saved after onCreate is sent; the cookie
		// is attached only when non-empty, and the request is queued either way.
		userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
		} else {
			VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
		}
	}

	/**
	 * 关闭pulltorefreshview的刷新状态
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			zmbList.onRefreshComplete();// 关闭刷新状态
			super.onPostExecute(result);
		}
	}

}
