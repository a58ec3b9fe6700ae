/*
 * Drives the login screen: whenever the screen starts it fetches a captcha image and a random key,
 * encrypts the password with that key, and posts the credentials plus device details to the login
 * endpoint. onStart calls initData, which downloads the image on a worker thread and hands it to
 * PicHandler on the main thread; the handler then requests the random key, kept in the static
 * LOGIN_RANDOM_MSG. The session cookie from the login response is held in imageCookie and in the
 * "mitavia" preferences, and getMemberInfo sends it to load the profile before opening
 * SetGesturePasswordActivity. Login failures re-enable the button and fetch a fresh image and key.
 */
package com.mitavia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.RegBean;
import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.AESUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.ImageUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *	登录界面
 */

public class LoginActivity extends Activity implements Response.ErrorListener, Response.Listener<JSONObject>{

	private RelativeLayout rootLayout;
	private Button btnOk;
	private LinearLayout registerLayout;
	private Context context;
	private String userName;
	private EditText userNameEditText;
	private EditText passWordEditText;
	private TextView forgetPasswordText;
	/**
	 * Key for AESUtil.encryption of the password, filled from the random-code response in
	 * requestNetworkData2. Being static it outlives this activity, and login is refused while it
	 * is still empty.
	 */
	private static String LOGIN_RANDOM_MSG = "" ;
	private Intent toZhimaIntent;
	private Intent toRegister;
	private Intent toSetGesturePasswordActivity;
	private Intent toForgetPasswordActivity;
	private Intent toContentIntent;
	private Intent toDeblockingActivityIntent;
	private String password;
	private ImageView verificationImageView;
	private EditText verificationEditText;
	private Handler pic_hdl;
	private ImageView loginclose;
	private ImageView codeConditionView;

	JsonObjectPostRequestDemo jsonObjectPostRequest;
	private String verification;
	private JsonObjectRequest jsonObjectRequest = null;
	/**
	 * Session cookie. PicHandler reads it from the "islogin" preference, the login response's
	 * Set-Cookie header replaces it, getMemberInfo reloads it from "userCookie", and
	 * delUserMessage sets it to null. Requests attach it only when it is non-empty.
	 */
	private String imageCookie = "";
	private static final String USER_PHONE = "userPhone";
	private static final String USER_PASS = "userPass";
	private static final String RANDOM_CODE = "randomCode";
	private ZhimaApplication app;
	private Bundle bundle;
	private memberInfoBean memberInfo;
	private String registrationID;
	private String encryptedPassword;
	private static final int TAG_LOGIN_RANDOM = 1;//动态随机码接口
	private static final int TAG_LOGIN = 2;//登录
	/**
	 * Set to 1 when the activity starts with no extras, otherwise to the "fromTag" extra, which
	 * Bundle.getInt reads as 0 if that key is absent. A value of 0 leads back to
	 * DeblockingActivity and inverts the register flag; any other value leads to ContentActivity.
	 */
	private int fromTag ;
	/**
	 * Set once the login call reports code 0; from then on parseNetworkResponse returns null
	 * instead of parsing. delUserMessage resets it to false.
	 */
	private boolean isLoging  = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loging);
		context = this;
		app = (ZhimaApplication)getApplication();
		bundle = getIntent().getExtras();
		if(bundle==null){
			fromTag = 1;
			DebugLogUtil.d("xxm", "fromTag"+fromTag);
		}else{
			fromTag = bundle.getInt("fromTag");
			DebugLogUtil.d("xxm", "fromTag"+fromTag);
		}
		toRegister = new Intent(context, RegisterZhiMaActivity.class);
		toForgetPasswordActivity = new Intent(context, ForgetPasswordActivity.class);
		toSetGesturePasswordActivity = new Intent(context, SetGesturePasswordActivity.class);
		toZhimaIntent = new Intent(context,ContentActivity.class);
		toContentIntent = new Intent(this, ContentActivity.class);
		toDeblockingActivityIntent = new Intent(this, DeblockingActivity.class);
		// The login form sends this value and trims it, so the default keeps trim() from meeting
		// null.
		registrationID = SharedPreferencesUtil.getString(context, "mitavia", "registrationId", "");
		initUI();
		// Only listeners are attached here; the captcha and key are first loaded in onStart, which
		// runs after onCreate.
		uiClick();
	}



	/**
	 * 初始化视图控件
	 */

	private void initUI(){


		btnOk = (Button)findViewById(R.id.login_ok_button);
		userNameEditText = (EditText)findViewById(R.id.login_userName_editText);
		passWordEditText = (EditText)findViewById(R.id.login_password_editText);
		verificationEditText = (EditText)findViewById(R.id.login_verification_editText);
		forgetPasswordText = (TextView)findViewById(R.id.login_forgetPasswordText);
		verificationImageView = (ImageView)findViewById(R.id.verificationImageView);
		rootLayout = (RelativeLayout)findViewById(R.id.logingroot_layout);
		loginclose = (ImageView)findViewById(R.id.login_close);
		registerLayout = (LinearLayout)findViewById(R.id.Loging_registerLayout);
		codeConditionView = (ImageView)findViewById(R.id.code_condition_ImageView);
		// The watcher checks the captcha with the server as the user types.
		verificationEditText.addTextChangedListener(new EditChangedListener());

	}
	/**
	 * Checks the typed captcha once it reaches charMaxNum characters. Typing the fourth character
	 * sends randomCode to the alidatecodeId endpoint, and verificationCode then shows a tick or an
	 * error icon; with three or fewer characters the indicator is hidden. Each later keystroke at
	 * length four or more sends another check.
	 */
	class  EditChangedListener  implements TextWatcher {
		private CharSequence temp;
		private  int editStart;
		private int editEnd;
		private final int charMaxNum = 4;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the sequence seen before the edit; afterTextChanged tests its length.
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			/** 得到光标开始和结束位置*/
			editStart = verificationEditText.getSelectionStart();
			editEnd = verificationEditText.getSelectionEnd();
			if (temp.length() >= charMaxNum) {
				LinkedHashMap<String, String> intentmap = StaticData.data(context);
				intentmap.put("randomCode", verificationEditText.getText().toString());
				verificationCode(ConstantData.alidatecodeId, intentmap);
			}else{
				codeConditionView.setVisibility(View.GONE);
			}

		}
	}
	private void uiClick(){
		
		forgetPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				bundle.putInt("fromtag", 0);
				toForgetPasswordActivity.putExtras(bundle);
				startActivity(toForgetPasswordActivity);
				overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
			}
		});
		verificationImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//动态随机码
				verificationEditText.setText("");
				// Clearing "islogin" makes PicHandler read an empty value into imageCookie, so the
				// next random-code request goes out without a cookie.
				SharedPreferencesUtil.setString(context, "mitavia", "islogin", "");
				initData();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = userNameEditText.getText().toString();
				password = passWordEditText.getText().toString();
				verification = verificationEditText.getText().toString();
				// All three fields must be non-empty. Otherwise the else branches show one message
				// for the first empty field, checked in the order user name, password, captcha.
				if(userName!=null && !userName.equals("") && password!=null && !password.equals("")&& verification!=null && !verification.equals("")){
					//这里对密码进行加密
					encryptedPassword = AESUtil.encryption(password,LOGIN_RANDOM_MSG);
					if(LOGIN_RANDOM_MSG!=null && !LOGIN_RANDOM_MSG.equals("") && encryptedPassword!=null){
						// Stays disabled until a response or error re-enables it, so one tap sends
						// one login request.
						btnOk.setEnabled(false);
						LinkedHashMap<String, String> intentmap =StaticData.data(context);
						intentmap.put(USER_PASS, encryptedPassword);
						// Only the phone number is URL-encoded; every other value goes in trimmed
						// but otherwise unchanged.
						intentmap.put(USER_PHONE, URLEncoder.encode(userName.trim()));
						intentmap.put(RANDOM_CODE, verification.trim());
						intentmap.put("deviceId", Util.getIMEI(context).trim());
						intentmap.put("mac", Util.getMacAddress(context).trim());
						// Build.MODEL and Build.VERSION.RELEASE are trimmed unless they are empty.
						intentmap.put("phone_model", "".equals(Build.MODEL) ? "" : Build.MODEL.trim());
						intentmap.put("system_version", "".equals(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE.trim());
						intentmap.put("uuid", Util.getMyUUID(context).trim());
						intentmap.put("registrationid", registrationID.trim());
						DebugLogUtil.d("xxm", "登录的"+intentmap.keySet().toString());
						requestPostData2(ConstantData.loginUrlId, intentmap,TAG_LOGIN);
					}else{
						MyDialog.showToast(context, "操作失败,请稍后再试");
					}
				}else if(userName!=null && !userName.equals("")){
					if(password!=null && !password.equals("")){
						if(verification!=null && !verification.equals("")){
						}else{
							MyDialog.showToast(context,getResources().getString(R.string.erry_verification_null) );
						}
					}else{
						MyDialog.showToast(context,getResources().getString(R.string.erry_password_null) );
					}
				}else{
					MyDialog.showToast(context,getResources().getString(R.string.erry_userName_null) );
				}
			}
		});
		// Touching the background hides the keyboard; returning false leaves the touch unconsumed.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.closeKeyboard(context, userNameEditText);
				return false;
			}
		});
		loginclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoHomePage(fromTag);
			}
		});
		registerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				if(fromTag == 0 ){
					bundle.putInt("fromtag", 1);
					toRegister.putExtras(bundle);
				}else{
					bundle.putInt("fromtag", 0);
					toRegister.putExtras(bundle);
				}
				startActivity(toRegister);
				overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLogUtil.d("logintest", "================onDestroy======================"+getClass().getSimpleName());
		// Releases the shared Volley helper when the screen is destroyed.
		VolleyUtil.getInstance(context).release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLogUtil.d("logintest", "================onPause======================"+getClass().getSimpleName());

	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLogUtil.d("logintest", "================onResume======================"+getClass().getSimpleName());

		Util.openKeyboard2(context);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from the register or forget-password screens,
		// so each visit gets a new captcha image and a new key.
		initData();
	}

	@Override
	public void onResponse(JSONObject response) {
		if(jsonObjectRequest ==null ){
			MyDialog.showToast(context, "请求失败 ");
			MyDialog.dismissProgressDialog();
		}
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		MyDialog.showToast(context, "请求失败，稍后再试 ");
		MyDialog.dismissProgressDialog();
	}
	/**
	 * With no network, only the error dialog is shown and no captcha is loaded. Otherwise a new
	 * PicHandler is created on the calling main thread so the loaded image comes back to it. The
	 * progress dialog stays up until requestNetworkData2 dismisses it.
	 */
	private void initData() {
		if(NetworkUtil.isNetwork(context)){
			pic_hdl = new PicHandler();
			MyDialog.showProgressDialog(context);
			Thread t =new LoadPicThread();
			t.start();
		}else{
			MyDialog.netErrorShow(context);
		}
	}
	/**
	 * Fetches the random key that encrypts the password. The response's msg becomes
	 * LOGIN_RANDOM_MSG; errors are ignored, which leaves the previous key in place.
	 */
	private void requestNetworkData2(int urlid, LinkedHashMap<String, String> intentmap, int tag) {
		DebugLogUtil.d("xxm", "requestNetworkData2");
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 保存用于加密密码的动态随机码
						Gson gson = new Gson();
						Type type = new TypeToken<RandomBean>() {}.getType();
						RandomBean randomBean = gson.fromJson(response.toString(), type);
						LOGIN_RANDOM_MSG = randomBean.getMsg();
					}
				},new  Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		},intentmap);
		// Dismissed as soon as the request is queued, not when it answers.
		MyDialog.dismissProgressDialog();

		if(!TextUtils.isEmpty(imageCookie)){
			jsonObjectPostRequest.setSendCookie(imageCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}
	/**
	 * Posts the login form. The anonymous subclass overrides parseNetworkResponse, which Volley
	 * runs on its network thread before the listener. While isLoging is false, that override
	 * copies the Set-Cookie header into imageCookie and the "userCookie" preference.
	 */
	private void requestPostData2(int urlid, LinkedHashMap<String, String> intentmap, int tag) {
		jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson REGgson = new Gson();
						Type  logtype =new TypeToken<RegBean>() {}.getType();
						RegBean logtypeBean = REGgson.fromJson(response.toString(), logtype);
						DebugLogUtil.d("xxm",response.toString());
						// Code 0 means success. isLoging is set first so later parsing is skipped,
						// then getMemberInfo reads the cookie that parseNetworkResponse already
						// stored under "userCookie". Any other code shows the server message and
						// reloads the captcha and key for a new try.
						if(logtypeBean.getCode() == 0){
							MyDialog.showToast(context, logtypeBean.getMsg());
							DebugLogUtil.d("Hammer", "Login------------"+logtypeBean.getMsg());
							isLoging = true;
							getMemberInfo(ConstantData.memberInfoSelectUrlId,null);
							SharedPreferencesUtil.setString(context, "mitavia", StaticData.USERPHONENUM, userName.trim());
							SharedPreferencesUtil.setString(context, "mitavia", "userCookie", imageCookie);
							 DebugLogUtil.d("xxm", "登录 成功");
						}else{
							btnOk.setEnabled(true);
							MyDialog.showToast(context, logtypeBean.getMsg());
							initData();
						}
						MyDialog.dismissProgressDialog();
					}
				},new  Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				btnOk.setEnabled(true);
				MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
				// Clears stored session data and resets isLoging before a fresh captcha and key
				// are loaded.
				delUserMessage();

				initData();
				volleyError.printStackTrace();
			}
		},intentmap){
			@Override
			protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
				Response<JSONObject> response1;
				// When Set-Cookie is absent, Map.get returns null and imageCookie becomes null.
				if(!isLoging ){
					DebugLogUtil.d("xxm", "!isLoging  "+isLoging);
					response1 = super.parseNetworkResponse(response);
					final Map<String, String> responseHeaders = response.headers;
					imageCookie = responseHeaders.get("Set-Cookie");
					SharedPreferencesUtil.setString(context, "mitavia", "userCookie", imageCookie);
				}else{
					DebugLogUtil.d("xxm", "!isLoging \treturn null  "+isLoging);
					response1 = null;
				}
				return response1;
			}
		};

		DebugLogUtil.d("xxm", "登录提交的   imageCookie"+!TextUtils.isEmpty(imageCookie));
		if(!TextUtils.isEmpty(imageCookie)){
			jsonObjectPostRequest.setSendCookie(imageCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}


	/**
	 * Ends the session: removes the cookie, gesture key, photo and real name from the "mitavia"
	 * preferences, drops the in-memory cookie, and clears isLoging so the next login response is
	 * parsed again.
	 */
	private void delUserMessage(){
		SharedPreferencesUtil.remove(context, "mitavia", "userCookie");
		SharedPreferencesUtil.remove(context, "mitavia", StaticData.GESTURE_KEY);
		SharedPreferencesUtil.remove(context, "mitavia", "photo");
		SharedPreferencesUtil.remove(context, "mitavia", StaticData.USER_REALNAME);
		imageCookie = null;
		isLoging = false;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK, so the back key leaves the screen the same way as the close
		// button.
		if(keyCode == 4){
			gotoHomePage(fromTag);
		}
		return false;
	}
	private void toDeblocking(){
		bundle = new Bundle();
		bundle.putInt("tag", 0);
		toDeblockingActivityIntent.putExtras(bundle);
		startActivity(toDeblockingActivityIntent);
		finish();
	}
	/**
	 * Branches on the fromTag field. A value of 0 opens DeblockingActivity with tag 0; any other
	 * value opens ContentActivity with posTag 1. Both paths finish this screen.
	 */
	private void gotoHomePage(int tag){
			if(fromTag == 0){
				toDeblocking();
			}else {
				toContentIntent.putExtra("posTag", 1);
				startActivity(toContentIntent);
				finish();
				overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
			}
	}

	/**
	 * Loads the profile after a successful login. The request is queued only when a cookie is
	 * stored under "userCookie"; without one, nothing is sent.
	 */
	private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap){
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<memberInfoBean>(){}.getType();
							memberInfo = gson.fromJson(response.toString(), type);
							DebugLogUtil.d("xxm", "111getMemberInfo"+response.toString());
							
							// A code of zero or more with a profile body stores the photo, real
							// name and phone, hands the profile to the application and opens
							// SetGesturePasswordActivity. gotoTag is 0 when fromTag is 0,
							// otherwise 1. Any other outcome only re-enables the login button.
							if(memberInfo.getCode()>=0){
								if(memberInfo.getMsg()!=null){
								String UserHead =  memberInfo.getMsg().getUserHead();
								String realName = memberInfo.getMsg().getRealName();
								String userPhone = memberInfo.getMsg().getCellPhoneStr();
								SharedPreferencesUtil.setString(context, "mitavia", "photo", UserHead);//头像
								SharedPreferencesUtil.setString(context, "mitavia", StaticData.USER_REALNAME, realName);//真实姓名
								SharedPreferencesUtil.setString(context, "mitavia", StaticData.USER_CALLPHONE,userPhone);//用户电话号码
								ZhimaApplication app = (ZhimaApplication)getApplication();
								app.setMemberInfo(memberInfo);
								//跳转...
								bundle = new Bundle();
								if(fromTag == 0){
									bundle.putInt("gotoTag", 0);
								}else{
									bundle.putInt("gotoTag", 1);
								}
								toSetGesturePasswordActivity.putExtras(bundle);
								startActivity(toSetGesturePasswordActivity);
								finish();
								overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
								}else{
									btnOk.setEnabled(true);
								}
							}else{
								btnOk.setEnabled(true);
							}
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							btnOk.setEnabled(true);
							MyDialog.netErrorShow(context);
							DebugLogUtil.d("xxm", "111Exception");
						}

						MyDialog.dismissProgressDialog();
					}
				},new  Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				btnOk.setEnabled(true);
				MyDialog.netErrorShow(context);
				MyDialog.dismissProgressDialog();
				DebugLogUtil.d("xxm", "请求 MemberInfo错误");
				volleyError.printStackTrace();
				//个人信息请求失败，删除cookie 和 gesture
				SharedPreferencesUtil.remove(context, "mitavia", "userCookie");
				SharedPreferencesUtil.remove(context, "mitavia", StaticData.GESTURE_KEY);
				SharedPreferencesUtil.remove(context, "mitavia", "photo");
				SharedPreferencesUtil.remove(context, "mitavia", StaticData.USER_REALNAME);
			}
		},intentmap);
		imageCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		if(!TextUtils.isEmpty(imageCookie)){
			jsonObjectPostRequest.setSendCookie(imageCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
		}
	}

	/**
	 * Checks the typed captcha with the server, sending the current cookie when there is one. Code
	 * 0 shows the checked box; anything else shows the error icon. Errors leave the indicator as
	 * it was.
	 */
	private void verificationCode(int urlid, LinkedHashMap<String, String> intentmap){
		DebugLogUtil.d("xxm", "verificationCode");
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm", "verificationCode" + response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<RandomBean>() {}.getType();
						RandomBean randomBean = gson.fromJson(response.toString(),type);
						DebugLogUtil.d("xxm", "randomBean"+randomBean.getCode() + randomBean.getMsg() );
						if( randomBean.getCode() == 0 ){
							codeConditionView.setBackgroundResource(R.drawable.checkbox_checked);
							DebugLogUtil.d("xxm", "00000");
						}else{
							codeConditionView.setBackgroundResource(R.drawable.code_error);
							DebugLogUtil.d("xxm", "111111111");
						}
						codeConditionView.setVisibility(View.VISIBLE);
					}
				},new  Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DebugLogUtil.d("xxm", "verificationCode   ErrorListener");
			}
		},intentmap);
		MyDialog.dismissProgressDialog();
		if(!TextUtils.isEmpty(imageCookie)){
			jsonObjectPostRequest.setSendCookie(imageCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}
	/**
	 * Downloads the captcha image off the main thread and posts it to pic_hdl with what set to 0.
	 */
	class LoadPicThread extends Thread {

		public void run() {
			Bitmap img = ImageUtil.getUrlImage(context, DataInterface.url(ConstantData.picVerifyUrlId, null));
			Message msg = pic_hdl.obtainMessage();
			msg.what = 0;
			msg.obj = img;
			pic_hdl.sendMessage(msg);
		}

	}

	/**
	 * Runs on the main thread, where initData created it. Shows the new image, clears the typed
	 * captcha and loads the cookie from "islogin". Only then does it ask for the random key, so
	 * the key is always requested after a fresh image.
	 */
	class PicHandler extends Handler {
		public void handleMessage(Message msg) {
			Bitmap myimg = (Bitmap) msg.obj;
			verificationImageView.setImageBitmap(myimg);
			verificationEditText.setText("");
			imageCookie = SharedPreferencesUtil.getString(context, "mitavia", "islogin", "");
			requestNetworkData2(ConstantData.loginRandomCodeUrlId,null,TAG_LOGIN_RANDOM);
		}
	}

}
