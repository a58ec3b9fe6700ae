/*
 * Shows a web page inside a title-barred screen, in a mode picked by the integer `tag` from the
 * launch extras. onCreate reads the extras, sets up the WebView through initUI, and then calls
 * adUrl or urlString to choose a title and address before initData loads it. The WebViewClient
 * installed by initData intercepts every link. Depending on `tag`, it either loads the link
 * itself, tracks it for help-page titles, or leaves for another screen. In help mode (42),
 * shouldOverrideUrlLoading and helpUrlevent share the `loadHistoryUrls` list to keep the title in
 * step with back navigation. One link in ad mode (68) fetches invite-share data over Volley and
 * opens the share sheet.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.InvistShareData;
import com.mitavia.model.InviteFriendShareContentBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class WebViewActivity extends SlideBaseActivity {

    /**
     * Address first loaded, set by urlString or adUrl. helpUrlevent compares the current page
     * against it to decide whether back closes the screen.
     */
    private String url;
    private Intent toFeedBackActivity;
    private Intent toContentIntent;
    private Intent toPhoneIntent;
    private Context context;
    private Bundle bundle;
    private String helpUrl;
    private WebView webview;
    private TitleBar webViewTitleBar;
    private LinearLayout rootLayout;
    /**
     * Mode read from the extras; Bundle.getInt yields 0 when the key is absent. It selects the
     * title and address, how links are intercepted, and what back does.
     */
    private int tag;
    /**
     * Login cookie from shared preferences, where empty means not logged in. It is read in
     * onCreate and read again just before the share request.
     */
    private String userCookie;
    private String adTag;
    private String ADurl;
    /**
     * Read with a default of -404 when the extra is missing. Only 116 and 115 change behaviour:
     * 116 disables swiping at start and closes the screen on the list link, while 115 opens the
     * charity list.
     */
    private int ad_from_tag;
    /**
     * Links followed in mode 42 only, newest last. helpUrlevent pops it on back to recover the
     * title of the page returned to.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    private String tagKey;
    /**
     * Last parsed share response, read by doShare right after getShareData stores it.
     */
    private InvistShareData shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        context = this;
        initStatusBarTint();
        userCookie = SharedPreferencesUtil.getString(context,
                "mitavia", "userCookie", "");
        toFeedBackActivity = new Intent(this, FeedBackActivity.class);
        toPhoneIntent = new Intent(this, PhoneDialogActivity.class);
        toContentIntent = new Intent(this, ContentActivity.class);
        // getExtras is used without a null check, so the launching Intent must carry extras.
        bundle = getIntent().getExtras();
        tag = bundle.getInt(StaticData.WEBHELPURLTAG);
        adTag = bundle.getString(StaticData.ADWEBVIEWTAG);
        ADurl = bundle.getString(StaticData.WELCOMEADTAG);

        ad_from_tag = bundle.getInt("AD_FROM_TAG", -404);
        // Mode 116 turns off the swipe-to-close gesture so the ad page cannot be dismissed by
        // sliding.
        if (ad_from_tag == 116
                && (m_slidView != null)) {
            m_slidView.setIsEnable(false);
        }
        initUI();
        DebugLogUtil.d("qrt", "!!! tag !!" + tag);
        DebugLogUtil.d("qrt", "!!! ConstantData.hoemad !!68");
        /**
         * 区分有广告和无广告 逻辑
         */
        if (tag == 68) {
            // Mode 68 loads the ad address directly, without the network check that urlString
            // makes.
            adUrl(adTag);
        } else {
            // Every mode other than 68 goes through urlString, including unknown ones that leave
            // `url` null.
            urlString(tag);
        }
    }

    private void initUI() {
        webViewTitleBar = (TitleBar) findViewById(R.id.webviewAtivity_titlebar);
        webview = (WebView) findViewById(R.id.webView);
        webViewTitleBar.setLeftImageview(context, R.drawable.titlebar_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The listener reads the `tag` field when clicked, so the back arrow
                        // behaves the same as the hardware back key in onKeyDown.
                        backCliack(tag);

                    }
                });
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings s = webview.getSettings();
        // 不显示放大缩小按钮
        s.setBuiltInZoomControls(false);
        // NARROW_COLUMNS plus wide viewport and overview mode make pages fit the screen width on
        // first load.
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持viewport宽度
        s.setUseWideViewPort(true);
        // 按概览模式加载页面
        s.setLoadWithOverviewMode(true);
        // 设置保存密码和表单信息
        s.setSavePassword(true);
        s.setSaveFormData(true);


        //==========支持JavaScript、地理信息和DOM存储===================================================
        // 设置支持Javascript脚本
        s.setJavaScriptEnabled(true);
        // 允许站点使用地理信息API
        s.setGeolocationEnabled(true);
        // 设置地理信息API的数据库路径
        s.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // 启用DOM存储
        s.setDomStorageEnabled(true);

        //=========滚动条覆盖在内容之上=====================================================
        webview.requestFocus();
        // Overlay scrollbars take no layout width, so page content is not narrowed by them.
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        rootLayout = (LinearLayout) findViewById(R.id.rootlayout);

    }

    /**
     * 标题栏返回按钮触发事件
     */

    private void backCliack(int tag) {

        // Same mapping as onKeyDown: most modes just finish, 42 steps back through help pages, 67
        // returns to ContentActivity, and 72 goes through the login/gesture check. Other values do
        // nothing.
        switch (tag) {

            case 42:
                // Passes the page now shown; helpUrlevent closes the screen only when it matches
                // the first address or is null.
                helpUrlevent(webview.getUrl());
                break;
            case 43:
                finish();
                break;
            case 67:
                // The static selector is reset to 0 before ContentActivity starts, so that screen
                // opens on its first selection.
                ContentActivity.selectid = 0;
                startActivity(toContentIntent);
                finish();
                break;
            case 53:
                finish();
                break;
            case 68:
                finish();
                break;
            case 72:
                toHomeActivity();
                break;
            case 77:
                finish();
                break;
            case 78:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 初始化数据将url拼接好
     */
    private void urlString(int tag) {
        // Picks the title and address for each mode. Modes 72 and 67 reuse the ad address from the
        // extras, and the other listed modes build it from a DataInterface id. An unlisted tag
        // leaves `url` as it was.
        switch (tag) {

            case 53:
                webViewTitleBar.setTitleText(context, "充值帮助");
                url = DataInterface.url(ConstantData.rechargeHelpID, null);
                break;
            case 42:
                webViewTitleBar.setTitleText(context, "帮助中心");
                url = DataInterface.url(ConstantData.helptag, null);
                break;
            case 77:
                webViewTitleBar.setTitleText(context, "红包使用帮助");
                url = DataInterface.url(ConstantData.readEnvelopesHelpUrlID, null);
                break;
            case 78:
                webViewTitleBar.setTitleText(context, "红包攻略");
                url = DataInterface.url(ConstantData.readEnvelopesStrategyID, null);
                break;
            case 72:
                // Swiping is disabled for the activity-detail mode just as for ad source 116.
                if (m_slidView != null) {
                    m_slidView.setIsEnable(false);
                }
                webViewTitleBar.setTitleText(context, "活动详情");
                url = ADurl;
                break;
            case 43:
                webViewTitleBar.setTitleText(context, "注册服务协议");
                url = DataInterface.url(ConstantData.registerServer, null);
                break;
            case 67:
                webViewTitleBar.setTitleText(context, "广告详情");
                url = ADurl;
                break;
            default:
                break;
        }
        // When offline, only the network dialog is shown; the WebView stays empty and no client is
        // installed.
        if (NetworkUtil.isNetwork(context)) {

            initData(url);

        } else {
            MyDialog.netErrorShow(context);
        }

    }

    /**
     * 加载广告页面
     */
    private void adUrl(String adtag) {
        webViewTitleBar.setTitleText(context, "活动详情");
        url = adtag + "?nohead=true";
        DebugLogUtil.d("Pelican", "-----------urlurlurlurl----------");
        initData(url);
    }

    /**
     * 设置参数 加载网页 接口回调 截获点击页面的url地址
     */

    private void initData(final String url) {
        // Each call installs a fresh WebViewClient; the client is set in the same call, right
        // after loadUrl.
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLogUtil.d("Pelican", "添加的url:  " + url);
                if (tag == 42) {
                    loadHistoryUrls.add(url);
                    // The title key is everything after the last "/", e.g.
                    // ".../help_detail.html?id=5" gives "help_detail.html?id=5".
                    setTitleBarText(url.substring(url.lastIndexOf("/") + 1));
                }
                if (tag == 68) {
                    // In mode 68 the list link never loads in the WebView. Source 116 closes the
                    // screen with the "pre" animation, source 115 opens the charity list, and any
                    // other source simply ignores the click.
                    if (url.endsWith("com_dev_list.html")) {
                        if (ad_from_tag == 116) {
                            finish();
                            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                            return true;
                        } else if (ad_from_tag == 115) {
                            startCharityListActivity(false);
                        }
                        return true;
                    } else if (url.endsWith("appInviteFriendsToAbtainRebate=true")) {
                        DebugLogUtil.d("Pelican", "-----进入到邀请好友的落地页详情，这里点击了邀请好友，这里进行分享就行了-------");

                        appInvistFriend();

                        return true;
                    }
                }
                if (tag == 72) {
                    // In mode 72 the list link goes through the login and gesture-password check;
                    // all other links load in place.
                    if (url.endsWith("com_dev_list.html")) {
                        DebugLogUtil.d("Pelican", "地址:---dizhi");
                        judgeToActivity();
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }


                // Help, agreement, red-envelope and other modes load every link in place; mode 42
                // has already recorded it above.
                view.loadUrl(url);
                return true;
            }

            private void judgeToActivity() {
                // With no cookie, the charity list opens directly with its from-ad flag set to
                // true.
                if (TextUtils.isEmpty(userCookie)) {
                    DebugLogUtil.d("Pelican", "用户未登录，直接进入");
                    startCharityListActivity(true);
                } else {
                    DebugLogUtil.d("Pelican", "用户登录，开始手势密码");
                    String DeblockingKey = SharedPreferencesUtil.getString(context, "mitavia",
                            StaticData.GESTURE_KEY, "");
                    if (!TextUtils.isEmpty(DeblockingKey)) {
                        // Replaces the activity's `bundle` field, not a local one, before the
                        // unlock screen starts.
                        bundle = new Bundle();
                        bundle.putInt("tag", 2);
                        Intent toDeblockingActivityIntent = new Intent(context,
                                DeblockingActivity.class);
                        toDeblockingActivityIntent.putExtras(bundle);
                        // Each branch finishes this screen after starting the next one, so back
                        // from there does not return here.
                        startActivity(toDeblockingActivityIntent);
                        finish();
                        overridePendingTransition(R.anim.tran_next_in,
                                R.anim.tran_next_out);
                    } else {
                        // 跳转到设置手势密码
                        bundle = new Bundle();
                        // Same gesture-setup route as toHomeActivity, but with gotoTag 110 instead
                        // of 0.
                        bundle.putInt("gotoTag", 110);
                        Intent toSetGesturePasswordActivity = new Intent(context,
                                SetGesturePasswordActivity.class);
                        toSetGesturePasswordActivity.putExtras(bundle);
                        startActivity(toSetGesturePasswordActivity);
                        finish();
                        overridePendingTransition(R.anim.tran_next_in,
                                R.anim.tran_next_out);
                    }
                }
            }

            // Shared by the not-logged-in path of mode 72 and source 115 of mode 68; `isFromAd` is
            // only true from the former.
            private void startCharityListActivity(boolean isFromAd) {
                Intent intent = new Intent(context, CharityActivity.class);
                intent.putExtra("IS_FROM_SPLASH_AD", isFromAd);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checks the WebView's current address rather than the callback argument, and runs
                // after every page load in every mode.
                toIntent(webview.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

        });

    }

    /**
     * 分享邀请好友
     */
    private void appInvistFriend() {

        //邀请好友
        getShareDataByType(ConstantData.appShareInfoInvistFriendId);

    }

    /**
     * 判断返回的按钮的事件
     */
    private void helpUrlevent(String weburl) {
        helpUrl = weburl;
        // Back on the page first opened, or with nothing loaded, closes the screen; otherwise the
        // WebView steps back and the last history entry is dropped.
        if (helpUrl == null || helpUrl.equals(url)) {
            // Clearing the history before finishing keeps no stale titles if the instance is
            // reused.
            loadHistoryUrls.clear();
            finish();
        } else {
            DebugLogUtil.d("Pelican", "返回的url:--" + helpUrl);
            webview.goBack();
            // Trace: first page A, then links B and C give [B, C]. Back on C steps back and leaves
            // [B], so the title comes from B. Back on B leaves [], and the title falls back to A.
            if (!loadHistoryUrls.isEmpty()) {
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
            }
            String hisUrl = url;
            if (loadHistoryUrls.size() != 0) {
                hisUrl = loadHistoryUrls
                        .get(loadHistoryUrls.size() - 1);
            }

            DebugLogUtil.d("Pelican", "loadHistoryUrls返回的url:  " + hisUrl);

            // Only the text after the last "/" is passed, matching what setTitleBarText received
            // when the link was followed.
            setBackTitleBarText(hisUrl.substring(hisUrl.lastIndexOf("/") + 1));

        }
    }

    /**
     * 点返回键触发事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // helpUrl is refreshed here as well, although case 42 passes the same value into
            // helpUrlevent.
            helpUrl = webview.getUrl();
            // Same per-mode handling as backCliack.
            switch (tag) {

                case 42:
                    helpUrlevent(webview.getUrl());
                    break;
                case 43:
                    finish();
                    break;
                case 67:
                    ContentActivity.selectid = 0;
                    startActivity(toContentIntent);
                    finish();
                    break;
                case 53:
                    finish();
                    break;
                case 68:
                    finish();
                    break;
                case 72:
                    toHomeActivity();
                    break;
                case 77:
                    finish();
                    break;
                case 78:
                    finish();
                    break;
                default:
                    break;
            }

        }
        // Always returns false, reporting the key as not handled, including for back.
        return false;
    }

    /**
     * 跳转到首页
     */
    private void toHomeActivity() {
        // Without a cookie the user returns to ContentActivity on its first selection. With a
        // cookie, a stored gesture key leads to the unlock screen, or otherwise to gesture setup.
        // Both pass 0 as their extra.
        if (TextUtils.isEmpty(userCookie)) {
            ContentActivity.selectid = 0;
            startActivity(toContentIntent);
            finish();
            // 设置切换动画
            overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
        } else {
            String DeblockingKey = SharedPreferencesUtil.getString(context, "mitavia",
                    StaticData.GESTURE_KEY, "");
            if (!TextUtils.isEmpty(DeblockingKey)) {
                bundle = new Bundle();
                bundle.putInt("tag", 0);
                Intent toDeblockingActivityIntent = new Intent(context,
                        DeblockingActivity.class);
                toDeblockingActivityIntent.putExtras(bundle);
                startActivity(toDeblockingActivityIntent);
                finish();
                overridePendingTransition(R.anim.tran_next_in,
                        R.anim.tran_next_out);
            } else {
                // 跳转到设置手势密码
                bundle = new Bundle();
                bundle.putInt("gotoTag", 0);
                Intent toSetGesturePasswordActivity = new Intent(this,
                        SetGesturePasswordActivity.class);
                toSetGesturePasswordActivity.putExtras(bundle);
                startActivity(toSetGesturePasswordActivity);
                finish();
                overridePendingTransition(R.anim.tran_next_in,
                        R.anim.tran_next_out);
            }
        }
    }

    /**
     * 匹配点击过的页面是否需要跳转
     */
    private void toIntent(String url) {
        // Runs after each page finishes. A page whose address contains one of two markers opens
        // the feedback or phone screen, then the WebView steps back so the marker page is not left
        // showing.
        if (!TextUtils.isEmpty(url)) {
            if (containsText(url, "app_helper_sight")) {
                startActivity(toFeedBackActivity);
                webview.goBack();

            } else if (containsText(url, "app_helper_tel")) {
                startActivity(toPhoneIntent);
                webview.goBack();
            }
        }
    }

    /**
     * 判断字符串是否包含限定的字符
     */
    private boolean containsText(String str, String searchChars) {
        // Plain substring test; the caller has already ruled out null and empty input.
        return str.contains(searchChars);
    }

    /**
     * 设置标题栏显示的内容 以“help_detail.html”开头显示解决方案，否则按页面id显示
     */
    private void setTitleBarText(String pid) {
        String title = "帮助中心";
        // Detail pages get a fixed title; other pages derive theirs from the id after "=" in
        // getTitle.
        if (pid.startsWith("help_detail.html")) {
            title = "解决方案";
        } else {

            title = getTitle(pid, title);

        }
        // Any page reached by a link in help mode disables swiping, which setBackTitleBarText
        // re-enables only on the help index.
        if (m_slidView != null) {
            m_slidView.setIsEnable(false);
        }
        webViewTitleBar.setTitleText(context, title);

    }

    /**
     * 根据不同的位置来显示顶部标题栏显示内容
     */
    private String getTitle(String pid, String title) {
        // Takes the text after the last "=", e.g. "list.html?type=abc" gives "abc". With no "=",
        // lastIndexOf returns -1 and the whole string is used. It is trimmed and compared
        // case-insensitively with four fixed ids; no match keeps the passed default.
        String s = pid.substring(pid.lastIndexOf("=") + 1);
        DebugLogUtil.d("Pelican", ">>>>>>>>>>>>>>>>" + s);
        if ("55b0c3e49fe08948573c2829".equalsIgnoreCase(s.trim())) {
            title = "我要投资";
        } else if ("55b0c3e49fe08948573c2838".equalsIgnoreCase(s.trim())) {
            title = "账户管理";
        } else if ("55b0c3e49fe08948573c2858".equalsIgnoreCase(s.trim())) {
            title = "安全保障";
        } else if ("55b0c3e49fe08948573c2868".equalsIgnoreCase(s.trim())) {
            title = "网站活动";
        }
        return title;
    }

    /**
     * 设置标题栏 显示的内容
     */
    private void setBackTitleBarText(String pid) {
        String title = "帮助中心";
        DebugLogUtil.d("Pelican", "back_url_pid:" + pid);
        // Returning to the index restores swiping and the default title; any other page gets the
        // same title rules as setTitleBarText.
        if ("help_index.html".equalsIgnoreCase(pid.trim())) {
            if (m_slidView != null) {
                m_slidView.setIsEnable(true);
            }
        } else {
            if (pid.startsWith("help_detail.html")) {
                title = "解决方案";
            } else {
                title = getTitle(pid, title);
            }
            if (m_slidView != null) {
                m_slidView.setIsEnable(false);
            }
        }
        webViewTitleBar.setTitleText(context, title);
    }

    /**
     * 获取邀请好友 分享数据 标识符区分
     */
    private void getShareDataByType(int urlid) {
        // Common request parameters from StaticData with "useType" set to "app" added on top.
        LinkedHashMap<String, String> urlParms = StaticData.data(context);
        urlParms.put("useType", "app");
        getShareData(urlid, urlParms);
    }

    /**
     * 获取邀请好友 分享数据
     */
    private void getShareData(int urlid, LinkedHashMap<String, String> intentmap) {
        // The request is built before the cookie check. It is queued only when a cookie exists;
        // otherwise the login screen opens and the request is dropped.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
                DataInterface.url(urlid, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            DebugLogUtil.d("Pelican", "---------shareINfo--------" + response.toString());
                            // Gson maps the whole JSON body onto InvistShareData; a parse failure,
                            // or a failure inside doShare, falls to the catch and shows the
                            // network error dialog.
                            shareData = gson.fromJson(response.toString(), InvistShareData.class);
                            DebugLogUtil.d("Pelican", "分享标的数据:-----" + shareData.toString());
                            doShare();
                            MyDialog.dismissProgressDialog();
                        } catch (Exception e) {

                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("Pelican", "111Exception");
                        }
                        // Dismisses the progress dialog whether parsing succeeded or threw.
                        MyDialog.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley network or HTTP errors show the same dialog as a parse failure.
                MyDialog.netErrorShow(context);

                MyDialog.dismissProgressDialog();
            }
        }, intentmap);

        userCookie = SharedPreferencesUtil.getString(context, "mitavia",
                "userCookie", "");

        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue()
                    .add(jsonObjectPostRequest);
        } else {
            Intent toLogin = new Intent(context, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("fromTag", 1);
            toLogin.putExtras(bundle);
            startActivity(toLogin);
        }

    }

    /**
     * 分享邀请好友
     */
    private void doShare() {
        // A response code of 0 counts as success; anything else, or no parsed data, shows a
        // failure toast instead of the share sheet.
        if (shareData != null && shareData.code == 0) {
            InviteFriendShareContentBean bean = shareData.msg;

            // Title, image, subtitle and link all come from the `msg` object of the response.
            Util.showShare(context, false, null, bean.getTitle(), bean.getImageUrl(), bean.getSubTitle(), bean.getUrl());
        } else {
            MyDialog.showToast(context, "获取邀请分享数据失败");
        }
    }


}
