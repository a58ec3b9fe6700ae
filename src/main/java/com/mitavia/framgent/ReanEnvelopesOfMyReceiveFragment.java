/*
 * Shows the signed-in user's red envelopes in three tabs (to be used, used, expired) as a
 * pull-to-refresh list with a summary header. A tab click goes to setUI, which stores the tab in
 * tabTag and isUsed, drops the adapter and header, hides the list and calls getRedEnvelopes.
 * getRedEnvelopes builds paged parameters and posts them through getMemberInfo, whose Volley
 * callback parses the JSON into hongBaoData and passes the rows to initUIdata or shows the empty
 * layout. getRedEnvelopeAndTotal separately fetches header counts and sums into mSummaryBean.
 * Pull-up asks for the next page with isLoadMore set, so initUIdata appends; FinishRefresh ends
 * the refresh animation.
 */
package com.mitavia.framgent;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.MyRedEnverlopesListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.UserRedEnvelopeSummaryBean;
import com.mitavia.model.hongBaoBean;
import com.mitavia.model.hongBaoItem;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.DensityUtils;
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

/**
 * 
 *待使用的红包（未成熟）  已使用的红包(成熟)    已过期的红包
 */
public class ReanEnvelopesOfMyReceiveFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener {
	/**
	 * Root view inflated in onCreateView; every findViewById in initUI goes through it, so initUI
	 * can only run after inflation.
	 */
	private View MyReceiveFragmentView;
	private LinearLayout myRedEnvelopesTab;
	private LinearLayout unusedTab;   //【待使用的】表单
	private LinearLayout usedTab;     //【已使用的】表单
	private LinearLayout zexpiredTab; // 【已过期】表单
	private TextView unusedText, usedText, zexpiredText;
	private ImageView unusedImage, usedImage, zexpiredImage;
	private ReanEnvelopesOfMyReceiveFragment fragment;

	/**选中待使用*/
	private final int selectUnused = 0;
	/**选中已使用*/
	private final int selectused = 1;
	/**选中已过期*/
	private final int selectZexpired = 2;
	
	/**
	 * Last parsed list response; it stays null until the first list response parses, and
	 * setUserVisibleHint and onRefresh treat null as "nothing loaded yet".
	 */
	private hongBaoBean hongBaoData;
	/**
	 * Header counts and sums for all three tabs; null until getRedEnvelopeAndTotal parses a code-0
	 * response, and getHongBaoDesc leaves the header texts untouched while it is null.
	 */
	private UserRedEnvelopeSummaryBean mSummaryBean;
	private TextView myRedEnvelopesdataNull;
	private String pageNumKey = "pageNum";
	private String pageSizeKey = "pageSize";
	private String isUsedKey = "type";
	private String bonusSourcekey = "bonusSource";
	/**
	 * Value sent under the "type" key; setUI keeps it equal to tabTag as a string ("0", "1" or
	 * "2").
	 */
	private String isUsed = "0";//待使用的红包
	/**
	 * Page sent on first load, tab switch and pull-down; later pages come from getNextPage in
	 * loagMore instead.
	 */
	private String currentPage = "1";
	private Bundle bundle;
	private LinearLayout emptyLayout;
	/** 用户cookie */
	private String userCookie = "";
	/** 上次滑动位置 */
	private int saved_position;
	/** 上次滑动位置的 位移y值 */
	private int saved_coordinate_y;
	/**
	 * Set to null by setUI on every tab switch so initUIdata takes its first branch, builds a
	 * fresh adapter and adds the header again.
	 */
	private MyRedEnverlopesListAdapter listAdapter;
	/**
	 * Set only by loagMore before it requests the next page; initUIdata reads it to append, and
	 * both initUIdata and a pull-down clear it.
	 */
	private boolean isLoadMore = false;
	/**
	 * Parameter map taken from StaticData.data and refilled by getRedEnvelopes for each list
	 * request.
	 */
	private LinkedHashMap<String, String> redEnvelopesMap = null;

	private PullToRefreshListView redEnvelopesList;
	private TextView mEnvelopeDescription;
	private TextView mEnvelopeTotalSum;

	/**
	 * Header inflated once; setUI removes it on each tab switch and initUIdata adds it back with
	 * the first nonempty page, so it is never added twice.
	 */
	private View hongbaoHeadView;

	// 一级title 模块
	private TextView tv_hongbaoHeandCount;
	private TextView tv_hongbaoHeandDesc;
	private TextView hongbaoZongE;

	private int tabTag = 0; // 0 表示点击的是待使用，点击已使用的时候为
	// 1，点击被过期的时候是为2 （点击不同的tabBar用于判断加载不同数据信息）



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		// Read once; an empty cookie means requests go out without setSendCookie.
		userCookie = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "userCookie", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyReceiveFragmentView = inflater.inflate(
				R.layout.myreceivefragment_layout, container, false);
		initUI();
		uiOnClick();
		// Selecting the to-be-used tab here already issues the first list request, before any
		// visibility callback.
		setUI(0);
		return MyReceiveFragmentView;
	}
	
	/**
	 * 红包页面可见性切换的时候会调用该方法
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		//红包面板有用户看的到，就加载网络数据
		if (isVisibleToUser) {
			//可见的话就要去判断网络是否是好的，
			if (NetworkUtil.isNetwork(getActivity())){
				// Both requests go out only while either bean is still null, so once both have
				// parsed, showing the page again does not refetch.
				if (null == hongBaoData || null == mSummaryBean) {
					// The dialog is dismissed by the success or error callback of either request.
					MyDialog.showProgressDialog(getActivity());	
					getRedEnvelopes(currentPage, isUsed);// 获取对应状态下的红包列表
					getRedEnvelopeAndTotal(ConstantData.USER_HONGBAO_INFO_ID, null);// 用于获取红包总金额和红包个数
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

	// 初始化UI
	private void initUI() {
		myRedEnvelopesTab = (LinearLayout) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_Tab);
		unusedTab = (LinearLayout) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_unusedTab);
		usedTab = (LinearLayout) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_usedTab);
		zexpiredTab = (LinearLayout) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_zexpiredTab);
		redEnvelopesList = (PullToRefreshListView) MyReceiveFragmentView
				.findViewById(R.id.redEnvelopesList);
		// 设置上拉刷新，下啦加载
		redEnvelopesList.setMode(PullToRefreshBase.Mode.BOTH);
		unusedText = (TextView) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_unused_text);
		usedText = (TextView) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_used_text);
		zexpiredText = (TextView) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_zexpired_text);
		unusedImage = (ImageView) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_unused_image);
		usedImage = (ImageView) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_used_image);
		zexpiredImage = (ImageView) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_zexpired_image);
		emptyLayout = (LinearLayout) MyReceiveFragmentView
				.findViewById(R.id.empty_layout);
		myRedEnvelopesdataNull = (TextView) MyReceiveFragmentView
				.findViewById(R.id.myRedEnvelopes_dataNull);

		hongbaoHeadView = getHongbaoHeaderView(); // 头部统计信息
	}

	private View getHongbaoHeaderView() {

		// Inflated without a parent so it can be added as a list header view; mEnvelopeDescription
		// and tv_hongbaoHeandDesc look up the same id, so both refer to one TextView.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_hongbao_page, null, false);
		mEnvelopeDescription = (TextView) view
				.findViewById(R.id.tv_hongbaoType_desc);
		mEnvelopeTotalSum = (TextView) view
				.findViewById(R.id.tv_hongbao_jin_e_des);

		tv_hongbaoHeandCount = (TextView) view
				.findViewById(R.id.tv_hongbao_count);
		tv_hongbaoHeandDesc = (TextView) view
				.findViewById(R.id.tv_hongbaoType_desc);
		hongbaoZongE = (TextView) view.findViewById(R.id.tv_hongbao_jin_e);

		return view;
	}

	/**
	 * @param urlid
	 *            (操作地址)
	 * @param intentmap
	 *            (请求参数)
	 */
	private void getRedEnvelopeAndTotal(final int urlid,
			LinkedHashMap<String, String> intentmap) {
		// The URL comes from DataInterface.url and intentmap is posted as the body (the caller
		// passes null). On code 0 the whole response is parsed into mSummaryBean and the
		// to-be-used count and sum are written whatever tab is active; getHongBaoDesc later swaps
		// in the active tab's values. A parse exception is swallowed and the previous mSummaryBean
		// stays.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						try {
							int resultCode = response.getInt("code");
							if (resultCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<UserRedEnvelopeSummaryBean>() {
								}.getType();
								mSummaryBean = (UserRedEnvelopeSummaryBean) gson.fromJson(
										response.toString(), type);
								if (null != mSummaryBean) {
									// 获取红包个数
									tv_hongbaoHeandCount
											.setText(mSummaryBean.msg.toBeUsedCount);
									// 获取红包总金额
									hongbaoZongE
											.setText(mSummaryBean.msg.toBeUsed);
								}
							}
						} catch (Exception e) {

						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.dismissProgressDialog();
						MyDialog.netErrorShow(getActivity());
					}
				}, intentmap);
		// The cookie is attached only when one was stored.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectPostRequest);
	}

	// 获取红包说明的方法
	private String getHongBaoDesc() {
		// Returns the label for tabTag and, as a side effect, copies that tab's count and sum from
		// mSummaryBean into the header; e.g. tabTag 1 gives "已使用红包个数: " with usedCount and used.
		// The default label is kept only for a tabTag outside 0 to 2.
		String hongBaoDesc = "红包个数";
		// 用户的红包个数，从解析服务器数据的方法获取。
		if (tabTag == 0) { //点击的是待使用的红包
			hongBaoDesc = "待使用红包个数: ";
			if (null != mSummaryBean) {
				DensityUtils.screenDensity(getActivity());

				// 获取红包个数
				tv_hongbaoHeandCount
						.setText(mSummaryBean.msg.toBeUsedCount);
				// 获取红包总金额
				hongbaoZongE.setText(mSummaryBean.msg.toBeUsed);

			}
		} else if (1 == tabTag) {//点击的是已使用的
			hongBaoDesc = "已使用红包个数: ";
			if (null != mSummaryBean) {

				// 获取红包个数
				tv_hongbaoHeandCount.setText(mSummaryBean.msg.usedCount); // 已使用
				// 获取红包总金额
				hongbaoZongE.setText(mSummaryBean.msg.used); // 已使用

			}

		} else if (2 == tabTag) {//点击的是已过期的
			hongBaoDesc = "已过期红包个数: ";
			if (null != mSummaryBean) {
				// 获取红包个数
				tv_hongbaoHeandCount.setText(mSummaryBean.msg.expiredCount);

				// 获取红包总金额
				hongbaoZongE.setText(mSummaryBean.msg.expired);
			}
		}

		return hongBaoDesc;
	}

	// 点击事件
	private void uiOnClick() {
		// 设置上拉刷新下拉加载
		redEnvelopesList.setOnRefreshListener(this);

		unusedTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setUI(selectUnused);
			}
		});
		usedTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setUI(selectused);
			}
		});
		zexpiredTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setUI(selectZexpired);
			}
		});

		// 监听滑动，获取滑动的位置
		redEnvelopesList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int visibleitem,
					int onescreenItemCount, int totalitem) {
				// True when the last visible row is the last row, e.g. first visible 3 plus 5
				// visible equals 8 total; it also needs an adapter and a current page with more
				// than 6 rows before currentPage is requested again.
				if ((visibleitem + onescreenItemCount == totalitem)
						&& (listAdapter != null)) {
					if (hongBaoData.getMsg().getList().size() > 6) {
						if (NetworkUtil.isNetwork(getActivity())) {
							getRedEnvelopes(currentPage, isUsed); // 每当控件滑动到底部时,加载数据
						} else {
							MyDialog.netErrorShow(getActivity());
						}
					}
				}
			}
		});
	}

	/**
	 * 查询红包(或礼券)列表
	 * */
	private void getRedEnvelopes(String page, String is_used) {
		// Each request sends pageNum, a fixed pageSize of 6, the tab under "type" and an empty
		// bonusSource.
		redEnvelopesMap = StaticData.data(getActivity());
		redEnvelopesMap.put(pageNumKey, page);
		redEnvelopesMap.put(pageSizeKey, "6");
		redEnvelopesMap.put(isUsedKey, is_used);
		redEnvelopesMap.put(bonusSourcekey, "");
		//网络请求
		getMemberInfo(ConstantData.gethongbaoUrlId, redEnvelopesMap);
		// FinishRefresh runs right after the request is queued, so the refresh indicator ends
		// without waiting for the response.
		new FinishRefresh().execute();
	}

	/**
	 * An unknown tag changes nothing; each known case highlights its tab, sets tabTag and isUsed
	 * to the same digit and requests currentPage.
	 */
	private void setUI(int tag) {
		switch (tag) {
		case selectUnused:// 待使用
			tabTag = 0;
			unusedText.setTextColor(Color.rgb(0, 159, 244));
			usedText.setTextColor(Color.rgb(92, 92, 92));
			zexpiredText.setTextColor(Color.rgb(92, 92, 92));
			unusedImage.setVisibility(View.VISIBLE);
			usedImage.setVisibility(View.GONE);
			zexpiredImage.setVisibility(View.GONE);
			isUsed = String.valueOf(0);
            listAdapter=null;
            redEnvelopesList.getRefreshableView().removeHeaderView(hongbaoHeadView);
            // Hidden until getMemberInfo's callback makes it visible again or shows emptyLayout
            // instead.
            redEnvelopesList.setVisibility(View.GONE);
            getRedEnvelopes(currentPage, isUsed);
			break;
		case selectused:// 已使用
			tabTag = 1;
			unusedText.setTextColor(Color.rgb(92, 92, 92));
			usedText.setTextColor(Color.rgb(0, 159, 244));
			zexpiredText.setTextColor(Color.rgb(92, 92, 92));
			unusedImage.setVisibility(View.GONE);
			usedImage.setVisibility(View.VISIBLE);
			zexpiredImage.setVisibility(View.GONE);
			isUsed = String.valueOf(1);
            listAdapter = null;
            redEnvelopesList.getRefreshableView().removeHeaderView(hongbaoHeadView);
            redEnvelopesList.setVisibility(View.GONE);
            getRedEnvelopes(currentPage, isUsed);
			break;
		case selectZexpired:// 已过期
			tabTag = 2;
			unusedText.setTextColor(Color.rgb(92, 92, 92));
			usedText.setTextColor(Color.rgb(92, 92, 92));
			zexpiredText.setTextColor(Color.rgb(0, 159, 244));
			unusedImage.setVisibility(View.GONE);
			usedImage.setVisibility(View.GONE);
			zexpiredImage.setVisibility(View.VISIBLE);
			isUsed = String.valueOf(2);
            listAdapter=null;
            redEnvelopesList.getRefreshableView().removeHeaderView(hongbaoHeadView);
            redEnvelopesList.setVisibility(View.GONE);
            getRedEnvelopes(currentPage, isUsed);
			break;
		}
	}

	/**
	 * @param urlid
	 *            (操作地址)
	 * @param intentmap
	 *            (请求参数)
	 */
	private void getMemberInfo(final int urlid,
			LinkedHashMap<String, String> intentmap) {
		// The whole response is parsed as hongBaoBean; the debug log reads msg fields, so a
		// response without msg throws into the catch before any view changes. A nonempty list goes
		// to initUIdata and shows the list; a null or empty list shows the empty layout with the
		// active tab's text.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {

							Gson gson = new Gson();
							Type type = new TypeToken<hongBaoBean>() {
							}.getType();
							hongBaoData = (hongBaoBean) gson.fromJson(
									response.toString(), type);
							DebugLogUtil.d("Hammer", "记录::"
									+ hongBaoData.msg.pageSize + "--"
									+ hongBaoData.msg.totalPage + "--"
									+ hongBaoData.msg.totalCount);
							DebugLogUtil.d("xxm", "红包" + response.toString());
							if (hongBaoData.getMsg().getList() != null
									&& hongBaoData.getMsg().getList().size() > 0) {
								// 显示数据
								initUIdata(hongBaoData.getMsg().getList());
								emptyLayout.setVisibility(View.GONE);
								redEnvelopesList.setVisibility(View.VISIBLE);
							} else {
								emptyLayout.setVisibility(View.VISIBLE);
								redEnvelopesList.setVisibility(View.GONE);
								 // 空布局处理start
								switch (tabTag) {
								case 0: //待使用
									myRedEnvelopesdataNull.setText("暂无待使用的红包");
								   break;
							    case 1://已使用
								    myRedEnvelopesdataNull.setText("暂无已使用的红包");
								   break;
							    case 2://过期
								   myRedEnvelopesdataNull.setText("暂无已过期的红包");
								   break;
								 }
								 // 空布局处理end
							}
							
						} catch (Exception e) {
							// The catch parses the same response again as a RandomBean and shows
							// its msg as a toast. If this second parse also fails, no toast is
							// shown and the dismissProgressDialog below still runs.
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<RandomBean>() {
								}.getType();
								RandomBean randomBean = (RandomBean) gson.fromJson(
										response.toString(), type);
								MyDialog.showToast(getActivity(),
										randomBean.getMsg());
							} catch (Exception ignored) {
							}
							DebugLogUtil.d("xxm", "这不科学~~~~");
						}
						// Reached on both the success and the parse-failure path, so the dialog
						// does not stay up after a bad response.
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
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectPostRequest);
	}

	// 显示数据
	private void initUIdata(List<hongBaoItem> list) {
		DebugLogUtil.d("xxm", "initUIdata" + list.size());
		// Reached after setUI or before any adapter exists: the header label is set from
		// getHongBaoDesc and the header is added before setAdapter.
		if (listAdapter == null) { // 第一次请求时会走该分支
			if (list != null && !list.equals("") && list.size() > 0) {
				listAdapter = new MyRedEnverlopesListAdapter(getActivity(),list,tabTag);
				//设置统计头部的提示
	            tv_hongbaoHeandDesc.setText(getHongBaoDesc());
				
				if (null != hongBaoData) {
					redEnvelopesList.getRefreshableView().addHeaderView(hongbaoHeadView);
				}
				
				redEnvelopesList.setAdapter(listAdapter);
			}
		} else if (isLoadMore == false) { //首次请求之后的分支
			// An existing adapter without load-more, as after a pull-down or scroll reload, is
			// replaced by one holding only the new page; the header stays in place.
			listAdapter = new MyRedEnverlopesListAdapter(getActivity(),list,tabTag);
			listAdapter.notifyDataSetChanged();
			redEnvelopesList.setAdapter(listAdapter);
		} else { //加载更多时
			// Appends the new page to the existing rows. isLoadMore is cleared here and by a
			// pull-down refresh, so a failed or empty load-more does not make the refresh append.
			listAdapter.setData(list, true);
			isLoadMore = false;
		}

	}

	// 计算总额
	private int getAllRedEnbvelopeTotal(List<hongBaoItem> pList) {
		// Adds each item's amount through Integer.valueOf; an empty list gives 0, and amounts 5
		// and 10 give 15.
		int count = 0;
		for (int i = 0; i < pList.size(); i++) {
			count += Integer.valueOf(pList.get(i).getAmount()).intValue();
		}
		return count;
	}

	/**
	 * 上拉，下拉回调，模式为both双向处理的回调
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// 先判空
		if (hongBaoData == null || hongBaoData.equals("")) {
			// Before any list response, any pull just reloads currentPage for the active tab.
			getRedEnvelopes(currentPage, isUsed);
		} else {
			if (redEnvelopesList.isHeaderShown()) {// 下拉刷新
				// Clearing the flag makes the reload replace the rows rather than append; both
				// branches below request currentPage.
				isLoadMore = false;
				if (listAdapter == null && !hongBaoData.getMsg().isFirst()) {
					getRedEnvelopes(currentPage, isUsed);
				} else {
					getRedEnvelopes(currentPage, isUsed);
				}
			} else if (redEnvelopesList.isFooterShown()) {// 加载更多
				// All three footer labels are set to the same text while the next page loads.
				redEnvelopesList.getLoadingLayoutProxy(false, true)
						.setPullLabel("加载中");
				redEnvelopesList.getLoadingLayoutProxy(false, true)
						.setRefreshingLabel("加载中");
				redEnvelopesList.getLoadingLayoutProxy(false, true)
						.setReleaseLabel("加载中");
				loagMore();
				saved_position = redEnvelopesList.getRefreshableView()
						.getFirstVisiblePosition();
				View v = redEnvelopesList.getRefreshableView().getChildAt(0);
				// With no child rows getChildAt returns null, so the saved offset falls back to 0.
				saved_coordinate_y = (v == null) ? 0 : v.getTop();
				new FinishRefresh().execute();
			}
		}
	}

	private void loagMore() {
		// The server's last flag decides; on the last page only the toast appears and isLoadMore
		// stays false, so nothing is appended.
		if (!hongBaoData.getMsg().isLast()) {
			isLoadMore = true;
			getRedEnvelopes(hongBaoData.getMsg().getNextPage(), isUsed);
			new FinishRefresh().execute();
		} else {
			MyDialog.showToast(getActivity(), "没有更多数据了");
			new FinishRefresh().execute();
		}
	}

	// 下拉刷新与上拉加载处理
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			redEnvelopesList.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

}
