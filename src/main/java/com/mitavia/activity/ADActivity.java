/*
 * Runs a launch screen that shows a cached advertising image for a few seconds before moving on to
 * the next screen. onCreate reads the cached image URL, link and modify time, plus the login
 * cookie and gesture key, from shared preferences, and always sends a request for newer ad data.
 * That response only rewrites preferences and fields, so a new image appears on a later launch. If
 * the device is offline or no image URL is cached, it forwards at once. Otherwise a delayed
 * runnable forwards after 3 s while a countdown updates a skip label; tapping the image opens a
 * web view and the close button forwards early.
 */
package com.mitavia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.LruCachImage.ImageFactroy;
import com.mitavia.R;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.BootPageBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ADActivity extends Activity {

    /**
     * Created during field initialization on the main thread, so the delayed runnable runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    private MyRunnable myRunnable;

    private LinearLayout adClose;
    private TextView adCountdownText;
    private ImageView ADiamgeView;
    private Time time;
    private Context context;

    private Intent toContentIntent;
    private Bundle bundle;
    private Intent toDeblockingActivityIntent;
    private Intent toSetGesturePasswordActivity;
    private Intent toWebViewActivity;

    private String userCookie;
    private String DeblockingKey;
    private String bootPageImageUrl;
    private String bootPageHref;
    private long modifyTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad);
        context = this;
        bundle = getIntent().getExtras();
        // An empty default means no gesture password is stored, which toContent uses to choose the
        // set-password screen.
        DeblockingKey = SharedPreferencesUtil.getString(context, "mitavia", StaticData.GESTURE_KEY, "");
        toDeblockingActivityIntent = new Intent(ADActivity.this, DeblockingActivity.class);
        toSetGesturePasswordActivity = new Intent(ADActivity.this, SetGesturePasswordActivity.class);
        userCookie = SharedPreferencesUtil.getString(context,"mitavia","userCookie","");
        bootPageImageUrl = SharedPreferencesUtil.getString(context,"mitavia",StaticData.BOOTPAGEIMAGE_URL,"");
        bootPageHref = SharedPreferencesUtil.getString(context,"mitavia",StaticData.BOOTPAGEIMAGE_HREF,"");
        // A default of -1 makes any server modifyTime of 0 or more count as newer in the response
        // check.
        modifyTime = SharedPreferencesUtil.getLong(context,"mitavia",StaticData.BOOTPAGEIMAGE_MODIFYTIME,-1);
        // Sent on both branches, before the decision below, so the response may arrive after this
        // activity has finished.
        getADMsgFromServer();
        // Without a network connection or a cached URL there is nothing to show, so the ad views
        // and timers are never created.
        if(!NetworkUtil.isConnected(this) || TextUtils.isEmpty(bootPageImageUrl)){
            toContent();
        }else{
            myRunnable = new MyRunnable();
            time = new Time(4000, 1000);
            initUI();
            ImageFactroy factroy = ImageFactroy.getInstance(context);
            // pic_ad is shown if the cached URL cannot be loaded.
            factroy.getBitmap(bootPageImageUrl, ADiamgeView, R.drawable.pic_ad);
            // Auto-forwards after 3 s. The click handlers and onDestroy cancel this, so toContent
            // does not run twice.
            handler.postDelayed(myRunnable, 3000);
            time.start();
            // Stores "openTime" only when the ad is actually shown.
            SharedPreferencesUtil.setLong(ADActivity.this, "mitavia", "openTime", System.currentTimeMillis());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because the no-ad branch leaves myRunnable and time null.
        if (myRunnable != null) {
            handler.removeCallbacks(myRunnable);
        }
        if (time != null) {
            time.cancel();
        }
    }

    private void initUI() {
        ADiamgeView = (ImageView) findViewById(R.id.adImageView);
        adClose = (LinearLayout) findViewById(R.id.ad_close_Layout);
        adCountdownText = (TextView) findViewById(R.id.ad_CountdownText);
        uiOnClock();
    }

    private void uiOnClock() {
        ADiamgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the pending forward first; otherwise toContent would also start its
                // screen after the web view opens.
                handler.removeCallbacks(myRunnable);
                time.cancel();
                toWebViewActivity = new Intent(ADActivity.this,WebView_AD_Activity.class);
                bundle = new Bundle();
                bundle.putInt(StaticData.WEBHELPURLTAG,72);
                bundle.putString(StaticData.ADWEBVIEWTAG,"");
                // Passes the cached link under WELCOMEADTAG with a fixed int tag and an empty
                // ADWEBVIEWTAG string.
                bundle.putString(StaticData.WELCOMEADTAG, bootPageHref);
                toWebViewActivity .putExtras(bundle);
                ADActivity.this.startActivity(toWebViewActivity );
                finish();
            }
        });

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(myRunnable);
                time.cancel();
                toContent();
            }
        });
    }


    private void toContent() {
        // Routing example: a cookie plus a gesture key goes to the unlock screen with tag 0. A
        // cookie without a key goes to gesture setup with gotoTag 0. No cookie goes straight to
        // the content screen.
        if (!TextUtils.isEmpty(userCookie) && !TextUtils.isEmpty(DeblockingKey)) {
            bundle = new Bundle();
            bundle.putInt("tag", 0);
            toDeblockingActivityIntent.putExtras(bundle);
            ADActivity.this.startActivity(toDeblockingActivityIntent);
        } else if (!TextUtils.isEmpty(userCookie) && TextUtils.isEmpty(DeblockingKey)) {
            bundle = new Bundle();
            bundle.putInt("gotoTag", 0);
            toSetGesturePasswordActivity.putExtras(bundle);
            ADActivity.this.startActivity(toSetGesturePasswordActivity);
        } else {
            toContentIntent = new Intent(ADActivity.this, ContentActivity.class);
            ADActivity.this.startActivity(toContentIntent);
        }
       // Finishes in all three cases, so Back does not return to this screen.
       finish();
    }

    //获取服务器广告信息
    private void getADMsgFromServer() {
        DebugLogUtil.d("xxm","请求广告数据");
        // Starts from the common parameters in StaticData.data and adds the cached modify time and
        // screen size, so the server can compare versions.
        LinkedHashMap<String, String> adintentmap = StaticData.data(context);
        adintentmap.put("modifyTime",String.valueOf(modifyTime));
        adintentmap.put("width",String.valueOf(StaticData.getScreenWidth()));
        adintentmap.put("height",String.valueOf(StaticData.getScreenHeight()));
        getADmessage(ConstantData.bootPageID, adintentmap);
    }

    //请求广告信息
    private void getADmessage(int urlid, LinkedHashMap<String, String> intentmap) {
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            DebugLogUtil.d("A_D", "广告数据" + response);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<BootPageBean>() {
                                }.getType();
                                BootPageBean bootPageBean = gson.fromJson(response.toString(), type);
                                // Code 0 marks an update, but it is saved only if its modify time
                                // is newer than the cached one. Every other path, including parse
                                // or null-message exceptions, sets ISNEWIMAGE to false.
                                if (bootPageBean.getCode() == 0) {    //code:0----有更新
                                    DebugLogUtil.d("A_D", "新时间" + bootPageBean.getMsg().getModifyTime());
                                    if (bootPageBean.getMsg().getModifyTime() > modifyTime) {
                                        seaveBootPage(bootPageBean);
                                    }else{
                                        SharedPreferencesUtil.setBoolean(context,"mitavia",StaticData.ISNEWIMAGE,false);
                                    }
                                } else {
                                    DebugLogUtil.d("A_D", "服务器图片没有更新处理");
                                    SharedPreferencesUtil.setBoolean(context,"mitavia",StaticData.ISNEWIMAGE,false);
                                }
                            } catch (Exception e) {
                                SharedPreferencesUtil.setBoolean(context,"mitavia",StaticData.ISNEWIMAGE,false);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
               // A network error is treated like "no update" and clears the new-image flag.
               SharedPreferencesUtil.setBoolean(context,"mitavia",StaticData.ISNEWIMAGE,false);
            }
        }, intentmap);
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
    }

    //保存广告数据
    private void seaveBootPage(BootPageBean bootPageBean) {
        // Persists the new values for the next launch and then mirrors them in the fields; the
        // image already requested in onCreate is not reloaded.
        SharedPreferencesUtil.setString(context,"mitavia",StaticData.BOOTPAGEIMAGE_URL,bootPageBean.getMsg().getImg());
        SharedPreferencesUtil.setString(context,"mitavia",StaticData.BOOTPAGEIMAGE_HREF,bootPageBean.getMsg().getHref());
        SharedPreferencesUtil.setLong(context,"mitavia",StaticData.BOOTPAGEIMAGE_MODIFYTIME,bootPageBean.getMsg().getModifyTime());
        DebugLogUtil.d("xxm","保存时间"+bootPageBean.getMsg().getModifyTime());
        bootPageImageUrl = bootPageBean.getMsg().getImg();
        bootPageHref = bootPageBean.getMsg().getHref();
        modifyTime = bootPageBean.getMsg().getModifyTime();
        // Set only after all three values are saved, marking that a newer image is now cached.
        SharedPreferencesUtil.setBoolean(context,"mitavia",StaticData.ISNEWIMAGE,true);
    }


    public class MyRunnable implements Runnable {

        @Override
        public void run() {
            toContent();
        }
    }


    class Time extends CountDownTimer {

        public Time(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Empty because forwarding is done by the runnable scheduled at 3 s, before this 4 s timer
         * would end.
         */
        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 2999 ms shows "跳过 2"; the label
            // goes 3, 2, 1 before the 3 s forward.
            adCountdownText.setText("跳过 " + millisUntilFinished / 1000);

        }

    }
}
