/*
 * Shows a logged-in user's account screen: a header with avatar, name and balances over a blurred
 * background, and a draggable grid of shortcuts that open other screens. The lifecycle drives it.
 * onCreateView inflates the layout and starts the blur task. onActivityCreated builds the reusable
 * Intents, then binds views, then attaches click handlers, in that order. onResume fetches member
 * info each time the fragment returns. getMemberInfo stores the parsed result in the memberInfo
 * field and on the application object, then fills the header through initUiData, which also writes
 * the bind state and profile fields to shared preferences. Grid clicks read memberInfo and the
 * stored bind flag to choose between opening a screen, showing the bind dialog, or showing a
 * network-error dialog.
 */
package com.mitavia.framgent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.mitavia.R;
import com.mitavia.activity.ADActivity;
import com.mitavia.activity.CardVoucherActivity;
import com.mitavia.activity.CharityActivity;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.InviteFriendsActivity;
import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.MyBackCardActivity;
import com.mitavia.activity.NewMyInvestmentActivity;
import com.mitavia.activity.OpenThirdpartyActivity;
import com.mitavia.activity.PandectPropertyActivity;
import com.mitavia.activity.ReturneMoneyActivity;
import com.mitavia.activity.SetingActivity;
import com.mitavia.activity.TradRecordActivity;
import com.mitavia.activity.UserinfoActivity;
import com.mitavia.activity.ZhiMaRechargeActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.fu.dragview.DragAdapter;
import com.mitavia.fu.dragview.DragGrid;
import com.mitavia.model.RandomBean;
import com.mitavia.model.RegBean;
import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.BitmapCache;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.DensityUtils;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.tools.blur.GaussianBlurFilter;
import com.mitavia.tools.blur.ProcessImageTask;
import com.mitavia.view.CircleImageView;
import com.mitavia.view.PullScrollLayout;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：我的芝麻布局
 */
public class MyZhiMaFragment_New extends Fragment implements PullScrollLayout.OnPullLayoutScrollListener {
    /**
     * Log tag used only by the bitmap-size log in onSlide.
     */
    private static final String TAG="xiaoxi";
    private MyZhiMaFragment_New context;
    private View myZhimaView, zhimaTitle, lineNavBarView, navBarView;
    private RelativeLayout mTopLayout;
    private TextView myZhimaAccountMoneyShow, myZhimaBenefitMoneyShow, myZhimaallMoneyShow, myZhimaCollectMoneyShow,
            myZhimaFreezeMoneyShow;

    TableRow register,myInvestment, myRedEnvelopes, inviteFriends, withdraw, myBackCard;// 我的充提表格行

    LinearLayout userAccountLayout;// 我的账户布局

    private TitleBar myzhimaTitlebar;
    private TextView myZhimaUserNmaeTextView, myZhimaUserPhoneTextView;
    /**
     * Static, so every instance shares it; each initUI call replaces it with the view from the
     * latest inflated layout, and the header-slide callbacks, uiClick and initUiData act on
     * whichever view it holds at that moment.
     */
    public static CircleImageView userAvatarImageView;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private RelativeLayout layoutContent;
    public String UserHead = null;
    /**
     * Built once in initIntent and reused for every launch; putExtras merges into the Intent's
     * existing extras, so keys from an earlier click stay until overwritten, e.g. toIntnet carries
     * tagKey 0 after a recharge click and 1 after a withdraw click.
     */
    private Intent toUserinfoActivity, toIntnet, toMyInvestmentyActivity, toTradRecordActivity, toReturnedMoneyActivity,
            toWithdrawActivity, toSetingActivity, toMyRedEnvelopesActivity, toPandectPropertyActivity,
            toMyBackCardActivity, cardVoucherIntent, toLogin, toOpeIntent, toADActivity, toInviteFriendsActivity;
    private Intent intent;
    private String userType;
    private boolean isBind;
    private Bundle bundle;
    /**
     * Replaced on every initUiData call that has an avatar URL; each call builds a fresh
     * ImageLoader with a new BitmapCache, so cached bitmaps don't carry over between refreshes.
     */
    public static ImageLoader imageLoader;
    public static ImageLoader.ImageListener listener;
    private ProgressBar mProgressBar;
    /**
     * True from a pull-to-refresh release until message 10000 or 10001 is handled; while set,
     * onScrollDistance leaves the progress bar showing even when the pull drops to 20 px or less.
     */
    private boolean mIsRefresh;

    private DragGrid itemGridView;
    private DragAdapter adapter;
    private Button outBtn;
    private ZhimaApplication app;
    /**
     * Null until the first member-info response parses; itemClicked, the avatar click and toBind's
     * positive button read it, and itemClicked only shows a network-error dialog while it is still
     * null.
     */
    private memberInfoBean memberInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app must be set before any response arrives, because getMemberInfo's listener stores
        // each parsed bean on it.
        context = this;
        app = (ZhimaApplication) getActivity().getApplication();

    }

    private String userCookie = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        myZhimaView = inflater.inflate(R.layout.myzhima_fragment, container, false);
        DebugLogUtil.d("xxm", "我的芝麻 userCookie");

        // Used by sldeing to ease the blur fade along an accelerate-decelerate curve instead of a
        // straight line.
        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        // Starts blurring as soon as the view is created; the finished bitmap reaches the screen
        // through blurImageView, the view initUI finds in the header.
        mProcessImageTask = new ProcessImageTask(getActivity(), new GaussianBlurFilter());
        mProcessImageTask.setCallBack(new ProcessImageTask.CallBack() {
            @Override
            public void complete(Bitmap bitmap) {
                blurImageView.setImageBitmap(bitmap);
            }
        });
        mProcessImageTask.execute();


        DebugLogUtil.d("DB", "-------------onCreateView--------------");
        return myZhimaView;

    }

    /**
     * Each Intent targets one screen and is reused on every click; getActivity() is non-null here
     * because this runs from onActivityCreated.
     */
    private void initIntent() {
        toIntnet = new Intent(getActivity(), ZhiMaRechargeActivity.class);
        toMyInvestmentyActivity = new Intent(getActivity(), NewMyInvestmentActivity.class);
        toTradRecordActivity = new Intent(getActivity(), TradRecordActivity.class);
        toReturnedMoneyActivity = new Intent(getActivity(), ReturneMoneyActivity.class);
        cardVoucherIntent = new Intent(getActivity(), CardVoucherActivity.class);
        toSetingActivity = new Intent(getActivity(), SetingActivity.class);
        toMyBackCardActivity = new Intent(getActivity(), MyBackCardActivity.class);
        toLogin = new Intent(getActivity(), LoginActivity.class);
        toOpeIntent = new Intent(getActivity(), OpenThirdpartyActivity.class);
        toUserinfoActivity = new Intent(getActivity(), UserinfoActivity.class);
        toPandectPropertyActivity = new Intent(getActivity(), PandectPropertyActivity.class);
        toADActivity = new Intent(getActivity(), ADActivity.class);
        toInviteFriendsActivity = new Intent(getActivity(), InviteFriendsActivity.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * 获取屏幕分辨率
         */
        WindowManager wm = getActivity().getWindowManager();
        // Screen size is published through StaticData so other code can read it without a window.
        StaticData.setScreenWidth(wm.getDefaultDisplay().getWidth());
        StaticData.setScreenHeight(wm.getDefaultDisplay().getHeight());
        // Order matters: initUI creates itemGridView and userAvatarImageView, which uiClick then
        // attaches listeners to, and initIntent must have run before any click reaches
        // startActivity.
        initIntent();
        initUI();
        uiClick();
        DebugLogUtil.d("DB", "-------------onActivityCreated--------------");
    }

    /**
     * Binds every view field, hides the title and nav bar, and connects the pull-scroll callbacks
     * that scale the avatar, fade the bars and blur, and trigger a refresh on release.
     */
    public void initUI() {
        zhima_scrollView = (PullScrollLayout) myZhimaView.findViewById(R.id.pullscroll_layout);
        layoutContent = (RelativeLayout) myZhimaView.findViewById(R.id.rl_content_layout);
        zhimaTitle = myZhimaView.findViewById(R.id.tv_myzhima_title);
        navBarView = myZhimaView.findViewById(R.id.rl_myzhima_nav_bar);
        mTopLayout = (RelativeLayout) myZhimaView.findViewById(R.id.rl_myzhima_top_layout);
        lineNavBarView = myZhimaView.findViewById(R.id.v_myzhima_nav_bar_line);
        blurImageView = (ImageView) myZhimaView.findViewById(R.id.iv_toplayout_blur);
        bgImageView = (ImageView) myZhimaView.findViewById(R.id.iv_toplayout_background);

        mProgressBar = (ProgressBar) myZhimaView.findViewById(R.id.pb_frame_loading);

        bgNavBarDrawable = navBarView.getBackground();
        bgNavBarlineDrawable = lineNavBarView.getBackground();
        bgTitleBarDrawable = zhimaTitle.getBackground();

        // Title and nav bar start fully transparent; onSlide later sets their alpha from the value
        // PullScrollLayout reports.
        ViewHelper.setAlpha(zhimaTitle, 0);
        ViewHelper.setAlpha(navBarView, 0);

        zhima_scrollView.setOnScrollListener(this);
        zhima_scrollView.setOnTouchEventMoveListenre(new PullScrollLayout.OnTouchEventMoveListenre() {

            @Override
            @SuppressLint("NewApi")
            public void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight) {
                // Avatar scale and alpha both equal the header's share of its original height,
                // e.g. a header shrunk from 200 to 100 px gives 0.5, so the avatar is drawn at
                // half size and half opacity.
                float myScale = (float) mHeaderHeight / (float) mOriginalHeaderHeight;
                if (mHeaderHeight <= DensityUtils.dp2px(getActivity(), 40)) {
                    navBarView.getVisibility();
                }
                ViewHelper.setScaleX(userAvatarImageView, myScale);
                ViewHelper.setScaleY(userAvatarImageView, myScale);
                ViewHelper.setAlpha(userAvatarImageView, myScale);

            }

            @Override
            public void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight) {
                // Same ratio as onSlideUp, so pulling back to full height returns the avatar to
                // scale and alpha 1, and a header taller than its original gives values above 1.
                float myScale = (float) mHeaderHeight / (float) (mOriginalHeaderHeight);
                if (mHeaderHeight > DensityUtils.dp2px(getActivity(), 40)) {
                    navBarView.getVisibility();
                }
                ViewHelper.setScaleX(userAvatarImageView, myScale);
                ViewHelper.setScaleY(userAvatarImageView, myScale);
                ViewHelper.setAlpha(userAvatarImageView, myScale);
            }

            @Override
            @SuppressLint("NewApi")
            public void onSlide(int alpha) {
                int alphaReverse = alphaMax - alpha;
                // At exactly 180, the value also held in alphaMax, the top layout is rendered to a
                // bitmap and its byte size is logged.
                if(alpha==180){
                    Bitmap bitmap=convertViewToBitmap(mTopLayout);
                    DebugLogUtil.e(TAG,"=bitmap="+bitmap.getByteCount());
                }
                // ViewHelper alpha takes a 0..1 float. At 180 or below the nav bar gets alpha/255,
                // e.g. 90 gives about 0.35. Above 180 a fixed value is passed instead.
                if (alpha > 180) {
                    ViewHelper.setAlpha(navBarView, 255);
                } else {
                    ViewHelper.setAlpha(navBarView, alpha / 255f);
                }
                // The title follows alpha/255 with no cap, so it reaches full opacity only when
                // PullScrollLayout reports 255.
                ViewHelper.setAlpha(zhimaTitle, alpha / 255f);
            }

            @Override
            public void onScrollDistance(int distance) {
                // The reported distance is negated before use, so the pull amount is positive both
                // in sldeing and in the 20 px threshold below.
                sldeing(-distance);
                if (-distance > 20) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    // On a short pull the bar is hidden only when no refresh is pending, so a
                    // refresh started by onSpringBack keeps its indicator.
                    if (!mIsRefresh) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSpringBack() {
                // Sets the flag, schedules message 10000 to hide the bar after 800 ms, and
                // re-requests member info; the hide timer runs on its own, whether or not the
                // request has finished.
                mIsRefresh = true;
                mUpdateHandler.sendEmptyMessageDelayed(10000, 800);
                getMemberInfo(ConstantData.memberInfoSelectUrlId, null);
            }
        });
        userAvatarImageView = (CircleImageView) myZhimaView.findViewById(R.id.myZhiMa_userAvatarImageView);
        // The default avatar is set as the background; initUiData later sets the image bitmap on
        // top of it.
        userAvatarImageView.setBackgroundResource(R.drawable.user);// 设置用户头像默认背景
        myZhimaUserNmaeTextView = (TextView) myZhimaView.findViewById(R.id.myZhiMa_userNmaeTextView);
        myZhimaUserPhoneTextView = (TextView) myZhimaView.findViewById(R.id.myZhiMa_userPhoneTextView);
        myZhimaAccountMoneyShow = (TextView) myZhimaView.findViewById(R.id.myZhiMa_maAccountMoneyShow);
        myZhimaBenefitMoneyShow = (TextView) myZhimaView.findViewById(R.id.myZhiMa_benefitMoneyShow);
        myZhimaallMoneyShow = (TextView) myZhimaView.findViewById(R.id.myZhiMa_allMoneyShow);
        itemGridView = (DragGrid) myZhimaView.findViewById(R.id.gridview);

        // The adapter is refreshed in onResume and after the invite-friends click, and onDestroy
        // asks it to save its item order.
        adapter = new DragAdapter(getActivity());
        itemGridView.setAdapter(adapter);
        itemGridView.setFastScrollEnabled(false);
    }

    private PullScrollLayout zhima_scrollView;
    private ImageView blurImageView, bgImageView;
    private int alphaMax = 180;
    private Drawable bgTitleBarDrawable, bgNavBarDrawable, bgNavBarlineDrawable;

    @Override
    public void onScrolling(int scrollY) {
    }

    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    private ProcessImageTask mProcessImageTask;

    /**
     * Maps a pull distance in px to blur opacity: 0 px gives 1, which is capped to 0.8; 200 px
     * gives 0.5 on the interpolator, so opacity is 0.5; 400 px or more gives 0, so the blur
     * vanishes.
     */
    public void sldeing(int dis) {
        // Clamping keeps the interpolator input in 0..1, so negative or very large distances
        // saturate instead of overshooting.
        float alpha = MethodTools.clamp((float) dis / 400f, 0, 1);
        float actual = MethodTools.clamp(1 - mSmoothInterpolator.getInterpolation(alpha), 0, 1);

        // Opacity is capped at 0.8, so some of the background always shows through the blur.
        if (actual > .8)
            actual = .8f;

        ViewHelper.setAlpha(blurImageView, actual);
    }

    /**
     * Both message codes end a refresh the same way: 10000 arrives 800 ms after a pull release,
     * and 10001 arrives 5 s after a failed request. This Handler binds to the Looper of the thread
     * that constructs the fragment.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    mIsRefresh = false;
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case 10001:
                    mIsRefresh = false;
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Fills the header from the response and mirrors bind state, avatar URL, real name and phone
     * into the mitavia preferences; assumes getMsg() is non-null, which getMemberInfo checks
     * before calling.
     */
    private void initUiData(memberInfoBean memberInfo) {
        // 用户信息
        myZhimaUserNmaeTextView.setText(memberInfo.getMsg().getRealName());
        myZhimaUserPhoneTextView.setText(memberInfo.getMsg().getCellPhone());
        // Balances pass through getDecimalDegital before display; account, total interest and
        // total assets are shown here, while the property screen receives the raw strings.
        myZhimaAccountMoneyShow.setText(MethodTools.getDecimalDegital(memberInfo.getMsg().getAccountMoney()));
        myZhimaBenefitMoneyShow.setText(MethodTools.getDecimalDegital(memberInfo.getMsg().getAllInterest()));
        myZhimaallMoneyShow.setText(MethodTools.getDecimalDegital(memberInfo.getMsg().getAllMoney()));

        // getIsBind is parsed as an integer: 0 stores isBind false and any other number stores
        // true; a non-numeric value throws, which getMemberInfo's try block catches and reports as
        // a network error.
        if (Integer.valueOf(memberInfo.getMsg().getIsBind()) == 0) {
            // 未开通
            SharedPreferencesUtil.setBoolean(getActivity(), "mitavia", "isBind", false);
        } else {
            SharedPreferencesUtil.setBoolean(getActivity(), "mitavia", "isBind", true);
        }
        // This local shadows the public UserHead field, which this method leaves unchanged.
        String UserHead = memberInfo.getMsg().getUserHead();// 用户头像
        DebugLogUtil.d("xxm", "头像地址" + memberInfo.getMsg().getUserHead());
        DebugLogUtil.d("xxm", "头像地址 UserHead" + UserHead);

        String realName = memberInfo.getMsg().getRealName(); // 真实姓名
        // The avatar URL is written even when null or empty, replacing any earlier value.
        SharedPreferencesUtil.setString(getActivity(), "mitavia", "photo", UserHead);
        SharedPreferencesUtil.setString(getActivity(), "mitavia", StaticData.USER_REALNAME, realName);

        // The header shows getCellPhone, while preferences store getCellPhoneStr, the same value
        // toBind sends onward.
        String userPhone = memberInfo.getMsg().getCellPhoneStr(); // 手机号码
        SharedPreferencesUtil.setString(getActivity(), "mitavia", StaticData.USER_CALLPHONE, userPhone);

        // A null or empty avatar URL falls back to the bundled default image; otherwise Volley
        // loads it at up to 200x200, showing the default while loading and on error.
        if (UserHead != null && !UserHead.equals("")) {
            DebugLogUtil.d("xxm", "有头像地址 ");
            RequestQueue mQueue = VolleyUtil.getInstance(getActivity()).getmRequestQueue();
            imageLoader = new ImageLoader(mQueue, new BitmapCache());
            listener = ImageLoader.getImageListener(userAvatarImageView, R.drawable.user, R.drawable.user);
            imageLoader.get(UserHead, listener, 200, 200);
        } else {
            DebugLogUtil.d("xxm", "没头像地址 ");
            Resources res = getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.user);
            userAvatarImageView.setImageBitmap(bmp);
        }
    }

    /**
     * Wires grid clicks to itemClicked and the avatar to the user-info screen; both need initUI to
     * have run first.
     */
    public void uiClick() {
        itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the clicked item view, whose id itemClicked compares against drawable
                // ids; the position is not used for the choice.
                itemClicked(position, view);
            }
        });

        // 用户信息
        userAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user-info screen only after member info has loaded, passing six string
                // extras taken from getMsg(); otherwise a network-error dialog shows.
                if (memberInfo != null && memberInfo.getMsg() != null && !memberInfo.getMsg().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userNmaeText", memberInfo.getMsg().getRealName()); // 用户姓名
                    bundle.putString("userIDText", memberInfo.getMsg().getIdcard()); // 身份证；
                    bundle.putString("userPhoneText", memberInfo.getMsg().getCellPhone()); // 电话号码
                    bundle.putString("userEmailText", memberInfo.getMsg().getUserEmail()); // 邮箱
                    bundle.putString("uid", memberInfo.getMsg().getUid()); // 用户ID
                    bundle.putString("userAvatarImage", memberInfo.getMsg().getUserHead()); // 头像
                    toUserinfoActivity.putExtras(bundle);
                    getActivity().startActivity(toUserinfoActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                } else {
                    MyDialog.netErrorShow(getActivity());
                }

            }
        });

    }
    /**
     *   将一个控件view转化成Bitmap并返回。
     * @param view
     * @return
     */
    public static  Bitmap convertViewToBitmap(View view){
        // Measures with UNSPECIFIED specs so the view reports its own preferred size regardless of
        // its parent, then lays it out at the origin with that size; calling layout directly
        // replaces the view's bounds until the parent's next layout pass. The returned bitmap
        // comes from the view's drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Caches the cookie when the fragment starts; getMemberInfo and userOut each read the
        // preference again before sending.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
    }

    /**
     * The switch uses the view's id, and its case labels are drawable resource ids, so each grid
     * item view must carry the id of its icon drawable for a click to match; an id matching no
     * case does nothing.
     */
    public void itemClicked(int id, View view) {
        if (memberInfo == null) {
            MyDialog.netErrorShow(getActivity());
        } else {
            switch (view.getId()) {
                case R.drawable.zhima_recharge2x://充值
                    // isBind defaults to true, so a user with no stored flag, before any
                    // member-info response has written one, is treated as bound and goes straight
                    // on.
                    isBind = SharedPreferencesUtil.getBoolean(getActivity(), "mitavia", "isBind", true);
                    if (!isBind) {
                        toBind();
                        break;
                    }
                    // Recharge and withdraw both open ZhiMaRechargeActivity and differ only in
                    // tagKey (0 or 1); both need a non-empty account balance, otherwise a
                    // network-error dialog shows.
                    if (memberInfo != null && memberInfo.getMsg() != null && memberInfo.getMsg().getAccountMoney() != null
                            && !memberInfo.getMsg().getAccountMoney().equals("")) {
                        bundle = new Bundle();
                        bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney());
                        bundle.putInt("tagKey", 0); // 0-充值
                        toIntnet.putExtras(bundle);
                        getActivity().startActivity(toIntnet);
                        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    } else {
                        MyDialog.netErrorShow(getActivity());
                    }
                    break;
                case R.drawable.zhima_cash2x://提现
                    isBind = SharedPreferencesUtil.getBoolean(getActivity(), "mitavia", "isBind", true);
                    if (!isBind) {
                        toBind();
                        break;
                    }
                    if (memberInfo.getMsg() != null && memberInfo.getMsg().getAccountMoney() != null
                            && !memberInfo.getMsg().getAccountMoney().equals("")) {
                        bundle = new Bundle();
                        bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney());
                        bundle.putInt("tagKey", 1); // 1-提现
                        toIntnet.putExtras(bundle);
                        getActivity().startActivity(toIntnet);
                        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    } else {
                        MyDialog.netErrorShow(getActivity());
                    }
                    break;
                case R.drawable.ic_trad_record_item://交易记录
                    bundle = new Bundle();
                    // Trade record opens even when msg is missing, with a null balance extra in
                    // that case.
                    bundle.putString("accountMoney", memberInfo.getMsg() != null ? memberInfo.getMsg().getAccountMoney() : null);
                    bundle.putInt("tagKey", 0);
                    toTradRecordActivity.putExtras(bundle);
                    getActivity().startActivity(toTradRecordActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    break;
                case R.drawable.zhima_redbag2x://代金券
                    getActivity().startActivity(cardVoucherIntent);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    break;
                case R.drawable.ic_money_back://回款
                    getActivity().startActivity(toReturnedMoneyActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    break;
                case R.drawable.zhima_invest2x://投资
                    getActivity().startActivity(toMyInvestmentyActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    break;
                case R.drawable.zhima_card2x:// 银行卡
                    // The bank card screen needs only the bind flag, not member data.
                    isBind = SharedPreferencesUtil.getBoolean(getActivity(), "mitavia", "isBind", true);
                    if (!isBind) {
                        toBind();
                        break;
                    }
                    getActivity().startActivity(toMyBackCardActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

                    break;
                case R.drawable.zhima_property2x://财产
                    // The property summary needs msg; without it the click does nothing and shows
                    // no dialog.
                    if (memberInfo.getMsg() != null && !memberInfo.getMsg().equals("")) {
                        bundle = new Bundle();
                        bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney()); // 帳戶餘額
                        bundle.putString("benefitMoney", memberInfo.getMsg().getBenefitMoney()); // 收益
                        bundle.putString("collectMoney", memberInfo.getMsg().getCollectMoney()); // 待收金额
                        bundle.putString("freezeMoney", memberInfo.getMsg().getFreezeMoney()); // 提现中（冻结金额）
                        bundle.putString("allMoney", memberInfo.getMsg().getAllMoney());
                        bundle.putString("allCapital", memberInfo.getMsg().getAllCapital()); // 累计投资
                        bundle.putString("allInterest", memberInfo.getMsg().getAllInterest());
                        bundle.putString("rebateMoney", memberInfo.getMsg().getRebateMoney()); // 累计加息券
                        bundle.putString("rebateMoneyReturnUsed", memberInfo.getMsg().getUsed()); // 已使用
                        toPandectPropertyActivity.putExtras(bundle);
                        getActivity().startActivity(toPandectPropertyActivity);
                        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    }
                    break;
                case R.drawable.ic_zhimagongyi:
                    getActivity().startActivity(new Intent(getActivity(), CharityActivity.class));
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    break;
                case R.drawable.sesame_setting2x://设置中心
                    getActivity().startActivity(toSetingActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    break;
                case R.drawable.zhima_invite2x://邀请有礼
                    // Shares fixed title and text with the DataInterface image and link; false and
                    // null are passed straight to Util.showShare.
                    Util.showShare(getActivity(), false, null, "芝麻金融 -移动APP", DataInterface.AHARE_FOR_ZHIMA,
                            "新时代白领理财神器，芝麻君带你即刻进入有爱有趣有收益的财富世界 !", DataInterface.SHARE_URL);
                    break;
                case R.drawable.ic_invit_friend://邀请好友
                    // Clears a flag keyed by ZM_IS_NEW_FUNC plus the stored phone number,
                    // refreshes the adapter, then opens the invite screen; an empty stored number
                    // gives the bare key.
                    String userIdTag = SharedPreferencesUtil.getString(getActivity(), "mitavia", StaticData.USERPHONENUM, "");
                    SharedPreferencesUtil.setBoolean(getActivity(), "mitavia", "ZM_IS_NEW_FUNC" + userIdTag, false);
                    adapter.notifyDataSetChanged();
                    getActivity().startActivity(toInviteFriendsActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

                    break;
            }
        }

    }

    /**
     * @param urlid    用于区分不同的操作
     * @param intentmap 参数的map集合
     */
    private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap) {
        // urlid selects the endpoint through DataInterface.url, and intentmap is handed to the
        // request as its parameters; callers in this class pass null.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<memberInfoBean>() {
                            }.getType();
                            // memberInfo is replaced even when code is negative, so later clicks
                            // see the new bean; the header is refreshed only when code is 0 or
                            // more and msg is present.
                            memberInfo = gson.fromJson(response.toString(), type);
                            app.setMemberInfo(memberInfo);
                            DebugLogUtil.d("xxm", "111getMemberInfo" + response.toString());
                            if (memberInfo.getCode() >= 0) {
                                if (memberInfo.getMsg() != null) {
                                    initUiData(memberInfo);
                                }
                            }
                            MyDialog.dismissProgressDialog();
                        } catch (Exception e) {
                            // Any exception while parsing or filling the UI shows a network-error
                            // dialog, then the body is parsed again as RegBean only so its message
                            // can be logged.
                            MyDialog.netErrorShow(getActivity());
                            Gson REGgson = new Gson();
                            Type logtype = new TypeToken<RegBean>() {
                            }.getType();
                            RegBean logtypeBean;

                            logtypeBean = REGgson.fromJson(response.toString(), logtype);
                            DebugLogUtil.d("xxm", "111Exception" + logtypeBean.getMsg());

                        }
                        MyDialog.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(getActivity());
                MyDialog.dismissProgressDialog();
                // A failed request ends any pending pull refresh after 5 s through message 10001.
                mUpdateHandler.sendEmptyMessageDelayed(10001, 5000);
            }
        }, intentmap);
        // 将从sharepreference拿到的userCook 放入请求，以便获取MemberInfo
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
        // The request is queued only when a cookie is stored. With none, nothing is sent, neither
        // listener runs, and a pending refresh ends only through the 800 ms message.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * 用户注销操作
     *
     * @param urlid    接口ID
     * @param intentmap 参数
     */
    private void userOut(int urlid, LinkedHashMap<String, String> intentmap) {
        // Logs out. On code 0 it removes the stored cookie, switches ContentActivity to fragment 0
        // and toasts the server message; any other code only dismisses the progress dialog.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<RandomBean>() {
                        }.getType();
                        RandomBean randomBean = gson.fromJson(response.toString(), type);
                        if (randomBean.getCode() == 0) {
                            // 退出登陆，清除SP
                            SharedPreferencesUtil.remove(getActivity(),"mitavia","userCookie");
                            ContentActivity.ShowFragment(0);
                            MyDialog.showToast(getActivity(), randomBean.getMsg());
                        }
                        MyDialog.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MyDialog.netErrorShow(getActivity());
                        MyDialog.dismissProgressDialog();

                    }
                }, intentmap);
        // 将从sharepreference拿到的userCook 放入请求
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");
        // The cookie is sent without trimming here, and with no stored cookie no logout request is
        // made.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie);
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
        }
    }


    @Override
    public void onDestroyView() {
        DebugLogUtil.d("DB", "-------------onDestroyView--------------");
        super.onDestroyView();
        // Only logs and requests a collection; System.gc is a hint the VM may ignore.
        System.gc();
    }

    @Override
    public void onPause() {
        DebugLogUtil.d("DB", "-------------onPause--------------");
        super.onPause();
        System.gc();
    }

    @Override
    public void onStop() {
        DebugLogUtil.d("DB", "-------------onStop--------------");
        super.onStop();
        System.gc();
    }

    @Override
    public void onDetach() {
        DebugLogUtil.d("DB", "-------------onDetach--------------");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        DebugLogUtil.d("DB", "-------------onDestroy--------------");
        // Saves the grid's item order before destruction; adapter exists once initUI has run.
        adapter.saveCurChennelPos();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the views exist; zhimaTitle is non-null only after
        // initUI, which assigns layoutContent in the same pass, so it guards the access.
        if (isVisibleToUser) {
            if (zhimaTitle != null) {
                layoutContent.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from any screen opened from the grid reloads
        // balances; the adapter is also refreshed so its items redraw.
        getMemberInfo(ConstantData.memberInfoSelectUrlId, null);
        adapter.notifyDataSetChanged();
    }

    // 开通认证
    public void toBind() {
        // Asks whether to open a third-party payment account. Yes opens OpenThirdpartyActivity
        // with tagKey 4 and the phone string when msg is present; No only closes the dialog.
        // Callers reach this only with memberInfo non-null.
        Dialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage("您尚未开通第三方支付账户，是否立即开通？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (memberInfo.getMsg() != null && !memberInfo.getMsg().equals("")) {
                            bundle = new Bundle();
                            bundle.putInt("tagKey", 4); // 4-开通第三方
                            bundle.putString("cellPhoneStr", memberInfo.getMsg().getCellPhoneStr());
                            toOpeIntent.putExtras(bundle);
                            getActivity().startActivity(toOpeIntent);
                            getActivity()
                                    .overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                        }
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();

    }

    // 从网络地址同步加载图片
    public static Bitmap getHttpBitmap(String url) {
        // Blocking download, so it must run off the main thread, where Android rejects network
        // calls. Returns null on any exception or when the stream doesn't decode as an image. Only
        // the 6 s connect timeout is set.
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            // 设置超时时间为6000毫秒
            conn.setConnectTimeout(6000);
            // 连接设置获得数据流
            conn.setDoInput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            // 得到数据流
            InputStream is = conn.getInputStream();
            // 解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            // 关闭数据流
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
