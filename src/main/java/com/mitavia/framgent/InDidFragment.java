/*
 * Lists the user's investment records of type 1 in a pull-to-refresh list, loading five items per
 * POST request and parsing each JSON reply with Gson into an InvestDataBean. The first load
 * happens when the fragment first becomes visible. After that, a pull-down reloads the first page
 * and a pull-up requests the page number the last reply gave as next. The response callback reads
 * the shared isLoadMore flag and the current adapter to either append the new items or build a
 * fresh adapter. A reply that cannot be parsed is checked for code -2, which shows the empty-state
 * layout.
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
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InDidFragment extends Fragment implements Response.ErrorListener, PullToRefreshBase.OnRefreshListener {
    private String pageNumKey = "pageNum";
    private String pageSizeKey = "pageSize";
    private String typeKey = "type";
    private String currentPage = "1";
    /**
     * The value of the type field, also written as the literal "1" in loagMore and onRefresh.
     */
    private String didType = "1";
    /**
     * Page size sent with every request as the string "5".
     */
    private int pageSize = 5;
    private boolean isLoadMore = false;

    private PullToRefreshListView indidList;
    private View rootView;
    private InDidFragment fragment;
    private RelativeLayout investmenEmpty;
    private TextView tv_toubiaoNow;
    /**
     * Holds the most recent parsed reply. Its msg supplies the list, the isLast flag and the next
     * page number.
     */
    private InvestDataBean investBean;
    private int saved_position;
    private int saved_coordinate_y;
    private MyInvestmentListAdapter listAdapter;
    private LinkedHashMap<String, String> getinvestDetailListMap = null;
    /**
     * Read again from preferences in getInvestDetailData before each request is queued.
     */
    private String userCookie = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
        rootView = inflater.inflate(R.layout.fragment_indid_layout, container, false);
        initUI();
        return rootView;
    }

    /**
     * This can run before onCreateView, while the views are still null. When an adapter already
     * exists, it is set on the list again so every page loaded so far stays.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            DebugLogUtil.d("xxm9", "--------etUserVisibleHint() == true-----------");
            if (NetworkUtil.isNetwork(getActivity())) {
                if (listAdapter != null) {
                    indidList.setAdapter(listAdapter);
                } else if (investBean == null || investBean.getMsg() == null || investBean.getMsg().getList() == null) {
                    DebugLogUtil.d("xxm9", "-- investBean == null--");
                    getRedEnvelopes(currentPage, didType);
                } else {
                    DebugLogUtil.d("xxm9", "-- investBean != null--");
                    initUIdata();
                }
            } else {
                MyDialog.netErrorShow(getActivity());
            }
        } else {
            DebugLogUtil.d("xxm9", "--------etUserVisibleHint() != true-----------");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        indidList = (PullToRefreshListView) rootView.findViewById(R.id.didlistView);
        investmenEmpty = (RelativeLayout) rootView.findViewById(R.id.myInvestmen_empty_layout);
        tv_toubiaoNow = (TextView) rootView.findViewById(R.id.tv_toubiaoNow);
        // Enables both the pull-down and the pull-up gesture, and both are routed to onRefresh.
        indidList.setMode(PullToRefreshBase.Mode.BOTH);
        indidList.setOnRefreshListener(this);
        tv_toubiaoNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toContentPage();
            }
        });
    }

    /**
     * 我要投资，跳转首页此时的索引
     */
    private void toContentPage() {
        // Points the host screen's static tab state at index 0, then closes this activity with a
        // custom transition.
        ContentActivity.ShowFragment(0);
        ContentActivity.selectid = 0;
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
    }

    /**
     * 获取网络数据
     */
    private void getRedEnvelopes(String pageNum, String type) {
        MyDialog.showProgressDialog(getActivity());
        // Base parameters from StaticData.data plus pageSize and type. No pageNum and no OS type
        // field is added here.
        getinvestDetailListMap = StaticData.data(getActivity());
        getinvestDetailListMap.put(pageSizeKey, String.valueOf(pageSize));
        getinvestDetailListMap.put(typeKey, type);
        getInvestDetailData(ConstantData.investDetailSelectUrlID, getinvestDetailListMap);
    }

    /**
     * 初始化UIdata
     */
    private void initUIdata() {
        DebugLogUtil.d("xxm", "investBean.getMsg().getList()" + investBean.getMsg().getList().size());
        // The adapter is built in mode 0 from the current list, and it replaces any adapter that
        // was set before.
        listAdapter = new MyInvestmentListAdapter(getActivity(), investBean.getMsg().getList(), 0);
        indidList.setAdapter(listAdapter);
    }

    /**
     * 提交请求
     */
    private void getInvestDetailData(int urlid, LinkedHashMap<String, String> intentmap) {
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    DebugLogUtil.d("xxm", " 111----" + response.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<InvestDataBean>() {
                    }.getType();
                    // A reply whose msg is missing makes the next check throw, which falls through
                    // to the catch block.
                    investBean = gson.fromJson(response.toString(), type);
                    // Shown before the list is checked, so a reply with zero items leaves a
                    // visible list and a hidden empty layout.
                    investmenEmpty.setVisibility(View.GONE);
                    indidList.setVisibility(View.VISIBLE);
                    // An empty or null list leaves the adapter as it is. A pull-down refresh with
                    // an existing adapter and isLoadMore false rebuilds the adapter.
                    if (investBean.getMsg().getList() != null && investBean.getMsg().getList().size() > 0) {
                        if (listAdapter == null) {
                            initUIdata();
                        } else {
                            if (isLoadMore == true) {
                                listAdapter.setData(investBean.getMsg().getList(), true);
                                isLoadMore = false;
                            } else {
                                initUIdata();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parses the reply again as plain JSON to read code and msg. A missing field
                    // throws JSONException, which is logged and ignored.
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        int code = json.getInt("code");
                        DebugLogUtil.d("Hammer", "code=" + code + "-------" + json.getString("msg"));
                        // Only -2 swaps to the empty-state layout. Any other code leaves the views
                        // as the try block set them.
                        if (code == -2) {
                            indidList.setVisibility(View.GONE);
                            investmenEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Runs after both the parsed path and the fallback path, closing the progress
                // dialog.
                MyDialog.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP failure only shows a toast, so the list keeps its current
                // contents.
                MyDialog.showToast(getActivity(), "操作失败,可能是网络原因，稍后再试试");
                MyDialog.dismissProgressDialog();
            }
        }, intentmap);

        // An empty cookie skips queuing the request entirely and shows the failure toast instead.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
        } else {
            MyDialog.showToast(getActivity(), "操作失败,可能是网络原因，稍后再试试");
        }
        // Dismisses the dialog right after queuing, independently of the dismissals in the two
        // callbacks.
        MyDialog.dismissProgressDialog();
    }

    private void loagMore() {
        // With no reply loaded yet, or when the last page has been reached, only the no-more-data
        // toast appears.
        if (investBean != null) {
            if (!investBean.getMsg().isLast()) {
                // Makes onResponse append the next page. The flag stays set until a non-empty page
                // arrives or a pull-down refresh starts.
                isLoadMore = true;
                getinvestDetailListMap = StaticData.data(getActivity());
                getinvestDetailListMap.put(pageNumKey, String.valueOf(investBean.getMsg().getNextPage()));
                getinvestDetailListMap.put(pageSizeKey, String.valueOf(pageSize));
                // Sends the literal "1", the same value as didType.
                getinvestDetailListMap.put(typeKey, String.valueOf("1"));
                MyDialog.showProgressDialog(getActivity());
                getInvestDetailData(ConstantData.investDetailSelectUrlID, getinvestDetailListMap);
            } else {
                MyDialog.showToast(getActivity(), "没有更多数据了");
            }
        } else {
            MyDialog.showToast(getActivity(), "没有更多数据了");
        }
    }


    /**
     * The empty background step only defers onRefreshComplete to a main-thread callback after
     * onRefresh returns. The animation ends whether or not the request has finished.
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

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull-down resets isLoadMore and reloads the first page with type "1", so the reply
        // builds a fresh adapter.
        if (indidList.isHeaderShown()) {
            isLoadMore = false;
            getRedEnvelopes(currentPage, "1");
            new FinishRefresh().execute();
        } else if (indidList.isFooterShown()) {
            // getLoadingLayoutProxy(false, true) targets only the footer, so only the footer
            // labels change.
            indidList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
            indidList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");// 刷新时
            indidList.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");// 下拉到释放之间
            loagMore();
            // Saves the first visible position and the top offset of the first child, using 0 when
            // no child exists.
            saved_position = indidList.getRefreshableView().getFirstVisiblePosition();
            View v = indidList.getRefreshableView().getChildAt(0);
            saved_coordinate_y = (v == null) ? 0 : v.getTop();
            new FinishRefresh().execute();
        }
    }


    @Override
    public void onErrorResponse(VolleyError arg0) {
        MyDialog.netErrorShow(getActivity());
        MyDialog.dismissProgressDialog();
    }
}
