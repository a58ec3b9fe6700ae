/*
 * Launch screen that plays a GIF once, then forwards the user to the next screen and finishes
 * itself. onCreate reads the stored login cookie and gesture key, clears an expired cookie, starts
 * location, records screen size and version in StaticData, and registers the push receiver. It
 * also posts a task that, when a network is up, sends device and location details to the update
 * endpoint. A reported new version with a non-empty download URL is saved to preferences. When the
 * GIF completes, judgeToNextActivity chooses the guide, ad, gesture-setup, gesture-unlock or
 * content screen from preferences. Pressing back twice within two seconds exits the process.
 */
package com.mitavia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.activity.ADActivity;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.DeblockingActivity;
import com.mitavia.activity.GuideViewActivity;
import com.mitavia.activity.SetGesturePasswordActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.jpush.ExampleUtil;
import com.mitavia.model.UpDataBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends Activity {
	private ZhimaApplication application;
	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Broadcast action the receiver filters on; intents with any other action are ignored in
	 * onReceive.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;

	/**
	 * Only the deblocking, gesture-setup and ad intents are built up front in initIntentActivity;
	 * the guide and content intents are created when they are used.
	 */
	private Intent toContentIntent,toguideIntent,toDeblockingActivityIntent,toSetGesturePasswordActivity,toADActivity;
	@SuppressWarnings("unused")
	private Context context;
	private Bundle bundle;
	@SuppressWarnings("unused")
	private Handler mHandler = new Handler();
	private GifImageView myGif;
	GifDrawable gifDrawable = null;
	/**
	 * An empty DeblockingKey means no gesture password is stored, and an empty userCookie means
	 * not logged in; judgeToContent routes on these two.
	 */
	private String DeblockingKey,userCookie,downloadUrl;
	private Long openTime;//用来判断aDActivity的展示时间
	private UpDataBean uodatabena;//用来存取检测升级的接口所返回的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// context must be set before initSharePreData, initScreenPrams and the preference write
		// below, since they all pass it on.
		context = this;
		initJPush();
		setContentView(R.layout.activity_main);
		myGif = (GifImageView) findViewById(R.id.gif2);
		initIntentActivity();
		initSharePreData();
		// This also stores the application instance that getVersionUpdateInfo later reads
		// latitude, longitude and address from.
		requestLocationStart();// 获取应用实例，主要用来进行定位开启
		// An expired cookie is cleared both in preferences and in the userCookie field that
		// judgeToContent() reads.
		userExpire();//基于密码流程，检测登录是否过期
		// Must run after initSharePreData, because it checks the userCookie field loaded there.
		initScreenPrams();//初始化手机加载出页面跳转所必须要的参数
		registerMessageReceiver(); // 用来获得推送信息
		
		try {
			Log.d("xxm","id" + Util.getChannel(context));
		} catch (Exception e) {
			Log.d("xxm","id 获取失败");
		}
		SharedPreferencesUtil.setInt(context, "mitavia", "limitErrorNum", 0);//解除手势密码流程的限制,将输入错误的密码剩余限制次数设置为0
		
		// The update check is posted rather than called, so it runs on the main thread after
		// onCreate returns; onDestroy removes it if it is still pending.
		mHandler.post(task);

		// Started last, so the completion callback that leaves this screen fires only after all
		// the state above is set.
		initGif();
	}
	

	/**
	 * 初始化参数:初始化手机 屏幕的宽高，：将所持变量初始化成 一个固定格式的变量
	 * */
	private void initScreenPrams() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		@SuppressWarnings("deprecation")
		WindowManager wm = this.getWindowManager();
		StaticData.setScreenWidth(wm.getDefaultDisplay().getWidth());
		StaticData.setScreenHeight(wm.getDefaultDisplay().getHeight());
		StaticData.APPCURVERSIONVALUE=Util.getVersionName(context);
	}

	/**
	 * 用来检测登录是否过期
	 * */
	private void userExpire() {
		// Skipped for an empty cookie, and also when MethodTools.getCookieMap returns null, so the
		// stored cookie is then left as is.
		if(!TextUtils.isEmpty(userCookie)) {
			HashMap<String,String> cookieMap = MethodTools.getCookieMap(userCookie);
			if(cookieMap != null) {
				boolean expired = MethodTools.isExpired(cookieMap);
				if(expired) {
					SharedPreferencesUtil.setString(this, "mitavia", "userCookie", "");
					userCookie = "";
				}
			}
		}
		
	}

	/**
	 * 获取应用实例，主要用来进行定位开启
	 * */
	private void requestLocationStart() {
		application = (ZhimaApplication) getApplication();
		application.mLocationClient.start();
	}
	/**
	 * 用来初始化 intent 用来初始化将要启动几个activty 在开始的时候，实例化这些
	 * 在需要的时候拿来用否则瞬闪另一个界面
	 * */
	private void initIntentActivity() {
		toDeblockingActivityIntent = new Intent(this, DeblockingActivity.class);
		toSetGesturePasswordActivity = new Intent(this,SetGesturePasswordActivity.class);
		toADActivity = new Intent(this,ADActivity.class);
	}

	/**
	 * 初始化sharePre 中存对本APP 所在的手机 的配置
	 * */
	private void initSharePreData() {
		// An empty string is the default, so a missing preference reads the same as an unset
		// gesture or a logged-out user.
		DeblockingKey = SharedPreferencesUtil.getString(context,"mitavia", StaticData.GESTURE_KEY, "");
		userCookie = SharedPreferencesUtil.getString(context,"mitavia", "userCookie", "");
	}
	
	/**
	 * 初始化JPush。
	 */
	private void initJPush() {
		JPushInterface.init(getApplicationContext());
	}
	
	/**
	 * 从本页面跳转到   指南 页面
	 * */
	private void toGuideView() {
		Bundle bundle = new Bundle();
		bundle.putString(StaticData.BUNDLE_TAG, "loading");
		toguideIntent = new Intent(this, GuideViewActivity.class);
		toguideIntent.putExtras(bundle);
		startActivity(toguideIntent);
		// Finishing here keeps back navigation from returning to the splash screen.
		finish();
	}


	@Override
	protected void onPause() {
		JPushInterface.onPause(context);
		super.onPause();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onResume() {
		JPushInterface.onResume(context);
		super.onResume();
	}

	/**
	 * 初始化gifView    利用第三方jar包加载gif，播放完成后跳转页面
	 * */
	private void initGif() {
		try {
			gifDrawable = new GifDrawable(getResources(), R.raw.untitled1);
			// A loop count of 1 plays the animation once, so onAnimationCompleted fires a single
			// time and the routing runs once.
			gifDrawable.setLoopCount(1);
			myGif.setImageDrawable(gifDrawable);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gifDrawable.addAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationCompleted() {
				judgeToNextActivity();
			}
		});
	}
	/**
	 * 判断跳转哪个页面
	 * */
	protected void judgeToNextActivity() {
		// The flag key includes the version name, so each version has its own flag; for version
		// "2.1" the key is "SPLASH_GUAID_TIME2.1". A version with no stored flag reads false and
		// goes to the guide.
		boolean isSplashTime = SharedPreferencesUtil.getBoolean(context, "mitavia", "SPLASH_GUAID_TIME"+Util.getVersionName(context), false);
		if(!isSplashTime) {// 如果当前版本未启动过APP ，就跳转到指南页面 否则从这个页面跳转出去
			toGuideView();
		}else {
			judgeToContent();
		}
		DebugLogUtil.d("Hammer", "--------------judgeToNextActivity-----------------");
	}
	
	//如果上次打开的时间不是同一天，那么展示  ADActivity ；否则按登录和手势密码状态跳转
	private void judgeToContent() {
		// When nothing has been stored the default 0L is used, so the epoch is compared with the
		// current time.
		openTime = SharedPreferencesUtil.getLong(context, "mitavia", "openTime", 0L);
		if (MethodTools.isSameDay(openTime, System.currentTimeMillis())) {
			// The branches check the cookie first: logged in without a gesture goes to setup, with
			// gotoTag 0; logged in with a gesture goes to unlock, with tag 0; an empty cookie goes
			// to content, whatever the gesture key holds.
			if (!TextUtils.isEmpty(userCookie) && TextUtils.isEmpty(DeblockingKey)) {// 已登录但未设置手势密码，跳转到设置手势密码
				bundle = new Bundle();
				bundle.putInt("gotoTag", 0);
				toSetGesturePasswordActivity.putExtras(bundle);
				startActivity(toSetGesturePasswordActivity);
			} else if (!TextUtils.isEmpty(userCookie) && !TextUtils.isEmpty(DeblockingKey)) {
				bundle = new Bundle();
				bundle.putInt("tag", 0);
				toDeblockingActivityIntent.putExtras(bundle);
				startActivity(toDeblockingActivityIntent);
			}else {
				toContentIntent = new Intent(this, ContentActivity.class);
				startActivity(toContentIntent);
			}
		} else {
			startActivity(toADActivity);
		}
		// Runs after every branch, so this activity always ends once the next screen is started.
		finish();
	}

	@Override
	protected void onDestroy() {
		gifDrawable.recycle();
		// Removes the update task if it has not run yet, so it does not start after the activity
		// is gone.
		mHandler.removeCallbacks(task);
		// Pairs with registerReceiver in registerMessageReceiver, called from onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	/*
	 * 注册接收 jpush 给APP发送的消息的接收机
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only sets delivery order for ordered broadcasts; normal broadcasts ignore
		// it.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	/*
	 * 用于jpush给APP推送消息的接收机
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	//检测更新开始
	/**
	 * 有网络连接时获取升级信息
	 */
	Runnable task = new Runnable() {

		@Override
		public void run() {
			// Without a connection no request is made and nothing is retried.
			if (NetworkUtil.isConnected(MainActivity.this)) {
				getVersionUpdateInfo();
			}
		}
	};
	
	/** 检测升级 */
	private void getVersionUpdateInfo() {
		// A LinkedHashMap keeps the fields in the order they are added below.
		LinkedHashMap<String, String> intentmap = StaticData.data(context);
		intentmap.put("deviceId", Util.getIMEI(context));
		intentmap.put("mac", Util.getMacAddress(context));
		intentmap.put("phone_model", Build.MODEL);
		intentmap.put("system_version", android.os.Build.VERSION.RELEASE);
		intentmap.put("uuid", Util.getMyUUID(context));
		// Location fields are sent only once the location client has filled in a non-empty
		// address. The single-argument URLEncoder.encode uses the platform default charset.
		if(!TextUtils.isEmpty(application.address)) {
			intentmap.put("latitude",application.latitude);
			intentmap.put("longitude",application.longitude);
			intentmap.put("address",URLEncoder.encode(application.address));
			DebugLogUtil.d("Hammer", "上传位置数据");
		}
		intentmap.put("versionName", Util.getVersionName(context));
		intentmap.put("channel", Util.getChannel(context));
		DebugLogUtil.d("xxm","main " + intentmap.toString());
		PostData(ConstantData.updataUrlID, intentmap);
	}

	/**
	 * @param urlid  URL
	 * @param intentmap  POST请求附加参数
	 */
	private void PostData(int urlid, LinkedHashMap<String, String> intentmap) {
		// The URL is resolved from updataUrlID, and intentmap goes along as the POST parameters.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<UpDataBean>() {
								}.getType();
								DebugLogUtil.d("Hammer", "升级信息:"+response.toString());
								// Any exception while parsing or reading the bean is caught below,
								// leaving the stored update preferences unchanged.
								uodatabena = gson.fromJson(response.toString(), type);
								downloadUrl=uodatabena.getUrl();
								// Code 0 marks a new version, but the flag and URL are saved only
								// when the URL is non-empty. Other codes change nothing, and an
								// earlier stored flag stays.
								if (uodatabena.getCode()==0) {//有新版
									DebugLogUtil.d("xxm2","uodatabena.getCode() " + uodatabena.getCode());
								    if(!TextUtils.isEmpty(downloadUrl)) {//downloadUrl  如果不为空那么久标记新版的下载地址，在展示APK下载的弹框时候 使用
								    	SharedPreferencesUtil.setBoolean(context, "mitavia", "IS_NEW_VERSION", true);
								    	SharedPreferencesUtil.setString(context, "mitavia", "IS_NEW_VERSION_DOWNLOAD_URL", downloadUrl);
								    }
								} 
							} catch (Exception e) {
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}, intentmap);
		// The request is queued on the shared queue from VolleyUtil, and the listeners above run
		// when it completes.
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}
	/*************************************************
	 *  检测更新结束
	 *  
	 *************************************************/
	/*************************************************
	 *  监听到回退事件
	 *  
	 *************************************************/
	private static Boolean isExit = false;
	/**
	 * isExit is static, so the two-press window is shared by every instance of this activity.
	 * Every key returns false, and back is handed to exitBy2Click.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}
	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// The first press sets isExit and starts a timer that clears it after 2000 ms. A second
		// press inside that window finishes the activity and calls System.exit(0), ending the
		// whole process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

}
