/*
 * Shows one loan project's details on two vertically swiped pages and drives the bottom action bar
 * that lets the user bid, reserve, log in or open a third-party account. onCreate reads the
 * project id and flags from the launch extras, builds the views and pages, then posts the detail
 * request; the response fills the static projectBean and borrowStatus, sets the bar's label and
 * colour, and hands the bean to both pages. Taps on the bar are then routed by the label text that
 * the response chose: the invest screen, a reservation request via subscribeBorrow, or a toast.
 * borrowStatus and projectBean are static, so every instance of this activity shares them.
 */
package com.mitavia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhima.verticalviewpager.VerticalAdapter;
import com.zhima.verticalviewpager.VerticalViewPager;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.ProjectBean;
import com.mitavia.model.RandomBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.ArcCanvas;
import com.mitavia.view.NewProjectParticularsSecondPageView;
import com.mitavia.view.ProjectParticularsFistPageView;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情界面
 */
public class newProjectParticularsActivity extends SlideBaseActivity {
    /* 用于竖滑 */
    private ZhimaApplication app;
    /**
     * Pager holding the two pages built in initViewPagerViews; page 0 is fistPage and page 1 is
     * secondPage.
     */
    private VerticalViewPager mVerticalViewPager;
    private List<View> verticalViews;
    private VerticalAdapter mAdapter;
    private ProjectParticularsFistPageView fistPage;
    private NewProjectParticularsSecondPageView secondPage;
    /* 控件 */
    private ImageView particularsclose;
    private LinearLayout particularsDidLayout;
    private LinearLayout permissionmessageLayout;
    private TextView permissionmessageText;
    private Button restsBorrowBtn;
    private TextView particularsdidText;
    /**
     * elapsedRealtime values are taken from the monotonic clock, so the elapsed-time check in the
     * response handler is not affected by changes to the wall clock.
     */
    private long elapsedRealtime_cur, cur_elaps;
    private long currentTime;
    /**
     * validTime and currentTime hold milliseconds; the response handler multiplies the server's
     * second values by 1000 before storing them.
     */
    private long validTime;
    /**
     * Starts as the launch extras, so it carries keys such as idkey on to DidActivity as well;
     * toBind replaces it with a fresh Bundle.
     */
    private Bundle bundle;
    private String idkey = "idkey";
    private Intent toDidActivity,toContentIntent;
    private Intent toLoginActivityIntent;
    private Intent toOpeIntent;

    /**
     * Read from the launch extras under the key held in idkey and sent as "borrowId" in both the
     * detail and the reservation requests.
     */
    private int borrowId;// 借款id
    /**
     * Static, so it is shared by every instance of this activity; it is set from each detail
     * response and gates the bar click, where only 2 allows any action.
     */
    private static int borrowStatus;
    // 缓存cookie
    private String userCookie = "";
    // 网络请求
    private JsonObjectRequest jsonObjectRequest = null;
    // 网络请求 参数
    private LinkedHashMap<String, String> getProjectParticularsMap = null;
    // 详情请求
    public static ProjectBean projectBean;
    private Handler handler = new Handler();
    public Context context;
    /* 用于是否绑卡 */
    private boolean isBind;
    /* 预约项目 参数 */
    private LinkedHashMap<String, String> borrwMessage = null;

    private FrameLayout arcCanvasView;
    private ArcCanvas arcCanvas;// 进度画布

    public static FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * Non-zero when the launch extras contain "fromTag"; setInetentmap then adds "investId" to the
     * detail request.
     */
    private int formTag;
    private int isSubscribe; //是否预约
    private int isNewuser; // 是否是新手标
    private int id;

    /**
     * Taken from the extras only; the invest bundle takes borrowMin from projectBean instead.
     */
    private int borrowMin;
    /**
     * Starts from the extras, is overwritten by the detail response when status is 2, and is the
     * value passed to DidActivity.
     */
    private int useCoupon; // 是否可以使用优惠券
    private int repaymentType; // 还款方式
    private String isBaoli;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_projectparticulars);
        context = this;

        // The launching Intent must carry extras, because getExtras returns null otherwise and the
        // next line would throw.
        bundle = getIntent().getExtras();
        borrowId = bundle.getInt(idkey);
        borrowMin = bundle.getInt("borrowMin");
        isNewuser = bundle.getInt("isNewuser");
        useCoupon = bundle.getInt("useCoupon");
        repaymentType = bundle.getInt("repaymentType");
        // getInt returns 0 for an absent key, so a launch without "fromTag" also leaves formTag at
        // 0.
        try {
            formTag = bundle.getInt("fromTag");
            id = bundle.getInt("id");
        } catch (Exception e) {
            formTag = 0;
        }

        toDidActivity = new Intent(context, DidActivity.class);
        toContentIntent = new Intent(this, ContentActivity.class);
        toOpeIntent = new Intent(context, OpenThirdpartyActivity.class);
        // An empty string here means no stored login; the same preference is read again before
        // each request and on each bar tap, so a login that happens later is picked up.
        userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // 初始化 UI
        initUI();
        // 初始化点击事件
        uiOnClick();

        // 初始化 竖滑控件
        initViewPagerViews();


        // 网络加载详细借款信息
        setInetentmap(String.valueOf(borrowId));
        getProjectParticulars(ConstantData.projectDetailServletUrlId, this.getProjectParticularsMap);

        // Taken after the request is queued; the response handler subtracts cur_elaps from the
        // current elapsedRealtime to find how long the reply took.
        elapsedRealtime_cur = SystemClock.elapsedRealtime();
        cur_elaps = SystemClock.elapsedRealtime();
        currentTime = System.currentTimeMillis();
        app= (ZhimaApplication) getApplication();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    // UI 初始化
    private void initUI() {
        mVerticalViewPager = (VerticalViewPager)
                findViewById(R.id.verticalViewPager);
        particularsclose = (ImageView) findViewById(R.id.particulars_close);
        particularsDidLayout = (LinearLayout) findViewById(R.id.particulars_didLayout);
        permissionmessageLayout = (LinearLayout) findViewById(R.id.permissionmessage);
        permissionmessageText = (TextView) findViewById(R.id.permissionmessageText);
        restsBorrowBtn = (Button) findViewById(R.id.restsBorrow);
        particularsdidText = (TextView) findViewById(R.id.particulars_didText);
    }


    //初始化点击事件
    private void uiOnClick() {
        particularsclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        restsBorrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets a static selection on ContentActivity before starting it with posTag 3,
                // then closes this screen so the back stack does not return here.
                ContentActivity.selectid = 1;
                toContentIntent.putExtra("posTag", 3);
                startActivity(toContentIntent);
                finish();
            }
        });
        particularsDidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

				/*
                 * 请求详情借款后返回的status不等于2不允许投资
				 */
                if (borrowStatus == 2) {
                    // 缓存 用户信息
                    userCookie = SharedPreferencesUtil.getString(context,
                            "mitavia", "userCookie", "");
                    if (userCookie != null && !userCookie.equals("")) {
                        if (projectBean.getMsg() != null) {
                            if (projectBean.getMsg() != null) {

                                // 判断 是否投过标
                                DebugLogUtil.d("xxm", "isNewuser " + isNewuser);
                                // Member info not loaded yet (or without msg): the tap does nothing.
                                if (app.getMemberInfo() != null && app.getMemberInfo().getMsg() != null) {
                                    DebugLogUtil.d("xxm", "getIsInvested() " +app.getMemberInfo().getMsg().getIsInvested());

                                    if (app.getMemberInfo().getMsg().getIsInvested() == 1) {
                                        if (isNewuser == 1) {
                                            MyDialog.showToast(context, "该项目仅限新用户进行首次投资");
                                            return;
                                        }
                                    }
                                    // The label text set by the response handler or by
                                    // subscribeBorrow selects the action, so these strings must
                                    // match the ones passed to setText exactly.
                                    if(particularsdidText.getText().toString().equals("立即投标")){
                                        // 如果 项目有效 值传 bundle
                                        bundle.putString("borrowId",
                                                String.valueOf(borrowId));
                                        bundle.putString("canInvest", projectBean
                                                .getMsg().getBorrowInfo().getCanInvest());
                                        bundle.putString("interestRate", projectBean
                                                .getMsg().getBorrowInfo()
                                                .getBorrowInterestRate());
                                        // 借款期限
                                        bundle.putInt("duration", projectBean
                                                .getMsg().getBorrowInfo()
                                                .getBorrowDuration());
                                        bundle.putInt("borrowMin", projectBean
                                                .getMsg().getBorrowInfo()
                                                .getBorrowMin());
                                        // 是否 可以使用红包
                                        bundle.putInt("useHongbao",projectBean
                                                .getMsg().getBorrowInfo()
                                                .getUseHongbao());
                                        /**年月日 标题名称*/
                                        bundle.putString("durationStr",projectBean
                                                .getMsg().getBorrowInfo()
                                                .getDurationStr());
                                        /** 是否使用优惠券 */
                                        bundle.putInt("useCoupon",useCoupon);
                                        /** 还款方式 */
                                        bundle.putInt("repaymentType",projectBean
                                                .getMsg().getBorrowInfo()
                                                .getRepaymentType());
                                        // The bundle is copied into the intent now, but the intent
                                        // only starts after the binding check below.
                                        toDidActivity.putExtras(bundle);

                                        // 是否点击了开通三方账户
                                        isBind = SharedPreferencesUtil
                                                .getBoolean(context,
                                                        "mitavia",
                                                        "isBind", true);
                                        // The preference defaults to true, so a user with no
                                        // stored "isBind" value goes straight to DidActivity, and
                                        // only an explicit false shows the binding dialog.
                                        if (isBind != true) {
                                            toBind();
                                        } else {
                                            startActivity(toDidActivity);
                                        }
                                    }else if(particularsdidText.getText().toString().equals("立即预约")){//当前借款尚未被预约
                                        // Builds a fresh base map from StaticData.data and adds
                                        // only the project id before posting the reservation.
                                        borrwMessage = StaticData.data(context);
                                        borrwMessage.put("borrowId", String.valueOf(borrowId));
                                        subscribeBorrow(ConstantData.subscribeBorrowId, borrwMessage);
                                    }else if(particularsdidText.getText().toString().equals("已预约")){//当前借款已被预约
                                        MyDialog.showToast(context, "您已成功预约!");
                                    }




                                }
                            }
                        } else {
                            MyDialog.showToast(context, "操作失败，请稍后再试");
                        }
                    } else {
                        MyDialog.showToast(context, "请先登录");
                        toLoginActivityIntent = new Intent(context,
                                LoginActivity.class);
                        context.startActivity(toLoginActivityIntent);
                    }
                }
            }
        });
    }

    // 传入 intentmap
    private void setInetentmap(String borrowId) {

        getProjectParticularsMap = StaticData.data(context);
        getProjectParticularsMap.put("borrowId", borrowId);

        // If the version lookup throws, an empty "appCurVersion" is still sent so the key is
        // always present.
        try {
            String versionName = Util.getVersionName(context);
            getProjectParticularsMap.put("appCurVersion", versionName);
        } catch (Exception e) {
            getProjectParticularsMap.put("appCurVersion", "");
        }
        //判断是不是从投资记录的借款标详情进来的
        if (formTag != 0) {
            getProjectParticularsMap.put("investId",String.valueOf(id));
        }
        // 传入 ostype 值 用以判断 程序是 ios、android
        getProjectParticularsMap.put(StaticData.OSTYPE,StaticData.OSTYPEKEY);


    }



    // 网络加载 项目详细信息
    private void getProjectParticulars(int urlid,
                                       LinkedHashMap<String, String> intentmap) {
        MyDialog.showProgressDialog(context);


        JsonObjectPostRequestDemo jsonObjectPostRequest =
                new JsonObjectPostRequestDemo(
                        DataInterface.url(urlid, null),
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                DebugLogUtil.d("xxm9", "123" + response.toString());
                                if (response == null) {
                                    MyDialog.showToast(context, "请求失败");
                                    MyDialog.dismissProgressDialog();
                                } else {
                                    try {
                                        // A JSONException from getInt or getString drops to the
                                        // catch, which only prints it; dismissProgressDialog below
                                        // still runs.
                                        if (response.getInt("code") >= 0) {
                                            // 使用 gson
                                            Gson gson = new Gson();
                                            Type projectParticularsType = new TypeToken<ProjectBean>() {

                                            }.getType();
                                            DebugLogUtil.d("xxm9",
                                                    "！！！x详情！！！！！" + response.toString());
                                            projectBean = gson.fromJson(response.toString(),
                                                    projectParticularsType);

                                            // The status arrives as a string and is parsed with
                                            // Integer.valueOf; the same parse is repeated in the
                                            // if below.
                                            borrowStatus = Integer.valueOf(projectBean.getMsg()
                                                    .getBorrowInfo().getBorrowStatus());

                                            // Time from the end of onCreate until this reply,
                                            // measured on the monotonic clock.
                                            long newProjectParticulars_elaps = SystemClock
                                                    .elapsedRealtime() - cur_elaps;
                                            // 如果 状态为2 才可投
                                            if (Integer.valueOf(projectBean.getMsg()
                                                    .getBorrowInfo().getBorrowStatus()) == 2) {
                                                particularsDidLayout.setBackgroundColor(Color.rgb(
                                                        49, 155, 242));

                                                // 验证 计时
                                                // 验证时间 估验证 是否可投 立即投标 数据 设置
                                                validTime = Long.valueOf(projectBean.getMsg()
                                                        .getBorrowInfo().getValidTime()) * 1000L;

                                                currentTime = Long.valueOf(projectBean.getMsg()
                                                        .getBorrowInfo().getCurrentTime()) * 1000L;
                                                isNewuser = projectBean.getMsg()
                                                        .getBorrowInfo().getIsNewuser();
                                                // 设置 优惠券
                                                useCoupon = projectBean.getMsg()
                                                        .getBorrowInfo().getUseCoupon();
                                                // 如果 当前时间小于 开标时间 显示预约状态

                                                if (validTime > 0 && currentTime < validTime
                                                        && newProjectParticulars_elaps < validTime - currentTime) {
                                                    DebugLogUtil.d("xxm","！！！！！！！！！！");
                                                    //标为已预约的时候
                                                    if (projectBean.getMsg().getBorrowInfo()
                                                            .getIsSubscribe() == 1) {
                                                        particularsdidText.setText("已预约");
                                                        DebugLogUtil.d("xxm","！！！！！！！！！！"+"已预约"+projectBean.getMsg()
                                                                .getBorrowInfo()
                                                                .getIsSubscribe());
                                                    }
                                                    //标为未预约的时候
                                                    else{
                                                        particularsdidText.setText("立即预约");
                                                        DebugLogUtil.d("xxm","！！！！！！！！！！"+"立即预约");
                                                    }
                                                } else {

                                                    particularsdidText.setText("立即投标");
                                                    DebugLogUtil.d("xxm","！！！！！！！！！！"+"立即投标");
                                                }

                                            } else {
                                                // 如果 借款 状态不为2 不允许投标
                                                particularsDidLayout.setBackgroundColor(Color.rgb(192,
                                                        192, 192));

                                                // Status 4, 6 and 7 get fixed labels; any other
                                                // value that is not 2 leaves the label empty, so a
                                                // tap matches no branch.
                                                switch (borrowStatus) {
                                                    case 4:
                                                        particularsdidText.setText("已满标");
                                                        break;
                                                    case 6:
                                                        particularsdidText.setText("还款中");
                                                        break;
                                                    case 7:
                                                        particularsdidText.setText("已结束");
                                                        // For an ended project viewed without a stored
                                                        // cookie, the bar is replaced by the notice that
                                                        // details are public only to logged-in investors of
                                                        // this project.
                                                        if (TextUtils
                                                                .isEmpty(userCookie)) {
                                                            particularsDidLayout
                                                                    .setBackgroundColor(Color
                                                                            .rgb(192,
                                                                                    192,
                                                                                    192));
                                                            // 隐藏靠前layout
                                                            particularsDidLayout
                                                                    .setVisibility(View.GONE);
                                                            // 显示 权限不足的
                                                            // permissionmessageLayout
                                                            permissionmessageLayout
                                                                    .setVisibility(View.VISIBLE);
                                                            permissionmessageText
                                                                    .setText("该项目详情仅对本项目投资者登录时公开");

                                                        }
                                                        break;
                                                    default: // 默认 无显示
                                                        particularsdidText.setText("");
                                                        break;
                                                }

                                            }

                                            // projectBean was just assigned from Gson; passing it
                                            // to initPageData fills both pages from the same bean.
                                            if (projectBean != null && !projectBean.equals("")) {
                                                // 初始化 内容 页面
                                                initPageData();
                                            }

                                            MyDialog.dismissProgressDialog();
                                        } else {
                                            MyDialog.dismissProgressDialog();
                                            // 隐藏靠前layout
                                            particularsDidLayout
                                                    .setBackgroundColor(Color.rgb(192,
                                                            192, 192));
                                            particularsDidLayout.setVisibility(View.GONE);
                                            // 显示 权限不足的 permissionmessageLayout
                                            permissionmessageLayout
                                                    .setVisibility(View.VISIBLE);

                                            permissionmessageText.setText(response.getString("msg"));
                                        }

                                        MyDialog.dismissProgressDialog();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    MyDialog.dismissProgressDialog();
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MyDialog.netErrorShow(context);
                        MyDialog.dismissProgressDialog();
                        particularsDidLayout.setVisibility(View.GONE);
                    }
                }, intentmap);

        userCookie = SharedPreferencesUtil.getString(this,
                "mitavia", "userCookie", "");

        // The trimmed cookie is attached only when one is stored; the request is queued in both
        // cases, so logged-out users can still load the details.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(this).getmRequestQueue()
                    .add(jsonObjectPostRequest);
            DebugLogUtil.d("xxm", "userCookie !=  null");
        } else {
            VolleyUtil.getInstance(this).getmRequestQueue()
                    .add(jsonObjectPostRequest);
            DebugLogUtil.d("xxm", "userCookie ==  null");
        }
    }

    // 初始化 竖滑 页面
    private void initViewPagerViews() {
        verticalViews = new ArrayList<View>();

        fistPage = new ProjectParticularsFistPageView(context, null);
        // borrowStatus still holds the last project's value here; initData takes this one's.
        secondPage = new NewProjectParticularsSecondPageView(context, null, borrowId, borrowStatus,fragmentManager);
        // m_slidView is inherited from SlideBaseActivity; the second page gets the same instance
        // so it can work with the slide-to-close control that onPageSelected toggles.
        secondPage.setSlidView(m_slidView);
        verticalViews.add(fistPage);
        verticalViews.add(secondPage);
        regListener();
        loadData();
    }

    // 初始化 内容 页面数据
    private void initPageData() {
        fistPage.initData(projectBean);
        secondPage.initData(projectBean);
    }

    private void regListener() {
        mVerticalViewPager.setOnPageChangeListener(new OnPageChangeListenerImpl());
    }

    private void loadData() {
        mAdapter = new VerticalAdapter(verticalViews);
        mVerticalViewPager.setAdapter(mAdapter);
    }

    class OnPageChangeListenerImpl implements VerticalViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            DebugLogUtil.d("Hammer", "==========id====" + position);
        }

        /**
         * Enables the slide control on page 0 and disables it on page 1, unless
         * secondPage.getCurPos() is 6; with 6 the control keeps its current state.
         */
        @Override
        public void onPageSelected(int position) {
            DebugLogUtil.d("xxm,", "onPageSelected position= " + position);
            if(m_slidView!=null){
                if (position == 0) {
                    m_slidView.setIsEnable(true);
                }
                //当positon 为1 的时候还要判断一下当前第二页的页面是否是最后一个
                else if (secondPage.getCurPos()!=6){
                    m_slidView.setIsEnable(false);
                }
            }
        }
    }


    /**
     * 预约项目
     */
    private void subscribeBorrow(int urlid,
                                 LinkedHashMap<String, String> inmap) {
        MyDialog.showProgressDialog(context);

        JsonObjectPostRequestDemo jsonObjectPostRequest =
                new JsonObjectPostRequestDemo(
                        DataInterface.url(urlid, null),
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                DebugLogUtil.d("xxm", "预约返回"+response.toString());
                                try {
                                    Gson gson = new Gson();
                                    Type randomType = new TypeToken<RandomBean>() {
                                    }.getType();
                                    // Any exception while parsing, including a response that does
                                    // not fit RandomBean, is caught below and leaves the label
                                    // unchanged.
                                    RandomBean randomBean = gson.fromJson(
                                            response.toString(), randomType);
                                    MyDialog.showToast(context, randomBean.getMsg());
                                    particularsdidText.setText("已预约");
                                } catch (Exception e) {
                                    MyDialog.netErrorShow(context);
                                    MyDialog.showToast(context, "解析异常");
                                }
                                MyDialog.dismissProgressDialog();

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MyDialog.netErrorShow(context);
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(context, "请求异常");
                    }
                }, inmap);

        userCookie = SharedPreferencesUtil.getString(context,
                "mitavia", "userCookie", "");

        // The request is queued only when a cookie is stored; the bar click reaches here only
        // after it has already confirmed that a cookie is present.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie);
            VolleyUtil.getInstance(context).getmRequestQueue()
                    .add(jsonObjectPostRequest);
        }
    }




    /**
     * 跳转提示开通第三方账户
     */
    public void toBind() {
        Dialog declarduedialog = new AlertDialog.Builder(context)
                .setMessage("您尚未开通第三方支付账户，是否立即开通？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The account screen opens only when member info has a non-null msg,
                        // because the phone string comes from that msg.
                        if (app.getMemberInfo().getMsg() != null
                                && !app.getMemberInfo().getMsg().equals("")) {

                            // Replaces the activity's bundle field, so the invest data put into
                            // the earlier bundle is not sent to the account screen.
                            bundle = new Bundle();
                            bundle.putInt("tagKey", 4);
                            bundle.putString("cellPhoneStr", app.getMemberInfo()
                                    .getMsg().getCellPhoneStr());

                            toOpeIntent.putExtras(bundle);
                            context.startActivity(toOpeIntent);
                            overridePendingTransition(R.anim.tran_next_in,
                                    R.anim.tran_next_out);
                        }
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();// 创建对话框
        declarduedialog.show();// 显示对话框
    }



}
