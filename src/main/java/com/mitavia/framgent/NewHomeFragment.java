/*
 * Runs the app's home screen: a pull-to-refresh list of investment items under a header with an ad
 * carousel and investment totals, a horizontally scrolling text banner, and a title-bar message
 * icon that shows whether new messages exist. Each piece is fetched with a Volley request whose
 * callback parses JSON into a field, then posts a code to mHandler, which calls the matching fill
 * method on the main thread. List paging shares currPage, msg and the isRefresh/isLoadMore flags
 * across requests, and onLoaded resets the flags. initUI must run before any request is queued,
 * because every callback writes into views it looks up.
 */
package com.mitavia.framgent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.activity.New2PushMessageActivity;
import com.mitavia.activity.WebView_AD_Activity;
import com.mitavia.adapter.NewHomeListAdapater;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.ADBean;
import com.mitavia.model.HomeAllInvestBean;
import com.mitavia.model.Msg;
import com.mitavia.model.RandomBean;
import com.mitavia.model.scrollListItem;
import com.mitavia.tools.CommonUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.HomeListHeaderview;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import fu.mitavia.mypullTorefresh.PullToRefreshBase;
import fu.mitavia.mypullTorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 主页
 * 
 */
@SuppressLint("HandlerLeak")
public class NewHomeFragment extends Fragment {
	/**
	 * Set in onCreateView; initUI finds every child view through it, so it must exist before
	 * onActivityCreated runs.
	 */
	private View homeView;
	private PullToRefreshListView lv_list;
	/**
	 * Stays null until the first list result reaches getInvistListData, which then builds it and
	 * attaches the header; later results replace or append rows through it instead.
	 */
	private NewHomeListAdapater adapter;
	private ZhimaApplication app;
	private Bundle bundle;
	private TitleBar homeTitlebar;
	private Intent toPushMessageActivity;
	// 接口参数
	private String pageNumKey = "pageNum", pageSizeKey = "pageSize",borrowStatusKey="borrowStatus";
	// 当前页码
	private int currPage = 1;
	// 每页大小
	private int pageSize = 10;
	/**
	 * Mark what kind of list request is in flight: getInvistListData uses them to choose replace
	 * or append, failure paths use isLoadMore to step currPage back, and onLoaded clears both.
	 */
	private boolean isLoadMore = false, isRefresh = false;
	// 轮播广告id
	private String ADID = "id";
	protected View loadingView;// 加载动画窗口
	// 如果本地已经保持了 cookie 那么 赶快把 cookie 存进去
	private String userCookie = "";
	private LinkedHashMap<String, String> borrowSelectListMap = null;
	private LinkedHashMap<String, String> adListMap = null;
	private JsonObjectRequest jsonObjectRequest = null;
	// 广告位和条幅
	private HomeListHeaderview headerView;
	// 网络请求
	protected static final int GET_ALL_INVIST_COUNT = 1,
			GET_HOME_INVIST_LIST_ITEM = 2, GET_HOME_AD = 0,GET_HOME_ROLLTEXT=3;
	/**
	 * Written by the ad callback just before it posts GET_HOME_AD, so getHomeAd sees the latest
	 * parse.
	 */
	private ADBean adBean;
	public HomeAllInvestBean homeAllInvestBean;
	/**
	 * Last list response whose code was 0; loadMoreData reads its total page count to decide
	 * whether another page exists.
	 */
	private Msg msg;
	// ----------------------滚动RollText-----------------------
	private HorizontalScrollView rollTextRootLayout;
	private LinearLayout line;
	/**
	 * With rollTextHead1 and rollTextEnd, wraps an item's icon URL and title in setView; the img
	 * tag makes Html.fromHtml call imgGetter with the icon URL.
	 */
	private String rollTextHead = "<html><img src=\"";
	private String rollTextHead1 = "\"/></body>   ";
	private String rollTextEnd = "</p></html>";
	private String demoIcon = "http://img1.imgtn.bdimg.com/it/u=908417699,3748845450&fm=11&gp=0.jpg";
	/**
	 * Rebuilt in each setRollText; MyTask posts to it from the timer thread and it moves the
	 * banner on the main thread.
	 */
	private MyRollHandler rollhandler;
	/**
	 * Created in onActivityCreated, replaced by setRollText each time banner data arrives, and
	 * cancelled in onDestroyView.
	 */
	private Timer timer;
	/**
	 * Timer period in milliseconds; with moveSpeed 3 the banner shifts 3 pixels every 50 ms, which
	 * is 60 pixels per second.
	 */
	private static int SPEED = 50;
	/**
	 * moveSum is the banner's current left x; it starts at the screen width and falls to moveEnd,
	 * the negative of the banner width. With a 1080 px screen and a 2000 px banner, one pass
	 * covers 3080 px in about 1027 ticks, roughly 51 seconds.
	 */
	private int moveSpeed = 3, moveSum = 0;
	int displayWidth = 0;// 屏幕宽度
	private int lineWidth = 0, lineHeight = 0, moveEnd = 0;
	/**
	 * Parsed from the same overview request as the totals but kept apart; getRollText reads only
	 * its scrollList.
	 */
	public HomeAllInvestBean rollBean;
	// ---------------------滚动RollText-----------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so it can be handed to the list adapter when it is built.
		app = (ZhimaApplication) getActivity().getApplication();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		homeView = inflater.inflate(R.layout.fragment_home_layout_new,
				container, false);
		return homeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Screen size is stored in StaticData before any banner work, since setRollText reads the
		// width as the banner's starting x.
		WindowManager wm = this.getActivity().getWindowManager();
		StaticData.setScreenWidth(wm.getDefaultDisplay().getWidth());
		StaticData.setScreenHeight(wm.getDefaultDisplay().getHeight());
		// UI lookup comes before the requests below, so their callbacks find headerView, lv_list
		// and the title bar already set.
		initUI();
		getRollTextData();
		initData();
		// The banner request is only queued above, so its response arrives later; setRollText then
		// cancels this timer and schedules a fresh one.
		timer = new Timer();
	}

	// 初始化投资标. 如果没有投资项目，则投资标数据为空 ,如果有投资项目，判断是否为第一次加载或者是刷新，是则重新加载数据，否则就加载更多数据.
	protected void getInvistListData() {
		// First list result: builds the adapter, with a null list when the response has no items,
		// and attaches the header once.
		if (adapter == null) {
			if (msg == null || msg.getMsg() == null
					|| msg.getMsg().getList() == null
					|| msg.getMsg().getList().size() == 0) {
				// 填充空数据
				adapter = new NewHomeListAdapater(this.getActivity(), null,
						app, true);
			} else {
				adapter = new NewHomeListAdapater(this.getActivity(), msg
						.getMsg().getList(), app, true);
			}
			// Header and adapter are attached together, only on this first pass, so later results
			// never add the header twice.
			lv_list.getRefreshableView().addHeaderView(headerView);
			lv_list.getRefreshableView().setAdapter(adapter);
		} else {
			DebugLogUtil.d("debug", isRefresh+"------------------LoadMore:"
					+ isLoadMore);
			// A refresh replaces all rows and a load-more appends; if neither flag is set the rows
			// stay as they are, but onLoaded still hides the loading view and ends both pull
			// states.
			if (isRefresh) {
				adapter.refreshData(msg.getMsg().getList());
			}
			if (isLoadMore) {
				adapter.addOrupdateData(msg.getMsg().getList());
			}
			onLoaded();
		}
	}

	protected void getAllInvistCount() {
		// 设置值
		if (homeAllInvestBean == null || homeAllInvestBean.msg == null) {
			headerView.initAllInvestDate("0", "0", "0");
		} else {
			headerView.initAllInvestDate(homeAllInvestBean.getMsg()
					.getAllCapital().toString(), homeAllInvestBean.getMsg()
					.getAllInterest().toString(), homeAllInvestBean.getMsg()
					.getBorrowInterestRate());
		}
		DebugLogUtil.d("xxm7", "得到投资总览的数据 填充内容");
	}

	/**
	 * 条幅显示
	 */
	protected void getRollText() {
		// Called only after rollBean has been assigned in its callback; an empty or missing list
		// goes to setRollText as null, which hides the banner.
		if (rollBean.getMsg() != null && rollBean.getMsg().scrollList != null
				&& rollBean.getMsg().scrollList.size() > 0) {
			setRollText(rollBean.getMsg().scrollList);
		} else
			setRollText(null);
	}

	/**
	 * 广告位显示
	 */
	protected void getHomeAd() {
		// Only a non-empty ad list updates the header; otherwise the carousel keeps whatever it
		// showed before.
		if (adBean != null && adBean.msg != null && adBean.msg.size() > 0) {
			headerView.updateData(adBean.getMsg());
		}
	}

	private void initUI() {
		// findViewByID
		homeTitlebar = (TitleBar) homeView
				.findViewById(R.id.homeFragment_titleBar);
		homeTitlebar
				.setTitleText(getActivity(), getString(R.string.bottombar_home));
		// Right-ImageVIew
		homeTitlebar.setConcealRightLayout(getActivity(), R.drawable.messege,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						bundle = new Bundle();
						bundle.putInt("fromTag", 1);
						toPushMessageActivity = new Intent(getActivity(),
								New2PushMessageActivity.class);
						toPushMessageActivity.putExtras(bundle);
						getActivity().startActivity(toPushMessageActivity);
					}
				});
		// ----------------------------- initView
		lv_list = (PullToRefreshListView) homeView
				.findViewById(R.id.lv_item_news);
		loadingView = homeView.findViewById(R.id.loading_view);
		// 首页数据
		headerView = new HomeListHeaderview(this.getActivity());
		setLastUpdateTime();
		// Pull-up loading is on but loading on scroll is off, so the next page is requested only
		// by an explicit pull up.
		lv_list.setPullLoadEnabled(true);
		lv_list.setScrollLoadEnabled(false);
		lv_list.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DebugLogUtil.d("debug", "---------------" + position);
					}
				});
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				DebugLogUtil.d("xxm", "==========onPullDownToRefresh=========="
						+ getClass().getSimpleName());
				setLastUpdateTime();
				// A pull down restamps the label and reloads everything from page 1.
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The load is posted through mHandler with a 500 ms delay, so loadMoreData runs
				// later on the main thread.
				DebugLogUtil.d("xxm", "==========onPullUpToRefresh=========="
						+ getClass().getSimpleName());
				// 加载更多...
				mHandler.postDelayed(runnable, 500);
			}
		});
		// 滚动条幅
		line = (LinearLayout) homeView.findViewById(R.id.conver);
		rollTextRootLayout = (HorizontalScrollView) homeView
				.findViewById(R.id.myRollTextviewRootLayout);
	}

	/**
	 * set last refresh time
	 */
	private void setLastUpdateTime() {
		// The label shows when the list was last reloaded, as formatted by CommonUtil.
		String text = CommonUtil.getStringDate();
		lv_list.setLastUpdatedLabel(text);
	}

	/**
	 * load complete
	 */
	private void onLoaded() {

		// Every list request ends here on success or failure, so clearing both flags lets the next
		// pull choose its mode afresh.
		isLoadMore = false;
		isRefresh = false;
		dismissLoadingView();
		lv_list.onPullDownRefreshComplete();
		lv_list.onPullUpRefreshComplete();
	}

	/**
	 * 消失加载框
	 */
	public void dismissLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		// All four requests are queued at once and may answer in any order; each result is applied
		// separately through its own handler code.
		getMessageList(ConstantData.isnewmessgaeUrlId, null);
		getAd();
		getAllInvest();
		getInvistList();

	}

	private void getAd() {
		adListMap = StaticData.data(getActivity());
		adListMap.put(ADID, 99+"");
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				DataInterface.url(ConstantData.homegetad, adListMap), null,

				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						try {
							DebugLogUtil.d("xxm", "获取到轮播广告-ADBean:-----"
									+ response.toString());
							// A parse failure is swallowed, leaving adBean and the carousel as
							// they were.
							adBean = gson.fromJson(response.toString(),
									ADBean.class);
							Message msg = Message.obtain();
							msg.what = GET_HOME_AD;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyDialog.netErrorShow(getActivity());
					}
				});
		jsonObjectRequest.setTag(ConstantData.homegetad);
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectRequest);
	}

	/**
	 * 投资总览
	 */
	private void getAllInvest() {
		// The overview request takes no extra parameters.
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				DataInterface.url(ConstantData.homeAllInvestUrlId, null), null,

				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						DebugLogUtil.d("xxm7",
								"获取到投资的总额信息和收益信息:" + response.toString());
						try {
							homeAllInvestBean = gson.fromJson(
									response.toString(),
									HomeAllInvestBean.class);
							Message msg = Message.obtain();
							msg.what = GET_ALL_INVIST_COUNT;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							// 获取到投资总览信息，但是解析失败
							DebugLogUtil.d("xxm7", "获取到投资纵览信息，但是解析失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						DebugLogUtil.d("xxm7", "获取到投资纵览信息，网络出错");
						MyDialog.netErrorShow(getActivity());
					}
				});
		jsonObjectRequest.setTag(ConstantData.homeAllInvestUrlId);
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectRequest);
	}

	private void getInvistList() {
		// Requests the page currPage holds, which is 1 at start and after any refresh.
		getInvistDataByPage(ConstantData.borrowSelectUrlId, pageSize, currPage);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment returns to the foreground, the message icon is rechecked and the
		// list reloads from page 1. On first show this follows the load from onActivityCreated, so
		// the first result builds the adapter and the second replaces its rows.
		getMessageList(ConstantData.isnewmessgaeUrlId, null);
		setLastUpdateTime();
		refreshData();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onDestroyView() {
		// The banner's timer goes with the view; onActivityCreated makes a new one for the next.
		timer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 加载数据操作
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			loadMoreData();
		}
	};

	/**
	 * 加载更多：还没有列表数据时请求当前页，否则请求下一页
	 */
	private void loadMoreData() {
		isLoadMore = true;
		// Until one list response has been accepted there is no page count, so the current page is
		// requested again instead of the next.
		if (msg == null) {
			getInvistDataByPage(ConstantData.borrowSelectUrlId, pageSize, currPage);
		} else {
			// 直接请求下一页.
			loadDataForMore(ConstantData.borrowSelectUrlId, msg.getMsg().getTotalPage());
		}

	}

	/**
	 * 从接口获取数据，按照 page 和 pageSize
	 * 
	 * @param charityContextList
	 * @param pageSize
	 * @param currPage
	 */
	private void getInvistDataByPage(int charityContextList, int pageSize,
			int currPage) {
		// 投资列表
		borrowSelectListMap = StaticData.data(getActivity());
		// Page number, page size and a fixed borrowStatus of 2 are added to the common parameters
		// from StaticData.
		borrowSelectListMap.put(pageNumKey, currPage + "");
		borrowSelectListMap.put(pageSizeKey, pageSize + "");
		borrowSelectListMap.put(borrowStatusKey, 2 + "");
		getBorrowSelects(ConstantData.borrowSelectUrlId, borrowSelectListMap);
	}

	/**
	 * 加载更多
	 * 
	 * @param urlid
	 * @param totalPage
	 */
	private void loadDataForMore(int urlid, int totalPage) {

		// The next page is requested only while currPage is below the total. With 3 pages and
		// currPage 3 the user sees a no-more-data toast; with currPage 2 it advances to 3 before
		// the request, which is why failure paths step it back.
		if (totalPage == currPage) {
			MyDialog.showToast(this.getActivity(), "没有更多数据了");
			onLoaded();
		} else {// 请求下一页
			getInvistDataByPage(urlid, pageSize, ++currPage);
		}
	}

	private void refreshData() {
		// Marks the request as a refresh so the result replaces the rows, and restarts paging at
		// page 1.
		isRefresh = true;
		// 刷新初始化参数
		currPage = 1;
		if (headerView == null) {
			DebugLogUtil.d("xxm", "此时刷新，执行加载轮播广告");
			getAd();
		}
		initData();
	}

	/**
	 * 所有理财标
	 * 
	 * @param urlid
	 * @param intentmap
	 */
	private void getBorrowSelects(int urlid,
			LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							processInvistData(response);
						} catch (Exception e) {
							DebugLogUtil.d("xxm", "请求列表回来 错误2");
							// A page that fails after advancing is stepped back, e.g. 3 to 2, so
							// the next pull asks for page 3 again; page 1 is never decremented.
							if (isLoadMore && currPage > 1) {
								currPage--;
							}
							MyDialog.netErrorShow(getActivity());
							onLoaded();
						}

					}

				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(getActivity());
						// After a failed list request the title icon goes back to the plain
						// message image.
						homeTitlebar.setRightImageview(getActivity(),
								R.drawable.messege);
						if (isLoadMore && currPage > 1) {
							 currPage--;
						}
						// A failed plain first load still posts the list code, so
						// getInvistListData builds the adapter, empty while msg is null, and
						// attaches the header.
						if(isLoadMore || isRefresh)
						onLoaded();
						else{
							Message msg = Message.obtain();
							msg.what = GET_HOME_INVIST_LIST_ITEM;
							mHandler.sendMessage(msg);
						}
					}
				}, intentmap);
		// 如果本地已经保持了 cookie 那么 赶快把 cookie 存进去
		userCookie = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "userCookie", "");
		// The stored cookie is attached only when one exists; the request is queued either way.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(this.getActivity()).getmRequestQueue()
					.add(jsonObjectPostRequest);
			DebugLogUtil.d("xxm2", "userCookie set");
		} else {
			VolleyUtil.getInstance(getActivity()).getmRequestQueue()
					.add(jsonObjectPostRequest);
		}

	}

	private void processInvistData(JSONObject response) {
		Gson gson = new Gson();
		// The TypeToken gives Gson the full Msg type to parse the response into.
		Type type = new TypeToken<Msg>() {
		}.getType();
		DebugLogUtil.d("xxm6", "请求列表回来" + response.toString());
		try {
			Msg parsed = gson.fromJson(response.toString(), type);
			// Only a response with code 0 updates the list. Any other code leaves the view
			// unchanged and ends the load, stepping back the page it advanced.
			if (parsed.getCode() == 0) {
				// The field is assigned before the local Message below, which shadows the same
				// name, is created.
				msg = parsed;
				Message msg = Message.obtain();
				msg.what = GET_HOME_INVIST_LIST_ITEM;
				mHandler.sendMessage(msg);
			} else {
				if (isLoadMore && currPage > 1) {
					currPage--;
				}
				onLoaded();
			}
		} catch (Exception e) {
			MyDialog.netErrorShow(getActivity());
			DebugLogUtil.d("xxm6", "请求列表回来 错误1");
			if (isLoadMore && currPage > 1) {
				currPage--;
			}
			onLoaded();
		}
	}

	/**
	 * 从站内信获取消息列表，主要用于判断是否有新的消息，有改变图标，无需添加
	 * 
	 * @param urlid
	 * @param intentmap
	 */
	private void getMessageList(final int urlid,
			LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!TextUtils.isEmpty(response.toString())) {
							DebugLogUtil.d("xxm", "===========" + response.toString());
							Gson gson = new Gson();
							Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean randomBean = gson.fromJson(
									response.toString(), type);
							try {
								// The response's msg value is read as a count of new messages;
								// above zero shows the new-message icon. A value Integer.valueOf
								// cannot parse lands in the catch, which also clears the stored
								// cookie, so later list and message requests go out without one.
								if (Integer.valueOf(randomBean.getMsg()) > 0) {
									homeTitlebar.setRightImageview(getActivity(),
											R.drawable.messege_new);
								} else {
									homeTitlebar.setRightImageview(getActivity(),
											R.drawable.messege);
								}
							} catch (Exception e) {
								homeTitlebar.setRightImageview(getActivity(),
										R.drawable.messege);
								// 没有登录的
								SharedPreferencesUtil.setString(getActivity(),
										"mitavia",
										"userCookie", "");
							}
						} else {
							homeTitlebar.setRightImageview(getActivity(),
									R.drawable.messege);
						}
					}

				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						homeTitlebar.setRightImageview(getActivity(),
								R.drawable.messege);
						MyDialog.netErrorShow(getActivity());

					}
				}, intentmap);
		// 如果本地已经保持了 cookie 那么 赶快把 cookie 存进去
		userCookie = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
			VolleyUtil.getInstance(this.getActivity()).getmRequestQueue()
					.add(jsonObjectPostRequest);
			DebugLogUtil.d("xxm2", "userCookie set");
		} else {
			VolleyUtil.getInstance(this.getActivity()).getmRequestQueue()
					.add(jsonObjectPostRequest);
			DebugLogUtil.d("xxm2", "userCookie empty");
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Callbacks only store results and post one of the four codes; the matching fill
			// method runs here on the main thread.
			switch (msg.what) {
			case GET_ALL_INVIST_COUNT:
				// 更新头部的数据
				getAllInvistCount();
				break;
			case GET_HOME_INVIST_LIST_ITEM:
				getInvistListData();
				break;
			case GET_HOME_AD:
				getHomeAd();
				break;
			case GET_HOME_ROLLTEXT:
				getRollText();
				break;
			default:
				break;
			}
		}
	};

	/** ************************************* 滚动条幅-start ******************************* */
	/**
	 * 设置条幅数据
	 * 
	 * @param rollItem
	 */
	private void setRollText(List<scrollListItem> rollItem) {

		// setView fills line with one TextView per item, or hides the banner and returns when the
		// list is empty.
		setView(line, rollItem);
		line.measure(line.getMeasuredWidth(), line.getMeasuredHeight());
		displayWidth = StaticData.getScreenWidth();
		// The measured width covers all items and their margins and sets how far left the banner
		// must travel.
		lineWidth = line.getMeasuredWidth();
		lineHeight = line.getMeasuredHeight();
		moveSum = displayWidth;
		moveEnd = -lineWidth;
		rollhandler = new MyRollHandler();
		// A cancelled Timer cannot accept new tasks, so the old one is stopped and a new one made
		// before scheduling.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
			// The first tick runs at once, then one every SPEED milliseconds.
			timer.schedule(new MyTask(), new Date(), SPEED);
		} else {
			timer.schedule(new MyTask(), new Date(), SPEED);
		}

	}

	// 主线程策略只记录违规，条幅图标在主线程中加载
	public static void logStrictModeViolations() {
		// Replaces the calling thread's policy with one that only logs disk and network access, so
		// the icon downloads in imgGetter are logged rather than stopped.
		StrictMode.ThreadPolicy newPolicy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(newPolicy);
	}

	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			DebugLogUtil.d("xxm", "source---?>>>" + source);

			URL url;
			Drawable drawable = null;

			try {

				// The icon is read from its URL synchronously; any failure returns null before
				// setBounds is reached.
				url = new URL(source);
				DebugLogUtil.d("xxm", "url---?>>>" + url);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// Icons are drawn square, 14 px shorter than the banner's height; a 60 px banner gives
			// 46 by 46 icons.
			drawable.setBounds(0, 0,
					rollTextRootLayout.getHeight() - 14, rollTextRootLayout
							.getHeight() - 14);
			DebugLogUtil.d("xxm", "url---?>>>" + url);
			return drawable;
		}
	};

	private class MyTask extends TimerTask {

		@Override
		public void run() {
			// Each tick moves the banner 3 px left. Once its right edge is past the screen's left
			// edge it jumps back to the screen width, and no redraw is posted that tick.
			moveSum = moveSum - moveSpeed;
			if (moveSum <= moveEnd) {
				// 循环滚动,所以从屏幕的宽度开始
				moveSum = displayWidth;
			} else {
				rollhandler.sendEmptyMessage(1);
			}
		}
	}

	private class MyRollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Places the banner directly at x = moveSum, keeping its measured width and height.
			line.layout(moveSum, 0, moveSum + lineWidth, lineHeight);
		}
	}

	/**
	 * 必须使用 TextView
	 * 
	 * @param line
	 * @param rollItem
	 */
	public void setView(LinearLayout line, final List<scrollListItem> rollItem) {

		// No items hides the banner's root layout.
		if (rollItem == null || rollItem.size() <= 0) {
			rollTextRootLayout.setVisibility(View.GONE);
			return;
		} else {
			rollTextRootLayout.setVisibility(View.VISIBLE);
		}

		if (line != null) {
			// Earlier items are removed so a new response replaces the banner instead of adding to
			// it.
			line.removeAllViews();
		}
		for (int i = 0; i < rollItem.size(); i++) {
			TextView textView = new TextView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Items after the first start 200 px after the previous one.
			if (i != 0) {
				params.setMargins(200, 0, 0, 0);
			}
			params.gravity = Gravity.CENTER_VERTICAL;
			textView.setTextColor(getResources().getColor(R.color.gray_5e5e5e));
			// The item index becomes the view id; the click listener uses it to find the item
			// again.
			textView.setId(i);
			String rollTextHtml = "";
			// Items with an icon are wrapped in HTML so the icon shows before the title; items
			// without one pass only their title to Html.fromHtml.
			if (!TextUtils.isEmpty(rollItem.get(i).getIcon())) {
				rollTextHtml = this.rollTextHead+ rollItem.get(i).getIcon()
						+ this.rollTextHead1+ rollItem.get(i).getTitle()+ this.rollTextEnd;
				
			} else {
				rollTextHtml = rollItem.get(i).getTitle();
			}
			logStrictModeViolations();
			textView.setText(Html.fromHtml(
					rollTextHtml, imgGetter, null));
			line.addView(textView, i, params);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 在这里处理回调
					TextView t = (TextView) v;
					// A blank trimmed URL makes the tap do nothing; otherwise the URL opens in the
					// ad web view with the extras below.
					String url = rollItem.get(t.getId()).getUrl().trim();
					if (!TextUtils.isEmpty(url)) {
						// 传递参数
						bundle = new Bundle();
						bundle.putInt(StaticData.WEBHELPURLTAG, 68);
						bundle.putString(StaticData.ADWEBVIEWTAG, rollItem.get(t.getId()).getUrl().trim());
						bundle.putString("adURL", "");
						bundle.putInt("AD_FROM_TAG", 115);
						// 跳转
						Intent intent = new Intent(getActivity(),
								WebView_AD_Activity.class);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
						// Plays the slide-in and slide-out animations for the new screen.
						getActivity().overridePendingTransition(R.anim.tran_next_in,
								R.anim.tran_next_out);
					}
				}
			});
			DebugLogUtil.d("xxm7", "add " + i);
		}
	}

	/**
	 * 
	 * 取得滚动RollText
	 */
	private void getRollTextData() {
		// Requests the same overview URL as getAllInvest but stores the result in rollBean and
		// posts GET_HOME_ROLLTEXT. Network errors are only logged, so the banner stays as it was.
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				DataInterface.url(ConstantData.homeAllInvestUrlId, null), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						try {
							rollBean = gson.fromJson(response.toString(),
									HomeAllInvestBean.class);
							Message msg = Message.obtain();
							msg.what = GET_HOME_ROLLTEXT;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							// 获取到投资总览信息，但是解析失败
							DebugLogUtil.d("xxm7", "获取到投资纵览信息，但是解析失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						DebugLogUtil.d("xxm7", "获取到投资纵览信息，网络出错");
					}
				});
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
	}
	/** ************************************* 滚动条幅-end ******************************* */
}
