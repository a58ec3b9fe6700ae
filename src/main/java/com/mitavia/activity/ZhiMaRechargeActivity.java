/*
 * Runs a single form that either recharges or withdraws an account balance, depending on the int
 * extra under "tagKey". A value of 0 selects recharge; any other value builds the withdrawal form,
 * but onResume fetches bank card data only when the value is 1. The amount entered flows from the
 * okbtn listener into initDate. For a recharge, initDate posts the request directly. For a
 * withdrawal it checks the balance, the 40% flag and the daily fee-free cap, and may route through
 * the fee dialog and then the authorization dialog. Every request is a JsonObjectPostRequestDemo
 * carrying the stored cookie; a response with code 0 fills toYiBaoIntent with action, req, sign
 * and tag and opens YiBaoWebViewActivity. The callbacks share bankCardBean, openBean, the reused
 * bundle field and the parameter maps.
 */
package com.mitavia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.OpenBean;
import com.mitavia.model.RandomBean;
import com.mitavia.model.UserBankCardBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 充值或提现界面
 */

@SuppressWarnings("deprecation")
public class ZhiMaRechargeActivity extends SlideBaseActivity implements OnClickListener {

    /**
     * Holds the activity itself; the dialog, toast, keyboard and preference helpers all take it.
     */
    private Context context;
    /**
     * Mode read from the extras in onCreate; it is compared with chargeTag (0) and withdraw (1)
     * throughout.
     */
    private int tag;
    private int chargeTag = 0;//用来标识“充值”
    /**
     * Only this value triggers the bank card fetch in onResume, so a withdrawal form opened with
     * any other non-zero tag keeps bankCardBean null and initDate stops at the bank info toast.
     */
    private int withdraw = 1;
    private LinearLayout rootLayout;
    private TitleBar rechargeTitleBar;
    private TextView hintTextView, accountMoneyshow;
    private EditText chargeMoneyEditText;
    private Button okbtn;
    /**
     * Created once in onCreate; each successful response adds fresh action, req, sign and tag
     * extras before it is started.
     */
    private Intent toYiBaoIntent;
    /**
     * Balance string from the previous screen; it is shown as is and parsed with Float.valueOf in
     * the withdrawal check.
     */
    private String accountMoney;
    private String url;
    private OpenBean openBean;
    /**
     * Parameter map for the bank card request, built once in onCreate and reused on every
     * onResume.
     */
    private LinkedHashMap<String, String> userBackMessage;
    /**
     * Stays null until a getBankData response parses, and initDate refuses any withdrawal while it
     * is null.
     */
    private UserBankCardBean bankCardBean;
    /**
     * Daily fee-free ceiling: today's withdrawn total plus the new amount must not exceed it when
     * the 40% flag is not "1".
     */
    private float maxMoney = 50000;
    /**
     * Shared by onCreate, which reads the incoming extras from it, and by every navigation
     * handler, each of which replaces it with a new Bundle.
     */
    private Bundle bundle;
    /**
     * Fee rate of 0.2%, used with a fixed 2 added in handlingMeonyDialog.
     */
    private double thousand_Two = 0.002;

    private String accountMoneyKey = "accountMoney";
    private String tagKey = "tagKey";
    /**
     * Read in onCreate and again in getBankData; each request is queued only when this is
     * non-empty.
     */
    private String userCookie = "";
    private RelativeLayout rl_menu_option;// 充值页面右上角菜单项
    private Button btn_cancle;// 取消
    private Button btn_charge_help;// 充值帮助中心
    private Button btn_charge_recorde;// 充值记录
    // 充值接口传输数据
    private LinkedHashMap<String, String> chargeMeonyMap = null;
    /**
     * Built in authorizationDialog and posted by getAutoTransfer.
     */
    private LinkedHashMap<String, String> authorizationMessage;
    /**
     * Taken from the IS_DONATION extra; it tags only the first recharge request with urlflag
     * "donation" and is then cleared.
     */
    private boolean isDonation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_new);
        context = this;
        initStatusBarTint();
        // The cookie must be loaded before any request, because the senders check it before
        // queuing.
        userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
        toYiBaoIntent = new Intent(context, YiBaoWebViewActivity.class);

        // The balance, mode and donation extras are all read here, before initUI, because initUI
        // branches on tag.
        bundle = getIntent().getExtras();
        accountMoney = bundle.getString(accountMoneyKey);
        tag = bundle.getInt(tagKey);
        isDonation = bundle.getBoolean("IS_DONATION");
        userBackMessage = StaticData.data(context);
        // initUI must run before uiClick, since uiClick attaches listeners to views that initUI
        // looks up.
        initUI();
        uiClick();
    }

    private void initUI() {
        rechargeTitleBar = (TitleBar) findViewById(R.id.charge_titleBar);
        hintTextView = (TextView) findViewById(R.id.rechargehint_textView);
        accountMoneyshow = (TextView) findViewById(R.id.charge_accountMoneyshow);
        chargeMoneyEditText = (EditText) findViewById(R.id.charge_money_editText);
        okbtn = (Button) findViewById(R.id.rechargeActivity_okbtn);
        rootLayout = (LinearLayout) findViewById(R.id.rechargeroot_View);
        rl_menu_option = (RelativeLayout) findViewById(R.id.rl_menu_option);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_charge_help = (Button) findViewById(R.id.btn_charge_help);
        btn_charge_recorde = (Button) findViewById(R.id.btn_charge_recorde);
        if (tag == chargeTag) { // 表明是“充值”

            // 如果是充值，显示充值标题、充值按钮和充值限额等信息
            chargeMoneyEditText.setHint("请输入充值金额（元）");
            rechargeTitleBar.setTitleText(this, "充值");
            // The top-right icon toggles the menu overlay and closes the keyboard before showing
            // it.
            rechargeTitleBar.setConcealRightLayout(this, R.drawable.ic_charge_menu, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (View.GONE == rl_menu_option.getVisibility()) {
                        Util.closeKeyboard(context, chargeMoneyEditText);// 关闭键盘
                        rl_menu_option.setVisibility(View.VISIBLE);
                    } else {
                        rl_menu_option.setVisibility(View.GONE);
                    }
                }
            });
            // Any touch on the overlay closes the menu, and returning true consumes the touch so
            // it never reaches views behind it.
            rl_menu_option.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    closeMenu();
                    return true;
                }
            });
            btn_cancle.setOnClickListener(this);
            btn_charge_help.setOnClickListener(this);
            btn_charge_recorde.setOnClickListener(this);
            String text = "充值最低金额为1.00元，充值前请先查阅《各大银行充值限额》，确保输入金额在限额内，推广期间，充值免手续费(包括个人和企业用户)；详情请点击帮助";
            SpannableString spannableString = new SpannableString(text);
            // The span runs from text.length() - 2 to text.length(), so only the last two
            // characters of the hint act as the help link.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent helpIntent = new Intent(context, WebViewActivity.class);
                    bundle = new Bundle();
                    bundle.putInt(StaticData.WEBHELPURLTAG, 53);
                    bundle.putString(StaticData.ADWEBVIEWTAG, "");
                    bundle.putString("adURL", "http://www.baidu.com");
                    helpIntent.putExtras(bundle);
                    startActivity(helpIntent);
                    overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                }
            }, text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            hintTextView.setText(spannableString);
            // Without LinkMovementMethod the TextView would not forward taps to the ClickableSpan.
            hintTextView.setMovementMethod(LinkMovementMethod.getInstance());

        } else {  // 表明是“提现”

            rechargeTitleBar.setTitleText(this, "提现");
            // Withdrawal records open with RECORDETAG 100, while the recharge menu's record item
            // passes 101.
            rechargeTitleBar.setRightText(context, "提现记录", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.closeKeyboard(context, chargeMoneyEditText);
                    // 跳转到提现记录界面
                    Intent recordIntent = new Intent(context, RechageRecordeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt(StaticData.RECORDETAG, 100);
                    recordIntent.putExtras(bundle);
                    startActivity(recordIntent);
                    overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                }
            });
            rechargeTitleBar.setRightTextColor(context, getResources().getColor(R.color.bg_blue_3D));
            okbtn.setText("提现");
            chargeMoneyEditText.setHint("请输入提现金额，至少50元");
            // Html.fromHtml(String) is the deprecated overload covered by the class-level
            // SuppressWarnings.
            hintTextView.setText(Html.fromHtml("<font color=\"#908f8f\">1、提现操作涉及您的金额变动,请仔细核对您的提现信息。<br></font><font color=\"#908f8f\">2、最低提现金额50元。<br></font><font color=\"#908f8f\">3、提现银行卡姓名应与实名认证身份一致，方可提现。<br></font><font color=\"#908f8f\">4、易宝支付提现资金到账规则为：<br></font><font color=\"#908f8f\" size=\"12px;\" >工作日(9:00-16:00发出申请)24小时内到账，非工作日顺延至下一工作日到账；<br></font><font color=\"#908f8f\">5、免费提现条件：累计投资金额/累计充值金额≥40%；不满足上述条件时，每日可免费提现额度为5万元。</font>"));
        }

        // The back arrow hides the keyboard before finishing and plays the reverse transition.
        rechargeTitleBar.setLeftImageview(this, R.drawable.titlebar_back,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.closeKeyboard(context, chargeMoneyEditText);// 关闭键盘
                        finish();
                        overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                    }
                });

        // 上个界面获取账户余额，在此赋值
        accountMoneyshow.setText(accountMoney);

        // 触摸输入框时隐藏软键盘
        chargeMoneyEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // The boolean from hideSoftInputFromWindow becomes the touch result, so whether
                // the EditText also handles the touch depends on that call.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });

    }

    /**
     * 各个 button 的点击事件监听
     */
    public void uiClick() {
        //充值/提现
        okbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no network the amount is never read and only the network error is shown.
                if (NetworkUtil.isNetwork(context)) {
                    // Empty input gets the minimum message for the current mode: 1 for recharge,
                    // 50 for withdrawal.
                    if (chargeMoneyEditText.getText().toString() == null || chargeMoneyEditText.getText().toString().equals("")) {
                        if (tag == chargeTag) {
                            MyDialog.showToast(context, "最低充值金额为1元");
                        } else {
                            MyDialog.showToast(context, "提现金额不能小于50元");
                        }
                        MyDialog.dismissProgressDialog();
                        return;
                    }
                    DebugLogUtil.d("xxm", "输入的钱" + chargeMoneyEditText.getText().toString());
                    // initDate parses with Float.valueOf, so text that is not a number ends here
                    // as a "please enter a correct amount" toast.
                    try {
                        initDate(chargeMoneyEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        MyDialog.showToast(context, "请输入正确的金额");
                    }
                } else {
                    MyDialog.netErrorShow(context);
                }
                // This runs after initDate returns, whether or not initDate showed a progress
                // dialog.
                MyDialog.dismissProgressDialog();
            }
        });

        // 当点击输入框之外的地方时，输入法隐藏
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Util.closeKeyboard(context, chargeMoneyEditText);
            }
        });
    }

    /**
     * 充值、提现
     * @param meonyString the meony string
     */
    public void initDate(String meonyString) {
        DebugLogUtil.d("xxm", "得到的钱" + meonyString);
        // Rebuilt from StaticData.data on every attempt, then extended with the amount key for the
        // chosen mode.
        chargeMeonyMap = StaticData.data(context);
        if (tag == chargeTag) {
            // Float.valueOf throws NumberFormatException on text it cannot parse. The button
            // listener checks for empty text and catches that exception.
            if (Float.valueOf(meonyString) < 1) {
                MyDialog.showToast(context, "最低充值金额为1元");
            } else {
                // Recharge sends the amount under "money", while withdrawal uses "Amount" in
                // initMoney.
                chargeMeonyMap.put("money", meonyString);
                if (isDonation) {
                    DebugLogUtil.d("Hammer", "/////////////////////");
                    // The flag is reset right after use, so a second recharge from this screen is
                    // sent without urlflag.
                    chargeMeonyMap.put("urlflag", "donation");
                    isDonation = false;
                }
                postMoney(ConstantData.chargeUrlID, chargeMeonyMap);
            }
        } else {
            /** 提现逻辑：
             * 若提现金额小于50元，提示 "提现金额不能小于50元"
             * 若提现金额大于可用余额，提示 "提现金额不能大于可用余额"
             * 若累积投资/累积充值达到40% (免手续费提现)
             * 若 提现金额+当日已提现金额 <= 50000 (免手续费提现)
             * 否则提示手续费，确认后：
             *      若用户已授权 直接提现
             *      若用户未授权 提示用户是否授权后台自动提现
             */
            float meony = Float.valueOf(meonyString);
            if (meony < 50) {
                MyDialog.showToast(context, "提现金额不能小于50元");
            } else {
                // The displayed balance string is parsed the same way, so a non-numeric balance
                // also ends in the caller's NumberFormatException toast.
                float aMoney = Float.valueOf(accountMoney);
                if (meony > aMoney) {
                    // 提现金额大于可用余额
                    MyDialog.showToast(context, "提现金额不能大于可用余额");
                } else if (bankCardBean == null) {
                    MyDialog.showToast(context, "银行卡信息获取失败，请稍后再试");
                } else {
                    // A flag of "1" means the 40% condition is met, and the withdrawal is sent
                    // with no daily cap check.
                    if (bankCardBean.getIsReachFortyPercent().equals("1")) {
                        DebugLogUtil.d("xxm", "满足40%");
                        initMoney(meonyString);
                    } else {
                        float getToDayWithDrawMoney = (float) bankCardBean.getToDayWithDrawMoney();
                        DebugLogUtil.d("xxm", "当日" + (getToDayWithDrawMoney + meony));
                        // Example: 48000 already withdrawn today plus 3000 gives 51000, which
                        // exceeds 50000 and opens the fee dialog; a 2000 request would total 50000
                        // and be sent directly.
                        if (getToDayWithDrawMoney + meony <= maxMoney) {
                            initMoney(meonyString);
                        } else {
                            // The original string is passed on, so the amount posted later is
                            // exactly what the user typed.
                            handlingMeonyDialog(meonyString);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the fee-free paths and by the authorized path after fee confirmation; it adds
     * "Amount" to the map built in initDate and posts it to the withdraw URL.
     */
    private void initMoney(String meonyString) {
        chargeMeonyMap.put("Amount", meonyString);
        postMoney(ConstantData.withdrawUrlID, chargeMeonyMap);
    }

    // 计算手续费（手续费=提现金额*0.2%+2元）
    private void handlingMeonyDialog(final String meonyString) {
        float Meony = Float.valueOf(meonyString);
        // Example: 10000 * 0.002 + 2 gives a fee of 22; for the 50 minimum the fee is 0.1 + 2 =
        // 2.1.
        final float handlingMeony = (float) (Meony * thousand_Two + 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("温馨提示");
        //不满足免费提现条件，提示需支付的手续费
        builder.setMessage("您不满足平台免费提现条件，需要支付提现手续费" + MethodTools.getDecimalFormat(String.valueOf(handlingMeony)) + "元(手续费=提现金额*0.2%+2元)，是否继续提现？");

        builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An auto-transfer flag of "1" sends the withdrawal at once; otherwise the user is
                // asked to authorize, and that request does not carry the amount.
                if (bankCardBean.getIsAutoTransferAuth().equals("1")) {// 说明用户已授权
                    initMoney(meonyString);
                } else {
                    // 说明用户未授权 提示用户是否授权后台提现
                    authorizationDialog();
                }
            }
        });

        // Cancel has an empty handler, so the dialog just closes and nothing is sent.
        builder.setNeutralButton("取消", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //用户未授权，弹窗 "是否授权继续提现？"
    private void authorizationDialog() {
        authorizationMessage = StaticData.data(context);
        authorizationMessage.put("urlflag", "withDrawReturn");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("是否授权继续提现？");
        builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming posts the authorization map built above, which adds urlflag
                // "withDrawReturn" to the base map.
                getAutoTransfer(ConstantData.authorizeAutoTransfer);
            }
        });

        builder.setNeutralButton("取消", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //后台授权提现
    @SuppressWarnings("serial")
    private void getAutoTransfer(int urlid) {
        // Unlike postMoney, a successful response here opens the payment page without finishing
        // this screen, and a non-zero code only dismisses the progress dialog.
        MyDialog.showProgressDialog(context);
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<OpenBean>() {
                            }.getType();
                            openBean = gson.fromJson(response.toString(), type);
                            DebugLogUtil.d("xxm", "openBean" + response.toString());
                            // Code 0 means msg holds the action, req and sign that
                            // YiBaoWebViewActivity needs; tag is added so that page knows the
                            // mode.
                            if (openBean.getCode() == 0) {
                                // 跳到易宝支付平台
                                bundle = new Bundle();
                                bundle.putString("action", openBean.getMsg().getAction());
                                bundle.putString("req", openBean.getMsg().getReq());
                                bundle.putString("sign", openBean.getMsg().getSign());
                                bundle.putInt("tag", tag);
                                toYiBaoIntent.putExtras(bundle);

                                MyDialog.dismissProgressDialog();
                                startActivity(toYiBaoIntent);
                                overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                            }
                            MyDialog.dismissProgressDialog();
                        } catch (Exception e) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<RandomBean>() {
                            }.getType();
                            RandomBean randomBean = gson.fromJson(response.toString(), type);
                            MyDialog.showToast(context, randomBean.getMsg());
                            MyDialog.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
                MyDialog.dismissProgressDialog();
            }
        }, authorizationMessage);

        // With no stored cookie the request is never queued, and the user sees the generic failure
        // toast.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
        } else {
            MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
        }
    }

    //充值、提现
    @SuppressWarnings({"unused", "serial"})
    private void postMoney(int urlid, LinkedHashMap<String, String> intentmap) {
        MyDialog.showProgressDialog(context);
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<OpenBean>() {
                            }.getType();
                            openBean = gson.fromJson(response.toString(), type);
                            DebugLogUtil.d("xxm", "openBean" + response.toString());
                            // On success this screen is finished, so leaving the payment page does
                            // not return to the form.
                            if (openBean.getCode() == 0) {
                                // 跳到易宝支付平台
                                bundle = new Bundle();
                                bundle.putString("action", openBean.getMsg().getAction());
                                bundle.putString("req", openBean.getMsg().getReq());
                                bundle.putString("sign", openBean.getMsg().getSign());
                                bundle.putInt("tag", tag);
                                toYiBaoIntent.putExtras(bundle);

                                MyDialog.dismissProgressDialog();
                                startActivity(toYiBaoIntent);
                                overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
                                finish();
                            } else {
                                if (tag == chargeTag) {
                                    MyDialog.showToast(context, "充值失败");
                                } else {
                                    MyDialog.showToast(context, "提现失败");
                                }
                            }
                            MyDialog.dismissProgressDialog();
                        } catch (Exception e) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<RandomBean>() {
                            }.getType();
                            RandomBean randomBean = gson.fromJson(response.toString(), type);
                            MyDialog.showToast(context, randomBean.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
                MyDialog.dismissProgressDialog();
            }
        }, intentmap);

        // Same cookie rule as getAutoTransfer: no cookie means nothing is sent.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
        } else {
            MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
        }
    }

    /*
     * 充值界面右上角的点击監聽
     */
    @Override
    public void onClick(View v) {
        // Serves only the three overlay menu buttons, whose listeners are attached only in
        // recharge mode.
        switch (v.getId()) {
            // Every menu action closes the overlay first, so it is not left open behind the next
            // screen.
            case R.id.btn_cancle:// 取消
                closeMenu();
                break;
            case R.id.btn_charge_help:// 帮助中心
                closeMenu();
                startHelpActivity();
                break;
            case R.id.btn_charge_recorde:// 充值记录
                closeMenu();
                startTransactionDetailActivity();
                break;
        }
    }

    /**
     * 开启交易明细页面
     */
    private void startTransactionDetailActivity() {
        // Record tag 101 is used here, while the withdrawal title bar passes 100.
        Intent intent = new Intent(context, RechageRecordeActivity.class);
        bundle = new Bundle();
        bundle.putInt(StaticData.RECORDETAG, 101);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    /**
     * 关闭充值页面右上角的弹窗
     */
    private void closeMenu() {
        // Hides the overlay only if it is currently visible, so extra calls are harmless.
        if (android.view.View.GONE != rl_menu_option.getVisibility()) {
            rl_menu_option.setVisibility(View.GONE);
        }
    }

    /** 开启充值帮助页面
     */
    private void startHelpActivity() {
        Intent helpIntent = new Intent(context, WebViewActivity.class);
        bundle = new Bundle();
        bundle.putInt(StaticData.WEBHELPURLTAG, 53);
        bundle.putString(StaticData.ADWEBVIEWTAG, "");
        // Uses the same extras as the hint span's handler, except that adURL is empty here.
        bundle.putString("adURL", "");
        helpIntent.putExtras(bundle);
        startActivity(helpIntent);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open menu overlay, and only a second press leaves the screen.
        if (rl_menu_option.getVisibility() != View.GONE) {
            rl_menu_option.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    //    获取提现银行卡信息
    @SuppressWarnings("serial")
    private void getBankData(int urlid, LinkedHashMap<String, String> intentmap) {
        // Fills bankCardBean, which the withdrawal checks in initDate depend on.
        MyDialog.showProgressDialog(context);
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<UserBankCardBean>() {
                            }.getType();
                            // On a parse exception the catch is empty, so bankCardBean keeps its
                            // previous value, or null.
                            bankCardBean = gson.fromJson(response.toString(), type);
                            DebugLogUtil.d("xxm ", "提现 bankCardBean:    " + response.toString());

                            MyDialog.dismissProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
                MyDialog.dismissProgressDialog();
            }
        }, intentmap);

        // The cookie is re-read from preferences on each fetch instead of reusing the value from
        // onCreate.
        userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
            // The progress dialog is dismissed right after queuing, so the form can be used before
            // the bank data arrives.
            MyDialog.dismissProgressDialog();
        } else {
            MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
            MyDialog.dismissProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up today's total and the flags again after returning
        // from the payment or record screens.
        if (tag == withdraw) {
            if (NetworkUtil.isNetwork(context)) {
                getBankData(ConstantData.getbankIdUrlID, userBackMessage);
            } else {
                MyDialog.netErrorShow(context);
            }
        }
    }

}
