/*
 * Shows the signed-in user's messages as a paged, swipeable list loaded from the server with
 * Volley POST requests. onStart or reload asks for page 1 through setInetentmap, which adds
 * pageNum and pageSize to the common parameters from StaticData and hands them to getMessageList.
 * That method's reply is parsed with Gson into messageBean and either builds the adapter or, when
 * isLoadMore is set, passes the next page to it. Scrolling to the bottom while idle calls
 * loagMore, which uses the latest reply's nextPage and isLast. Swiping a row offers one delete
 * button that posts the message id and removes the row locally, and tapping a row opens
 * MessageDetailsActivity.
 */
package com.mitavia.framgent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.activity.MessageDetailsActivity;
import com.mitavia.adapter.NewPushMessageListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.MessageBean;
import com.mitavia.model.MessageItem;
import com.mitavia.model.RandomBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class UserMessageFragment extends Fragment {

    private View rootView;
    private UserMessageFragment fragment;
    private SwipeMenuListView userMessageList;
    /**
     * Session cookie read from the "mitavia" preferences; getMessageList sends nothing without it,
     * while PostData re-reads it and sends either way.
     */
    private String userCookie = "";
    /**
     * Null until the first non-empty page arrives; onStart and getMessageList treat null as the
     * sign that page 1 still has to be shown.
     */
    private NewPushMessageListAdapter messageAdapter;
    private LinkedHashMap<String, String> getMessageMap = null;
    private int pageNum = 1;//获取消息的页号
    private int pageSize = 15;//每页获取的消息数量
    /**
     * Set by loagMore before it asks for the next page, so the reply is passed to the adapter;
     * initUIdata clears it again.
     */
    private boolean isLoadMore = false;//是否加在更多
    /**
     * Last parsed reply, overwritten by every message-list response; loagMore reads its paging
     * fields, so they always describe the most recent page.
     */
    private MessageBean messageBean;
    private LinearLayout messageNull;
    private TextView messageNullText;
    /**
     * List from the first page's reply; the delete handler removes rows from it by position.
     */
    private List<MessageItem> messagelist;
    private String id;//删除得消息的id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
        DebugLogUtil.d("xxm", "**** UserMessageFragment ********");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read each time the view is created, so a cookie stored after login is picked up when the
        // view is rebuilt.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
        rootView = inflater.inflate(R.layout.fragment_usermessage_layout, container, false);
        initUI();
        DebugLogUtil.d("xxm", "************");
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLogUtil.d("xxm", "************2");
        // A non-null adapter means a page is already shown, so returning to the fragment does not
        // reload; reload() clears the adapter to force a reload of page 1.
        if (messageAdapter == null) {
            setInetentmap(1, pageSize);
        }
    }

    //代码刷新
    public void reload() {
        // Clearing the adapter makes the next reply take the first-page branch in getMessageList,
        // replacing messagelist and building a fresh adapter; with an adapter still set and no
        // load-more pending, that reply would be ignored.
        messageAdapter = null;
        setInetentmap(1, pageSize);
        DebugLogUtil.d("xxm,", "刷新一下");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLogUtil.d("xxm", "******  onResume ******2");
    }

    private void initUI() {
        userMessageList = (SwipeMenuListView) rootView.findViewById(R.id.usermessageListView);
        messageNull = (LinearLayout) rootView.findViewById(R.id.new_messageListView_null);
        messageNullText = (TextView) rootView.findViewById(R.id.message_nullText);
        // set creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds the single red, 90dp-wide delete button shown when a row is swiped; it
            // becomes menu index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item icon
                openItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        userMessageList.setMenuCreator(creator);
        userMessageList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            // Index 0 is the only button the creator adds, the delete button.
                            case 0:

                                // The id must be stored before edlMessage runs, because edlMessage
                                // reads this field rather than taking a parameter.
                                id = messageAdapter.getItem(
                                        position).getId();
                                edlMessage();
                                // The row is removed locally right after the request is queued,
                                // without waiting for the server's answer, so it leaves the screen
                                // even if the delete request fails.
                                messagelist.remove(position);
                                messageAdapter.notifyDataSetChanged();
                                // Deleting the last remaining row switches to the empty-state
                                // view.
                                if (messagelist == null || messagelist.size() == 0) {
                                    //没有数据 ui布局改变
                                    messageNull.setVisibility(View.VISIBLE);
                                    messageNullText.setText("暂无用户消息");
                                }
                                break;
                        }
                    }
                });
        // 点击进入消息详情
        userMessageList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        Intent toDetail = new Intent(getActivity(), MessageDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("messatedetailTitle", messageAdapter.getItem(position).getTitle());
                        // sendTime is a string parsed with Long.valueOf and treated as seconds; a
                        // non-numeric value throws NumberFormatException here.
                        bundle.putString("messatedetailDate", MethodTools.dateTimeFromSeconds(Long.valueOf(messageAdapter.getItem(position).getSendTime())));
                        bundle.putString("messatedetailContent", messageAdapter.getItem(position).getMsg());
                        bundle.putString("id", messageAdapter.getItem(position).getId());
                        // Sets status to "1" on the local item and redraws the row before opening
                        // the details screen; no request is sent from this handler.
                        messageAdapter.getItem(position).setStatus("1");
                        messageAdapter.notifyDataSetChanged();
                        toDetail.putExtras(bundle);
                        startActivity(toDetail);
                    }
                });
        userMessageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE, so a page is requested only once scrolling stops with
                // the last row visible, not on every scroll event.
                if (scrollState == 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loagMore();
                }

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

    }


    /**
     * Shows a parsed page: with no adapter yet it builds one around msg and attaches it to the
     * list; with isLoadMore set it passes the new page to setData with true and clears the flag.
     */
    private void initUIdata(List<MessageItem> msg) {
        if (messageAdapter != null) {
            if (isLoadMore) {
                messageAdapter.setData(msg, true);
                messageAdapter.notifyDataSetChanged();
                isLoadMore = false;
            } else {
                messageAdapter.notifyDataSetChanged();
                messageAdapter.setData(messagelist, true);
            }
        } else {
            // First page: the adapter is built around the list object that getMessageList has just
            // stored in messagelist.
            messageAdapter = new NewPushMessageListAdapter(
                    getActivity(), msg);
            messageAdapter.notifyDataSetChanged();
            userMessageList.setAdapter(messageAdapter);
        }
        MyDialog.dismissProgressDialog();
    }

    //设置请求的数据
    private void setInetentmap(int number, int size) {
        MyDialog.showProgressDialog(getActivity());
        // Takes the common parameters from StaticData.data and adds the paging fields; for
        // example, after page 1 with nextPage 2, loagMore sends pageNum "2" and pageSize "15".
        getMessageMap = StaticData.data(getActivity());
        getMessageMap.put("pageNum", String.valueOf(number));
        getMessageMap.put("pageSize", String.valueOf(size));
        getMessageList(ConstantData.getinnermsgUrlID, getMessageMap);
        MyDialog.dismissProgressDialog();
    }

    //加在更多
    private void loagMore() {
        // Without a parsed reply, or with one lacking a msg body, there is no paging information,
        // so nothing is requested.
        if (messageBean == null || messageBean.getMsg() == null) {
            return;
        }
        // isLast and getNextPage come from the most recent reply, so repeated scrolls to the
        // bottom walk the pages in order until the server reports the last one.
        if (!messageBean.getMsg().isLast()) {
            isLoadMore = true;
            DebugLogUtil.d("xxm", "下一页" + messageBean.getMsg().getNextPage());
            setInetentmap(messageBean.getMsg().getNextPage(), pageSize);
        } else {
            MyDialog.showToast(getActivity(), "没有更多消息了");
        }
    }

    /***
     * 获取消息列表
     ***/
    private void getMessageList(final int urlid,
                                LinkedHashMap<String, String> intentmap) {
        // Posts intentmap to the URL that DataInterface builds for urlid and handles the JSON
        // reply in the listener below.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
                DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<MessageBean>() {
                    }.getType();
                    messageBean = gson.fromJson(response.toString(), type);
                    DebugLogUtil.d("xxm", "消息" + response.toString());
                    // Only code 0 is handled; any other code leaves the list and the empty view as
                    // they are.
                    if (messageBean.getCode() == 0) {
                        // An empty page or a missing msg shows the empty-state text; this also
                        // happens when a load-more request returns no rows.
                        if (messageBean.getMsg() != null && messageBean.getMsg().getList().size() > 0) {
                            messageNull.setVisibility(View.GONE);
                            // Without an adapter this is the first page; with one, only a reply to
                            // a load-more request is used.
                            if (messageAdapter == null) {
                                messagelist = messageBean.getMsg().getList();
                                initUIdata(messagelist);
                            } else if (isLoadMore) {
                                initUIdata(messageBean.getMsg().getList());
                            }
                        } else {
                            messageNull.setVisibility(View.VISIBLE);
                            messageNullText.setText("暂无用户消息");
                        }

                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, such as a body that does not fit
                    // MessageBean, leads here: the same JSON is parsed as RandomBean and its msg
                    // is shown as a toast.
                    Gson gson = new Gson();
                    Type type = new TypeToken<RandomBean>() {
                    }.getType();
                    RandomBean randomBean = gson.fromJson(response.toString(), type);
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(getActivity(), randomBean.getMsg());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(getActivity());
                MyDialog.dismissProgressDialog();
            }
        }, intentmap
        );

        // Without a stored cookie the request is never queued and the network-error message is
        // shown instead.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie);
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
        } else {
            MyDialog.netErrorShow(getActivity());
        }
    }

    //删除消息
    private void edlMessage() {
        // Sends the common parameters plus the id stored by the swipe handler.
        LinkedHashMap<String, String> intentmap = StaticData.data(getActivity());
        intentmap.put("id", id);
        PostData(ConstantData.delMessageUrlID, intentmap);
    }

    private void PostData(final int urlid, LinkedHashMap<String, String> intentmap) {
        // A successful reply is only logged and a failure shows the network-error message; the
        // caller has already updated the list.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm", "response" + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(getActivity());
            }
        }, intentmap) {
            /**
             * 返回请求的数据。
             * @param response 服务器响应。
             */
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // Re-reads the cookie before sending; unlike getMessageList, the request is queued even
        // when no cookie is stored.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie);
        }
        VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
    }

    /**
     * Converts dp to pixels using the screen density; for example 90dp at density 2.0 gives 180px,
     * and the int cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
