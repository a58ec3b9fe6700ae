/*
 * Runs the change-login-password screen. On create it reads a saved user cookie, binds the views
 * and starts a captcha load: a background thread downloads the image, and a handler shows it and
 * then asks the server for a random message. That message, kept in the static LOGIN_RANDOM_MSG, is
 * the key used to AES-encrypt the old and new passwords. On confirm the inputs are checked in
 * order, the encrypted values and the typed captcha are posted, and a reply code of 0 closes the
 * screen. Both requests send the first segment of imageCookie joined to userCookie.
 */
package com.mitavia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.RegBean;
import com.mitavia.tools.AESUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.ImageUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every screen action is wired in onCreate, so views must be bound by initUI before uiOnclick
 * runs.
 */
public class AmendLogingPasswordActivity extends SlideBaseActivity {
   private LinearLayout rootLayout;
    private ImageView setingClose;
    private EditText oldPassWordEdit;
    private EditText newPassWordEdit;
    private EditText newPassWordEditAgain;
    private EditText verificationCodeEdit;
    private Button setingOkBtn;
    private TextView verificationCodeButton;
    private String oldPassword;
    private String newPassword;
    private String AgainNewPassword;
    private String verificationCode;
    private Context context;
    private ImageView verificationImageView;
    private Handler pic_hdl;
    /**
     * Loaded from the "islogin" preference each time a captcha image arrives; only the text before
     * its first ';' is sent.
     */
    private String imageCookie = "";
    private String encryptionOldPassword = null;
    private String encryptionnewPassWordEdit = null;
    /**
     * Static, so its value is shared across instances of this screen. It is written only when the
     * random-message request succeeds and stays empty until that reply arrives.
     */
    private static String LOGIN_RANDOM_MSG = "";
    private String userCookie = "";//重要 所有接口的cookie
    /**
     * Written from the Set-Cookie header of the random-message reply.
     */
    private String foregtCookie = ""; //获取验证码刷新的cookie
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_loging_password);
        context = this;
        initStatusBarTint(R.color.bg_status_bar_blue_3D);
        // An empty default means both requests later go out without setting a cookie.
        userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
        DebugLogUtil.d("xxm", "修改密码进入 读取保留  userCookie");
        initUI();
        uiOnclick();
        // The first captcha load happens here; each tap on the image starts another.
        initVerificationCodeData();
    }

    private void initUI(){
        rootLayout = (LinearLayout)findViewById(R.id.setingActicity_rootLayout);
        setingClose = (ImageView)findViewById(R.id.setingActicity_close);
        oldPassWordEdit = (EditText)findViewById(R.id.seting_oldpassword_editText);
        newPassWordEdit = (EditText)findViewById(R.id.seting_newpassword_editText);
        newPassWordEditAgain = (EditText)findViewById(R.id.seting_oldpassword_again_editText);
        verificationCodeEdit = (EditText)findViewById(R.id.seting_verificationCode_editText);
        setingOkBtn = (Button)findViewById(R.id.seting_ok_button);
        verificationCodeButton = (TextView)findViewById(R.id.registered_verificationCode_button);
        verificationImageView = (ImageView)findViewById(R.id.seting_verificationImageView);
    }

    private void uiOnclick(){
        setingClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
            }
        });

        verificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new image makes the typed code stale, so the field is cleared before
                // reloading.
                verificationCodeEdit.setText("");
                initVerificationCodeData();
            }
        });

        setingOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPassword = oldPassWordEdit.getText().toString();
                newPassword = newPassWordEdit.getText().toString();
                AgainNewPassword = newPassWordEditAgain.getText().toString();
                verificationCode = verificationCodeEdit.getText().toString();
                // The checks run in this order and the first failure shows a toast and stops. Only
                // the repeated password goes through isPassword, but the equality check that
                // follows means the new password meets the same rule.
                if (TextUtils.isEmpty(oldPassword)) {
                    MyDialog.showToast(context, "原始密码不能为空");
                }else if(TextUtils.isEmpty(newPassword)){
                    MyDialog.showToast(context, "新密码不能为空");
                }else if(TextUtils.isEmpty(AgainNewPassword)){
                    MyDialog.showToast(context, "确认密码不能为空");
                }else if(!MethodTools.isPassword(AgainNewPassword)){
                    MyDialog.showToast(context, getResources().getString(R.string.erry_re_password_length));
                }else if(!AgainNewPassword.equals(newPassword)){
                    MyDialog.showToast(context, "输入的密码不相同，请重新输入");
                }else if (TextUtils.isEmpty(verificationCode)) {
                    MyDialog.showToast(context, "验证码不能空");
                } else {
                    // Both passwords use the server's random message as key. If the message has
                    // not arrived yet it is empty, and the branch below shows the failure toast
                    // instead of sending.
                    encryptionOldPassword = AESUtil.encryption(oldPassword,LOGIN_RANDOM_MSG);
                    encryptionnewPassWordEdit = AESUtil.encryption(newPassword,LOGIN_RANDOM_MSG);
                    if (TextUtils.isEmpty(LOGIN_RANDOM_MSG) || TextUtils.isEmpty(encryptionOldPassword)) {
                        MyDialog.showToast(context, "操作失败,请稍后再试");
                    } else {
                        if (TextUtils.isEmpty(LOGIN_RANDOM_MSG) || TextUtils.isEmpty(encryptionnewPassWordEdit)) {
                            MyDialog.showToast(context, "操作失败,请稍后再试");
                        }else {
                            // The common request fields from StaticData.data are extended with the
                            // form values. The confirmation field reuses the encrypted new
                            // password, since equality was already checked.
                            LinkedHashMap<String, String> posttmap = StaticData.data(context);
                            posttmap.put("oldUserPass", encryptionOldPassword);
                            posttmap.put("newUserPass", encryptionnewPassWordEdit);
                            posttmap.put("ensureNewUserPass", encryptionnewPassWordEdit);
                            posttmap.put("randomCode", verificationCode);
                            requestPostData2(ConstantData.updPsdUrlId,posttmap);
                        }
                    }
                }
            }
        });

    }
    //发送数据接口
    private void requestPostData2(int urlid,LinkedHashMap<String, String>  intentmap){
        // Each reply is parsed into a RegBean. Code 0 shows the server message and closes the
        // screen; any other code only shows the message, so the user can retry.
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid,null),
                new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                Gson REGgson = new Gson();
                Type logtype = new TypeToken<RegBean>() {
                }.getType();
                RegBean  logtypeBean = REGgson.fromJson(response.toString(), logtype);
                DebugLogUtil.d("xxm9", "123" + response.toString());
                if (logtypeBean.getCode() == 0) {
                    MyDialog.showToast(context, logtypeBean.getMsg());
                    finish();
                    overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out); //关闭向右进入动画
                }else {
                    MyDialog.showToast(context, logtypeBean.getMsg());
                }
                MyDialog.dismissProgressDialog();
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network or server failure leaves the form as it is, so the user can submit
                // again.
                MyDialog.showToast(context, "操作失败! 可能是网络原因，稍后再试试");
            }
        },intentmap);

        // The cookie header is the first ';' segment of imageCookie plus userCookie. For example,
        // "A=1; Path=/" gives "A=1;" followed by userCookie. An empty imageCookie splits to one
        // empty element, so the header then starts with ';'.
        String [] arrayStr = imageCookie.split(";");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(arrayStr[0]+";"+userCookie);
        }

        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
    }

    /**
     * Fetches the random message that serves as the encryption key. The parseNetworkResponse
     * override runs before the listener and stores the reply's Set-Cookie header.
     */
    private void requestNetworkData2(int urlid,LinkedHashMap<String, String>  intentmap){
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid,null),
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<RandomBean>() {
                    }.getType();
                    RandomBean randomBean = gson.fromJson(response.toString(), type);
                    // This becomes the key for the next submit. A failed request leaves the
                    // previous value unchanged.
                    LOGIN_RANDOM_MSG = randomBean.getMsg();
                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        },intentmap){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> superResponse = super.parseNetworkResponse(response);
                Map<String, String> responseHeaders = response.headers;
                foregtCookie = responseHeaders.get("Set-Cookie");
                return superResponse;
            }
        };
        // Closes the progress dialog opened in initVerificationCodeData once the image is shown,
        // without waiting for this request.
        MyDialog.dismissProgressDialog();
        String [] arrayStr = imageCookie.split(";");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequest.setSendCookie(arrayStr[0]+";"+userCookie);
        }
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);

    }

    /**
     * Without a network only the error is shown, and no image or key is fetched.
     */
    private void initVerificationCodeData(){
        if (NetworkUtil.isNetwork(context)) {
            // Created on the calling thread, which is the UI thread here (onCreate or a click).
            // handleMessage therefore touches views safely.
            pic_hdl = new PicHandler();
            MyDialog.showProgressDialog(context);
            Thread t = new LoadPicThread();
            t.start();
        }else {
            MyDialog.netErrorShow(context);
        }
    }

    /**
     * Downloads the captcha off the main thread, then passes the bitmap to the handler with what =
     * 0.
     */
    class LoadPicThread extends Thread {
        @Override
        public void run(){
            Bitmap img = ImageUtil.getUrlImage(context, DataInterface.url(ConstantData.picVerifyUrlId,null));
            Message msg = pic_hdl.obtainMessage();
            msg.what = 0;
            msg.obj = img;
            pic_hdl.sendMessage(msg);
        }
    }

    /**
     * Runs on the UI thread in this order: show the image, clear the input, read the image cookie,
     * then request the key. The key request follows each image load, so every refresh also renews
     * the key.
     */
    class PicHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Bitmap myimg = (Bitmap)msg.obj;
            verificationImageView.setImageBitmap(myimg);
            verificationCodeEdit.setText("");
            imageCookie = SharedPreferencesUtil.getString(context, "mitavia", "islogin", "");
            // Passes 61 and null as the URL id and parameters for the random-message request.
            requestNetworkData2(61, null);
        }
    }

    // 监听当用户按下回退按键时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same animation as the close button. The method returns
        // true for every key, so all key presses are consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out); //关闭向右进入动画
        }
        return true;
    }

}
