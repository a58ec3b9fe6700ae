/*
 * Shows the signed-in member's account summary: name, phone, balance, pending interest, total
 * assets and avatar, above a three-column grid of entries. onCreateView builds the reusable
 * Intents and wires the widgets. Each onResume posts a member-info request with the stored cookie.
 * The response is parsed into memberInfo, cached on the application, shown in the text views, and
 * its bind flag, avatar URL, real name and phone string are written to SharedPreferences. Grid
 * taps go through go(position), which does nothing but show an error dialog until memberInfo is
 * set. Some entries first check the stored bind flag and offer toBind instead.
 */
package com.mitavia.framgent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.activity.ADActivity;
import com.mitavia.activity.CharityActivity;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.InviteFriendsActivity;
import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.MyBackCardActivity;
import com.mitavia.activity.NewMyInvestmentActivity;
import com.mitavia.activity.NewReanEnvelopesActivity;
import com.mitavia.activity.OpenThirdpartyActivity;
import com.mitavia.activity.PandectPropertyActivity;
import com.mitavia.activity.ReturneMoneyActivity;
import com.mitavia.activity.SetingActivity;
import com.mitavia.activity.TradRecordActivity;
import com.mitavia.activity.UserinfoActivity;
import com.mitavia.activity.ZhiMaRechargeActivity;
import com.mitavia.adapter.MyGridAdapter;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.RegBean;
import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.BitmapCache;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.CircleImageView;
import com.mitavia.view.MyGridView;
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
 * 我的芝麻Fragment
 */
public class MyZhiMaFragment extends Fragment {

    private MyZhiMaFragment fragment;
    /**
     * Set in onCreate; getMemberInfo hands every parsed memberInfoBean to it through
     * setMemberInfo, including responses whose code is negative.
     */
    private ZhimaApplication app;
    private View myZhimaView;
    private TitleBar myzhimaTitlebar;// 自定义标题栏
    private Button outBtn;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private MyGridAdapter adapter;
    private TextView myZhimaUserNmaeTextView;// 用户名
    private TextView myZhiMaUserPhoneTextView;// 用户号码
    /**
     * Static, so every instance shares one reference; initUI overwrites it with the avatar view of
     * the most recently created view hierarchy.
     */
    public static CircleImageView userAvatarImageView;// 头像
    private TextView myZhiMaAccountMoneyShow;// 账户余额
    private TextView myZhiMaBenefitMoneyShow;// 待收收益
    private TextView myZhiMaallMoneyShow;// 总资产
    private TableRow myInvestment;
    private TableRow myRedEnvelopes;
    private LinearLayout userAccountLayout;
    private TableRow myBackCard;
    private TableRow inviteFriends;
    private TableRow withdraw;
    private TableRow register;
    private TextView myZhiMaFreezeMoneyShow;// 冻结金额
    private TextView myZhiMaCollectMoneyShow;// 回款计划
    private MyGridView itemGridView;
    /**
     * Both static fields are replaced with a new loader and listener on every refresh that carries
     * a non-empty avatar URL.
     */
    public static ImageLoader imageLoader;
    public static ImageLoader.ImageListener listener;
    /**
     * Read from preferences in onStart and re-read before each request; an empty value means no
     * request is queued at all.
     */
    private String userCookie = "";
    /**
     * Null until the first response is parsed; go, the avatar click and the toBind dialog all read
     * it, and go uses null to mean "not loaded yet".
     */
    private memberInfoBean memberInfo;
    public String UserHead = null;
    private String userType;
    /**
     * Re-read from preferences before grid positions 0, 1 and 6, so it reflects the last value
     * initUiData stored.
     */
    private boolean isBind;
    private ScrollView zhima_scrollView;

    /**
     * Shared by recharge (tagKey 0) and withdraw (tagKey 1); both open the same activity, and only
     * the tagKey extra tells them apart.
     */
    private Intent toIntnet;
    private Intent toMyInvestmentyActivity;
    private Intent toMyRedEnvelopesActivity;
    private Intent toTradRecordActivity;
    private Intent toMyBackCardActivity;
    private Intent toSetingActivity;
    private Intent toLogin;
    private Intent intent;
    private Intent toOpeIntent;
    /**
     * Reused by go and toBind; every branch creates a fresh Bundle before filling it, so earlier
     * values are not carried in the bundle itself.
     */
    private Bundle bundle;
    private Intent toUserinfoActivity;
    private Intent toPandectPropertyActivity;
    private Intent toReturnedMoneyActivity;
    private Intent toWithdrawActivity;
    private Intent toADActivity;// 广告
    private Intent toInviteFriendsActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
        // getActivity() is attached by onCreate, so the cast application is available to the
        // response listeners later.
        app = (ZhimaApplication) getActivity().getApplication();

    }

    /*
     * 填充布局
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        myZhimaView = inflater.inflate(R.layout.new_fragment_myzhima_layout, container, false);
        // The Intents are built once per view creation and reused on every tap. putExtras merges
        // into the existing extras, so a key set on an earlier tap stays on the Intent unless a
        // later tap overwrites it.
        toIntnet = new Intent(getActivity(), ZhiMaRechargeActivity.class);
        toMyInvestmentyActivity = new Intent(getActivity(), NewMyInvestmentActivity.class);
        toTradRecordActivity = new Intent(getActivity(), TradRecordActivity.class);
        toReturnedMoneyActivity = new Intent(getActivity(), ReturneMoneyActivity.class);
        toMyRedEnvelopesActivity = new Intent(getActivity(), NewReanEnvelopesActivity.class);
        toSetingActivity = new Intent(getActivity(), SetingActivity.class);
        toMyBackCardActivity = new Intent(getActivity(), MyBackCardActivity.class);
        toLogin = new Intent(getActivity(), LoginActivity.class);
        toOpeIntent = new Intent(getActivity(), OpenThirdpartyActivity.class);
        toUserinfoActivity = new Intent(getActivity(), UserinfoActivity.class);
        toPandectPropertyActivity = new Intent(getActivity(), PandectPropertyActivity.class);
        toADActivity = new Intent(getActivity(), ADActivity.class);
        toInviteFriendsActivity = new Intent(getActivity(), InviteFriendsActivity.class);
        // 只记录cookie是否存在，不输出其内容
        DebugLogUtil.d("xxm", "我的芝麻 userCookie" + !TextUtils.isEmpty(userCookie));
        // 初始化控件
        initUI();
        // 前端UI功能
        uiClick();
        return myZhimaView;
    }

    /*
     * UI控件初始页
     */
    public void initUI() {
        zhima_scrollView = (ScrollView) myZhimaView.findViewById(R.id.zhima_scrollView);
        // Returns the page to the top; onResume repeats this each time the fragment comes back.
        zhima_scrollView.smoothScrollTo(0, 0);
        // 头像
        userAvatarImageView = (CircleImageView) myZhimaView.findViewById(R.id.myZhiMa_userAvatarImageView);
        // The default avatar is set as the background; the loader and the no-URL branch in
        // initUiData set the image on top of it.
        userAvatarImageView.setBackgroundResource(R.drawable.user);// 设置默认头像
        // 用户名称
        myZhimaUserNmaeTextView = (TextView) myZhimaView.findViewById(R.id.myZhiMa_userNmaeTextView);
        // 用户号码
        myZhiMaUserPhoneTextView = (TextView) myZhimaView.findViewById(R.id.myZhiMa_userPhoneTextView);
        // 账户余额
        myZhiMaAccountMoneyShow = (TextView) myZhimaView.findViewById(R.id.myZhiMa_maAccountMoneyShow);
        // 待收益
        myZhiMaBenefitMoneyShow = (TextView) myZhimaView.findViewById(R.id.myZhiMa_benefitMoneyShow);
        // 总资产
        myZhiMaallMoneyShow = (TextView) myZhimaView.findViewById(R.id.myZhiMa_allMoneyShow);

        itemGridView = (MyGridView) myZhimaView.findViewById(R.id.gridview);
        // The layout animation from AnimationUtil plays as the grid lays out its children.
        itemGridView.setLayoutAnimation(AnimationUtil.getAnimationController());
        itemGridView.setNumColumns(3);
        //配置适配器
        adapter = new MyGridAdapter(getActivity(), 3);
        itemGridView.setAdapter(adapter);
        itemGridView.setFastScrollEnabled(false);

    }

    /*
     * 初始化数据
     */
    private void initUiData(memberInfoBean memberInfo) {

        // Callers pass only a bean whose getMsg() is non-null; getMemberInfo checks this before
        // calling.
        myZhimaUserNmaeTextView.setText(memberInfo.getMsg().getRealName());// 设置用户名
        myZhiMaUserPhoneTextView.setText(memberInfo.getMsg().getCellPhone());// 设置用户号码
        myZhiMaAccountMoneyShow
                .setText(MethodTools.getDecimalDegital(memberInfo.getMsg().getAccountMoney()));// 设置账户余额
        myZhiMaBenefitMoneyShow.setText(MethodTools.getDecimalDegital(memberInfo.getMsg().getAllInterest()));// 设置待收益
        myZhiMaallMoneyShow.setText(MethodTools.getDecimalDegital(memberInfo.getMsg().getAllMoney()));// 设置总资产

        // A value equal to 0 stores false and any other number stores true; go reads this key with
        // a default of true, so before the first store every member counts as bound. Any exception
        // here is caught by the try in getMemberInfo's listener.
        if (Integer.valueOf(memberInfo.getMsg().getIsBind()) == 0) {
            SharedPreferencesUtil.setBoolean(getActivity(), "mitavia", "isBind", false);
        } else {
            SharedPreferencesUtil.setBoolean(getActivity(), "mitavia", "isBind", true);
        }

        DebugLogUtil.d("xxm", "头像地址" + memberInfo.getMsg().getUserHead());

        // This local shadows the public UserHead field, so the field is left unchanged.
        String UserHead = memberInfo.getMsg().getUserHead();

        DebugLogUtil.d("xxm", "头像地址 UserHead" + UserHead);

        String realName = memberInfo.getMsg().getRealName();
        // The avatar URL is stored under "photo" even when it is null or empty.
        SharedPreferencesUtil.setString(getActivity(), "mitavia", "photo", UserHead);
        SharedPreferencesUtil.setString(getActivity(), "mitavia", StaticData.USER_REALNAME, realName);

        // The profile view shows getCellPhone(), but the stored value and the one passed to
        // OpenThirdpartyActivity come from getCellPhoneStr().
        String userPhone = memberInfo.getMsg().getCellPhoneStr();
        SharedPreferencesUtil.setString(getActivity(), "mitavia", StaticData.USER_CALLPHONE, userPhone);

        // A non-empty URL is fetched asynchronously through the shared Volley queue; an empty or
        // null one falls through to the bundled default image.
        if (UserHead != null && !UserHead.equals("")) {
            DebugLogUtil.d("xxm", "有头像地址 ");
            // A new ImageLoader on the shared Volley queue is created on each call, that is, on
            // each successful refresh, and is kept in a static field.
            com.android.volley.RequestQueue mQueue = VolleyUtil.getInstance(getActivity()).getmRequestQueue();
            /* 图片 */
            imageLoader = new ImageLoader(mQueue, new BitmapCache());
            // The same user drawable serves as both the placeholder while loading and the image on
            // error.
            listener = ImageLoader.getImageListener(userAvatarImageView, R.drawable.user, R.drawable.user);
            // 200 and 200 are the maximum width and height Volley decodes to, which keeps large
            // avatars from being decoded at full size.
            imageLoader.get(UserHead, listener, 200, 200);
        } else {
            DebugLogUtil.d("xxm", "没头像地址 ");
            Resources res = getResources();
            // The default drawable is decoded into a bitmap so the same setImageBitmap path is
            // used as for a loaded avatar.
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.user);
            userAvatarImageView.setImageBitmap(bmp);
        }
    }

    /*
     * 控件的点击事件
     */
    public void uiClick() {
        // The tapped cell's position is passed to go unchanged, so the grid order must match the
        // case numbers in go.
        itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                go(position);
            }
        });

        // 点击头像
        userAvatarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Until a response has set memberInfo with a message, tapping the avatar only
                // shows the error dialog.
                if (memberInfo == null || memberInfo.getMsg() == null || memberInfo.getMsg().equals("")) {
                    MyDialog.netErrorShow(getActivity());
                } else {

                    // Profile fields are passed as string extras; any of them may be null if the
                    // server omitted it.
                    Bundle bundle = new Bundle();
                    bundle.putString("userNmaeText", memberInfo.getMsg().getRealName());
                    bundle.putString("userIDText", memberInfo.getMsg().getIdcard());
                    bundle.putString("userPhoneText", memberInfo.getMsg().getCellPhone());
                    bundle.putString("userEmailText", memberInfo.getMsg().getUserEmail());
                    bundle.putString("uid", memberInfo.getMsg().getUid());
                    bundle.putString("userAvatarImage", memberInfo.getMsg().getUserHead());
                    toUserinfoActivity.putExtras(bundle);
                    // This Intent is reused, so the extras from the previous tap are overwritten
                    // key by key by the new bundle.
                    getActivity().startActivity(toUserinfoActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();

        // 会员中心——我的芝麻Fragment初始化时更新用户cookie
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");

    }

    /**
     * 项点击事件
     * 
     * @param id
     *            ：每个点击item的位置：0代表第一个item，顺次类推
     */
    public void go(int id) {
        // Every position needs member data, so nothing opens before the first response has been
        // parsed.
        if (memberInfo != null) {// 判断数据还未加载则不让进入
            switch (id) {
            case 0:
                // A missing key reads as true, so the bind prompt appears only after initUiData
                // has stored false.
                isBind = SharedPreferencesUtil.getBoolean(getActivity(), "mitavia", "isBind", true);
                if (!isBind) {
                    // 弹出对话框提示绑定
                    toBind();
                } else {
                    // Recharge needs the balance as a non-empty string, because it is passed to
                    // the recharge screen.
                    if (memberInfo != null && memberInfo.getMsg() != null && memberInfo.getMsg().getAccountMoney() != null
                            && !memberInfo.getMsg().getAccountMoney().equals("")) {
                        // 账户余额充值
                        bundle = new Bundle();
                        bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney());
                        // tagKey 0 opens the shared recharge/withdraw activity as recharge; case 1
                        // sends 1 for withdraw.
                        bundle.putInt("tagKey", 0);// 移动端充值头部标记
                        toIntnet.putExtras(bundle);
                        getActivity().startActivity(toIntnet);// 账户充值
                        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    } else {
                        MyDialog.netErrorShow(getActivity());
                    }
                }
                break;
            case 1:
                isBind = SharedPreferencesUtil.getBoolean(getActivity(), "mitavia", "isBind", true);
                if (!isBind) {
                    toBind();
                } else {
                    // 资金提现
                    if (memberInfo.getMsg() != null && memberInfo.getMsg().getAccountMoney() != null
                            && !memberInfo.getMsg().getAccountMoney().equals("")) {
                        bundle = new Bundle();
                        bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney());
                        bundle.putInt("tagKey", 1);// key值标记提现头步标头
                        toIntnet.putExtras(bundle);
                        getActivity().startActivity(toIntnet);
                        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                    } else {
                        MyDialog.netErrorShow(getActivity());
                    }
                }
                break;
            case 2:
                // 总资产
                if (memberInfo.getMsg() != null && !memberInfo.getMsg().equals("")) {
                    bundle = new Bundle();
                    bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney());// 账户余额
                    bundle.putString("benefitMoney", memberInfo.getMsg().getBenefitMoney());// 总收益
                    bundle.putString("collectMoney", memberInfo.getMsg().getCollectMoney());// 回款金额
                    bundle.putString("freezeMoney", memberInfo.getMsg().getFreezeMoney());// 冻结资金
                    bundle.putString("allMoney", memberInfo.getMsg().getAllMoney());// 总资产
                    // All eight money fields go to the asset overview as strings, copied straight
                    // from the message.
                    bundle.putString("allCapital", memberInfo.getMsg().getAllCapital());// 投资金额
                    bundle.putString("allInterest", memberInfo.getMsg().getAllInterest());// 待收收益
                    bundle.putString("rebateMoney", memberInfo.getMsg().getRebateMoney());
                    toPandectPropertyActivity.putExtras(bundle);
                    getActivity().startActivity(toPandectPropertyActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                }
                break;
            case 3:
                // 我的投资
                getActivity().startActivity(toMyInvestmentyActivity);
                getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                break;
            case 4:
                // 回款计划
                getActivity().startActivity(toReturnedMoneyActivity);
                getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                break;
            case 5:
                // 交易记录
                bundle = new Bundle();
                // If the message is null, the balance extra is set to null rather than left out.
                bundle.putString("accountMoney", memberInfo.getMsg() != null ? memberInfo.getMsg().getAccountMoney() : null);// 账户余额
                bundle.putInt("tagKey", 0);// 交易记录头部表示
                toTradRecordActivity.putExtras(bundle);
                getActivity().startActivity(toTradRecordActivity);
                getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                break;
            case 6:
                // A bank card can be opened only when the stored bind flag is true; otherwise the
                // bind dialog is shown.
                isBind = SharedPreferencesUtil.getBoolean(getActivity(), "mitavia", "isBind", true);
                if (!isBind) {
                    toBind();
                } else {
                    // 我的银行卡
                    getActivity().startActivity(toMyBackCardActivity);
                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                }
                break;
            case 7:
                // 我的红包
                getActivity().startActivity(toMyRedEnvelopesActivity);
                getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                break;
            case 8:
                //公益基地
            {
                // A new Intent is created on each tap here, unlike the other entries, which reuse
                // the fields built in onCreateView.
                getActivity().startActivity(new Intent(getActivity(), CharityActivity.class));
                getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                break;
            }
            case 9:
                // 设置
                getActivity().startActivity(toSetingActivity);
                getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                break;
            case 10:
                // 邀请好友
            {
                // The flag key joins "ZM_IS_NEW_FUNC" with the stored phone number, so it is
                // tracked per user. With no stored number the key is just the prefix.
                String userIdTag = SharedPreferencesUtil.getString(getActivity(), "mitavia", StaticData.USERPHONENUM, "");
                SharedPreferencesUtil.setBoolean(getActivity(), "mitavia",
                        "ZM_IS_NEW_FUNC" + userIdTag, false);
                // The grid is redrawn right away, before leaving, instead of waiting for the next
                // onResume.
                adapter.notifyDataSetChanged();

                getActivity().startActivity(toInviteFriendsActivity);
                getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                break;
            }
            case 11:
                // 分享有礼
            {

                // The share sheet gets a title, a DataInterface image constant, a text line and
                // DataInterface.SHARE_URL; the false and null arguments are passed as they are.
                Util.showShare(getActivity(), false, null,
                        "芝麻金融 -移动APP", DataInterface.AHARE_FOR_ZHIMA,
                        "新时代白领理财神器，芝麻君带你即刻进入有爱有趣有收益的财富世界 !", DataInterface.SHARE_URL);

                break;
            }

            // Positions above 11 are ignored.
            default:
                break;
            }
        } else {
            // Reached whenever no response has been parsed yet, including when no cookie is stored
            // and so no request was sent.
            MyDialog.netErrorShow(getActivity());
        }
    }

    /*
     * 用户注销
     */
    private void userOut(int urlid, LinkedHashMap<String, String> intentmap) {

        // Posts a logout request. On code 0 it removes the stored cookie, switches ContentActivity
        // to fragment 0 and shows the server message. The progress dialog is dismissed on success,
        // on failure and on network error.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),

        new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson解析
                Gson gson = new Gson();
                // TypeToken captures the target type so Gson can map the JSON response onto
                // RandomBean.
                Type type = new TypeToken<RandomBean>() {
                }.getType();
                RandomBean randomBean = gson.fromJson(response.toString(), type);
                // Only code 0 clears the cookie; any other code leaves the user logged in with no
                // message shown.
                if (randomBean.getCode() == 0) {
                    SharedPreferencesUtil.remove(getActivity(), "mitavia", "userCookie");// 清除缓存cookie
                    ContentActivity.ShowFragment(0);
                    MyDialog.showToast(getActivity(), randomBean.getMsg());
                }
                MyDialog.dismissProgressDialog();// 关闭加载页面
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(getActivity());
                MyDialog.dismissProgressDialog();
            }
        }, intentmap);

        // The request is queued only when a cookie exists. Otherwise neither listener runs, and a
        // progress dialog opened by a caller stays open.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");// 取出缓存cookie
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie);
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // System.gc() only asks the runtime to collect; the same request is made on pause and
        // stop.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    /*
     * 重新显示到最前端启动
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground scrolls to the top and reloads member data, so balances
        // reflect changes made on other screens.
        zhima_scrollView.smoothScrollTo(0, 0);
        getMemberInfo(ConstantData.memberInfoSelectUrlId, null);
        // Redraws the grid at once; the member data arrives later in the response listener.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called only from go after its null check on memberInfo, so the positive handler can read
     * memberInfo directly. Choosing "是" opens OpenThirdpartyActivity with tagKey 4 and the phone
     * string; choosing "否" only closes the dialog.
     */
    public void toBind() {
        Dialog alertDialog =
                new AlertDialog.Builder(getActivity())
                        .setMessage("您尚未开通第三方支付账户，是否立即开通？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the message is missing, the dialog closes without opening
                                // anything.
                                if (memberInfo.getMsg() != null && !memberInfo.getMsg().equals("")) {
                                    bundle = new Bundle();
                                    bundle.putInt("tagKey", 4);
                                    bundle.putString("cellPhoneStr", memberInfo.getMsg().getCellPhoneStr());
                                    toOpeIntent.putExtras(bundle);
                                    getActivity().startActivity(toOpeIntent);
                                    getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                                }
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();// 创建对话框
        alertDialog.show();// 显示对话框
    }

    /*用于加载网络图片*/
    public static Bitmap getHttpBitmap(String url) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            //获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            //设置超时时间为6000毫秒
            conn.setConnectTimeout(6000);
            //连接设置获得数据流
            conn.setDoInput(true);
            //不使用缓存
            conn.setUseCaches(false);
            //得到数据流
            InputStream is = conn.getInputStream();
            //解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            //关闭数据流
            is.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * 获取会员信息
     */
    private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap) {

        // Posts the member-info request that onResume sends. A parsed response replaces
        // memberInfo, is cached on the application and, when valid, fills the UI. A network error
        // shows the error dialog and switches back to fragment 0.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),

        new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Gson解析
                    Gson gson = new Gson();
                    Type type = new TypeToken<memberInfoBean>() {
                    }.getType();
                    // memberInfo is assigned before the code is checked. A response with code -1
                    // still becomes the loaded data, so go then lets taps through while the UI
                    // keeps its old values.
                    memberInfo = gson.fromJson(response.toString(), type);
                    app.setMemberInfo(memberInfo);// 缓存用户信息
                    DebugLogUtil.d("xxm", "111getMemberInfo" + response.toString());
                    // Code 0 or above with a non-null message counts as valid; for example, code 1
                    // with a message updates the screen, while code -1 does not.
                    if (memberInfo.getCode() >= 0 && memberInfo.getMsg() != null) {
                        initUiData(memberInfo);
                    }
                    MyDialog.dismissProgressDialog();
                } catch (Exception e) {
                    MyDialog.netErrorShow(getActivity());
                    // Gson解析
                    Gson REGgson = new Gson();
                    Type logtype = new TypeToken<RegBean>() {
                    }.getType();
                    RegBean logtypeBean = REGgson.fromJson(response.toString(), logtype);
                    DebugLogUtil.d("xxm", "111Exception" + logtypeBean.getMsg());
                }
                // Runs after both the success path and the exception path, so the progress dialog
                // is closed either way.
                MyDialog.dismissProgressDialog();// 关闭加载页面

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(getActivity());
                MyDialog.dismissProgressDialog();
                // A network failure sends the user back to the first fragment instead of leaving
                // the summary blank.
                ContentActivity.ShowFragment(0);// 返回首页
            }
        }, intentmap);
        userCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "userCookie", "");// 取出缓存cookie
        if (!TextUtils.isEmpty(userCookie)) {
            // The cookie is trimmed here, but userOut sends it untrimmed. With no cookie nothing
            // is queued, so memberInfo keeps its previous value or stays null.
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
        }
    }

}
