/*
 * Shows the user's investment records of type 3 in a pull-to-refresh list, five items per request,
 * using Volley POST requests whose JSON reply Gson turns into an InvestDataBean. Data is fetched
 * the first time the fragment becomes visible. Pulling down reloads from the start, and pulling up
 * asks for the next page the server reported. The adapter, the last parsed bean and the isLoadMore
 * flag are shared between the refresh handlers and the response callback, which uses them to
 * decide whether to append or rebuild. A reply that fails to parse but carries code -2 switches
 * the screen to the empty-state layout.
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

public class EndDidFragment extends Fragment implements Response.ErrorListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Keys of the POST form fields. pageNumKey is used only by load-more requests.
     */
    private String pageNumKey = "pageNum";
    private String pageSizeKey = "pageSize";
    private String typeKey = "type";
    private String currentPage = "1";
    /**
     * Sent as the type field on both first-page and load-more requests.
     */
    private String didType = "3";
    /**
     * Items per request, sent as the string "5".
     */
    private int pageSize = 5;
    private boolean isLoadMore = false;

    private PullToRefreshListView indidList;
    private View rootView;
    private EndDidFragment fragment;
    private RelativeLayout investmenEmpty;
    private TextView tv_toubiaoNow;
    /**
     * Last parsed reply. loagMore reads isLast and getNextPage from it, and setUserVisibleHint
     * reuses its list when no adapter exists yet.
     */
    private InvestDataBean investBean;
    private int saved_position;
    private int saved_coordinate_y;
    private MyInvestmentListAdapter listAdapter;
    private LinkedHashMap<String, String> getinvestDetailListMap = null;
    /**
     * Reloaded from preferences before each request. An empty value means no request is sent.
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
     * This can run before onCreateView, and the request callbacks touch indidList and
     * investmenEmpty. When an adapter already exists, it is set on the list again so every page
     * loaded so far stays.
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
        TextView tv_hint = (TextView) rootView.findViewById(R.id.data_nulltext);
        // The shared layout's empty-state text is replaced here, so this screen reports that there
        // are no ended projects.
        tv_hint.setText("暂无已结束的项目");
        // BOTH enables the header gesture (refresh) and the footer gesture (load more), which
        // onRefresh tells apart with isHeaderShown and isFooterShown.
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
        // Sets the host screen's static fragment index and selectid to the first tab before
        // closing this activity, so the user lands on that tab. The transition is overridden right
        // after finish.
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
        // Starts from the base parameters that StaticData.data returns, then adds pageSize, type
        // and the OS type. No pageNum entry is added, unlike in loagMore.
        getinvestDetailListMap = StaticData.data(getActivity());
        getinvestDetailListMap.put(pageSizeKey, String.valueOf(pageSize));
        getinvestDetailListMap.put(typeKey, type);
        getinvestDetailListMap.put(StaticData.OSTYPE, StaticData.OSTYPEKEY);
        getInvestDetailData(ConstantData.investDetailSelectUrlID, getinvestDetailListMap);
    }

    /**
     * 初始化UIdata
     */
    private void initUIdata() {
        DebugLogUtil.d("xxm", "investBean.getMsg().getList()" + investBean.getMsg().getList().size());
        // The adapter is built in mode 2. The new adapter replaces any earlier one, which drops
        // pages that were appended before.
        listAdapter = new MyInvestmentListAdapter(getActivity(), investBean.getMsg().getList(), 2);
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
                    Gson gson = new Gson();
                    Type type = new TypeToken<InvestDataBean>() {
                    }.getType();
                    // If getMsg() returns null, the list check below throws, and the catch block
                    // falls back to reading the raw code field.
                    investBean = gson.fromJson(response.toString(), type);
                    // The list is made visible before its contents are checked. A success reply
                    // with an empty list therefore shows the list, not the empty layout.
                    investmenEmpty.setVisibility(View.GONE);
                    indidList.setVisibility(View.VISIBLE);
                    DebugLogUtil.d("xxm", " 111" + response.toString());
                    // An empty or null list leaves the adapter untouched. On a pull-down refresh
                    // with an adapter already in place and isLoadMore false, the adapter is
                    // rebuilt from the new data.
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
                    // Runs when parsing or reading the bean fails. A reply without a numeric code
                    // or a msg throws JSONException, and nothing on screen changes.
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        int code = json.getInt("code");
                        DebugLogUtil.d("Hammer", "code=" + code + "-------" + json.getString("msg"));
                        // Code -2 is the only value that switches to the empty-state layout. Any
                        // other code is only logged.
                        if (code == -2) {
                            indidList.setVisibility(View.GONE);
                            investmenEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached on both the success path and the catch path, so the progress dialog
                // closes whatever the reply held.
                MyDialog.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A Volley network or HTTP failure shows a toast and leaves the current list as it
                // is.
                MyDialog.showToast(getActivity(), "操作失败,可能是网络原因，稍后再试试");
                MyDialog.dismissProgressDialog();
            }
        }, intentmap);

        // The cookie is re-read on every request, so a login made after onCreateView is picked up.
        // Without a cookie the request is never queued, so neither callback runs.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
        } else {
            MyDialog.showToast(getActivity(), "操作失败,可能是网络原因，稍后再试试");
        }
        // Also closes the dialog as soon as the request is queued or skipped, before any response
        // arrives.
        MyDialog.dismissProgressDialog();
    }

    private void loagMore() {
        // When there is no bean yet, or the server flagged the last page, only the no-more-data
        // toast is shown. Otherwise the page number comes from getNextPage, for example 2 after
        // the first page.
        if (investBean != null && !investBean.getMsg().isLast()) {
            // Tells onResponse to append the next page through setData rather than rebuild the
            // adapter. It is cleared when a non-empty page arrives or a pull-down refresh starts.
            isLoadMore = true;
            getinvestDetailListMap = StaticData.data(getActivity());
            getinvestDetailListMap.put(pageNumKey, String.valueOf(investBean.getMsg().getNextPage()));
            getinvestDetailListMap.put(pageSizeKey, String.valueOf(pageSize));
            getinvestDetailListMap.put(typeKey, didType);
            MyDialog.showProgressDialog(getActivity());
            getInvestDetailData(ConstantData.investDetailSelectUrlID, getinvestDetailListMap);
        } else {
            MyDialog.showToast(getActivity(), "没有更多数据了");
        }
    }


    /**
     * doInBackground does nothing, so onPostExecute runs on the main thread soon after onRefresh
     * returns. It ends the refresh animation without waiting for the network reply.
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
        // A pull-down clears isLoadMore so that the reply rebuilds the adapter from the first
        // page.
        if (indidList.isHeaderShown()) {
            isLoadMore = false;
            getRedEnvelopes(currentPage, didType);
            new FinishRefresh().execute();
        } else if (indidList.isFooterShown()) {
            // The (false, true) proxy changes only the footer labels.
            indidList.getLoadingLayoutProxy(false, true).setPullLabel("加载中");
            indidList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");// 刷新时
            indidList.getLoadingLayoutProxy(false, true).setReleaseLabel("加载中");// 下拉到释放之间
            loagMore();
            // Records the first visible row and its top offset after load-more has started. The
            // offset is 0 when no row is laid out.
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
