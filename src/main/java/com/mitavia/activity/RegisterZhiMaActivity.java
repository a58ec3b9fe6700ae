/*
 * Runs the sign-up screen. At creation it posts for a server-issued random string and keeps the
 * Set-Cookie from that reply. The code button asks the server to text a verification code and
 * starts a 60-second countdown. The OK button checks the inputs, AES-encrypts the password with
 * the random string and posts the registration with device details and the saved cookie. On
 * success it stores the phone number and the new session cookie, then moves on to gesture-password
 * setup. If no random string is held, the string is fetched again through a worker thread and a
 * Handler.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
import com.mitavia.tools.HttpTools;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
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

@SuppressLint("ResourceAsColor")
public class RegisterZhiMaActivity extends SlideBaseActivity{
	/**
	 * Key for encrypting the password. It stays empty until getCode2 or CodeHandler gets a reply
	 * with code 0. Because it is static, every instance of this activity in the process shares the
	 * value.
	 */
	private static String REG_RANDOM_MSG="";
	private static final String USER_PHONE = "userPhone";
	private static final String VERIFY_CODE = "verifyCode";
	private static final String USER_PASS = "userPass";
	private static final String INVESTUSERPHONE = "investUserPhone";
	/**
	 * Holds the encrypted password. It is recomputed on each OK click and is null if the
	 * encryption returned null.
	 */
	private static String passwod;
	private EditText phoneEditText;
	private EditText verificationCodeEditTextt;
	private EditText passwordEditText;
	private FrameLayout toImage;
	private ImageView registerclose;
	/**
	 * Countdown that drives the label and the clickable state of the verification-code button.
	 */
	private TimeCount time;
	private EditText invitationCodeEditText;// 邀请码
	private TextView getVerificationButton,xieyiTitleText;
	private HttpTools httptools;
	private Button  okbtn;
	private Intent toSetGesturePasswordActivity,toWebViewIntent,toDeblockingActivityIntent;
	private Bundle bundle;
	private String registerUrl;
	private String registrationID;
	private Handler miyaoHdl,registerHdl;
	/**
	 * Set-Cookie value from the random-string reply, which is written on a Volley thread.
	 * requestPostData2 sends it back with the registration only when it is non-empty.
	 */
	private String registerCookie="";
	/**
	 * Read from the extra "fromtag", or 0 when the activity was started with no extras.
	 */
	private int fromTag;//来源标记
	/**是否已注册成功 */
	private boolean isLoging=false;
	/**
	 * Agreement flag checked last on OK. Nothing in this class sets it to false.
	 */
	private boolean isServer=true;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_register);
		this.context=this;
		// The bundle field is later reassigned for the agreement WebView and the gesture-password
		// intent.
		bundle = getIntent().getExtras();
		if (bundle == null) {
			fromTag=0;
			DebugLogUtil.d("xxm", "bundle  == null");
		} else {
			fromTag = bundle.getInt("fromtag");
			DebugLogUtil.d("xxm", "bundle  != null" + fromTag);
		} 
		toSetGesturePasswordActivity = new Intent(context,SetGesturePasswordActivity.class);
		toDeblockingActivityIntent=new Intent(this,DeblockingActivity.class);
		httptools = new HttpTools(context);
		// 60000 ms total with a tick every 1000 ms, giving roughly one label update per second.
		time = new TimeCount(60000, 1000);
		initUI();
		uiClick();//各种监听
		// Fetched at once so the key is usually ready before the user presses OK. No parameter map
		// is passed.
		getCode2(ConstantData.regRandomCodeUrlId,null);//获取加密的随机数
		// Push registration id, defaulting to an empty string, sent later as "registrationid".
		registrationID=SharedPreferencesUtil.getString(context, "mitavia", "registrationId", "");
		Util.openKeyboard(context);
	}
	
	private void initUI(){
		phoneEditText=(EditText) findViewById(R.id.register_phone_editText);
		verificationCodeEditTextt=(EditText) findViewById(R.id.registered_verificationCode_editText);
		passwordEditText=(EditText) findViewById(R.id.registered_possword_editText);
		toImage=(FrameLayout) findViewById(R.id.registertopImage);
		registerclose=(ImageView) findViewById(R.id.register_close);
		invitationCodeEditText=(EditText) findViewById(R.id.registered_invitationCode_editText);
		okbtn=(Button) findViewById(R.id.registered_ok_button);
		getVerificationButton=(TextView) findViewById(R.id.registered_verificationCode_button);
		xieyiTitleText=(TextView) findViewById(R.id.xieyi_textView);
		//设置手机号码为键盘拨号键盘
		phoneEditText.setFocusable(true);
		// The phone and SMS-code fields both use the phone keypad.
		phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE );
		verificationCodeEditTextt.setInputType(InputType.TYPE_CLASS_PHONE );
	}
	
	private void uiClick(){
		okbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Checks run in order: phone format, code length of exactly 6, password format,
				 // then agreement. Only the first failing check shows a toast and stops the
				 // request.
				 if(!MethodTools.checkPhone(phoneEditText.getText().toString())){
					MyDialog.showToast(context, "请输入正确的手机号码");
				}else if(verificationCodeEditTextt.getText().toString().length()!=6){
					/** 弹窗提示，您输入的手机验证码的长度有误 */
					MyDialog.showToast(context, getResources().getString(R.string.erry_verification_length));
				}else if(!MethodTools.isPassword(passwordEditText.getText().toString())){
					 /** 弹窗提示，您输入的密码格式有误 */
					MyDialog.showToast(context, getResources().getString(R.string.erry_re_password_length));
					
				}else if(!isServer){
					MyDialog.showToast(context, "请同意注册服务协议");
				}else{
					// Encryption runs before the key is checked. If the key is empty or the result
					// is null, nothing is sent; instead a toast appears and getCode refetches the
					// key, so the user must press OK again.
					passwod = AESUtil.encryption(passwordEditText.getText().toString(), REG_RANDOM_MSG);
					if (REG_RANDOM_MSG != null && !REG_RANDOM_MSG.equals("") && passwod != null) {
						DebugLogUtil.d("xxm", phoneEditText.getText().toString());
						LinkedHashMap<String, String> intentmap = StaticData.data(context);
						intentmap.put(USER_PHONE, phoneEditText.getText().toString());
						// The SMS code and the invitation phone are trimmed and URL-encoded, while
						// the phone number is sent exactly as typed.
						intentmap.put(VERIFY_CODE, URLEncoder.encode(verificationCodeEditTextt.getText().toString().trim()));
						intentmap.put(USER_PASS, passwod);
						intentmap.put(INVESTUSERPHONE, URLEncoder.encode(invitationCodeEditText.getText().toString().trim()));
						intentmap.put("deviceId", Util.getIMEI(RegisterZhiMaActivity.this));
						intentmap.put("mac", Util.getMacAddress(RegisterZhiMaActivity.this));
						intentmap.put("phone_model", Build.MODEL);
						intentmap.put("system_version", Build.VERSION.RELEASE);
						intentmap.put("uuid", Util.getMyUUID(RegisterZhiMaActivity.this));
						intentmap.put("registrationid", registrationID);
						// With no network a dialog is shown and nothing is queued.
						if (NetworkUtil.isNetwork(context)) {
							/** 网络请求 */
							requestPostData2(ConstantData.regTransUrlId, intentmap);
						} else {
							MyDialog.netErrorShow(context);
						}
					} else {
						MyDialog.showToast(context, "操作失败,请稍后再试");
						getCode();
					}
				}
			}
		});
		
		getVerificationButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The request is sent only for a valid phone number. The timer starts at once,
				// before any reply, so the button is locked even if sending fails.
				if (MethodTools.checkPhone(phoneEditText.getText().toString())) {
					LinkedHashMap<String, String> intentmap = StaticData.data(context);
					intentmap.put("userPhone", phoneEditText.getText().toString());
					requestPhoneVerification(ConstantData.phoneVerifyCodeUrlId, intentmap);
					time.start();
				} else {
					MyDialog.showToast(context, "请输入正确的手机号码");
				}
				
			}
		});
		
		/**
		 * 注册协议
		 */
		String text = "点击注册，表明您同意注册服务协议";
		SpannableString spannableString = new SpannableString(text);
		// The span covers the last 6 characters of the text, the agreement title, so only those
		// open the agreement page.
		spannableString.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				toWebViewIntent = new Intent(context, WebViewActivity.class);
				bundle = new Bundle();
				// The WebView screen gets help tag 43 and an empty adURL.
				bundle.putInt(StaticData.WEBHELPURLTAG, 43);
				bundle.putString("adURL", "");
				toWebViewIntent.putExtras(bundle);
				startActivity(toWebViewIntent);
			}
		}, text.length() - 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		xieyiTitleText.setText(spannableString);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		xieyiTitleText.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		toImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the top image hides the keyboard. The touch counts as consumed only
				// when a keyboard was actually hidden.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //强制隐藏键盘
				return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		});
		
		registerclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				thisFinish(fromTag);
			}
		});
	}
	
	/**
	 * 从代码自身方法关闭activity
	 * */
	private void thisFinish(int fromTag){
			finish();
	}
	
	/**
	 * 重写手机实体键返回键的监听方法
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same path as the close icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			thisFinish(fromTag);
		}
		return false;
	}
	
	/**
	 * 发送获取验证码请求
	 * 
	 * @param urlid
	 * @param intentmap
	 */
	private void requestPhoneVerification(int urlid, LinkedHashMap<String, String> intentmap) {
		// The progress dialog is dismissed in both the response listener and the error listener.
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DebugLogUtil.d("xxm", "请求验证码成功");
				Gson gsonCode = new Gson();
				Type typeCode = new TypeToken<RandomBean>() {
				}.getType();
				RandomBean randomBeanCode = gsonCode.fromJson(response.toString(), typeCode);
				// Code 0 means the SMS was sent, -3 means an earlier code has not expired, and -4
				// means the request failed. Any other code shows the server message.
				if (randomBeanCode.getCode() == 0) {
					MyDialog.showToast(context, "验证码已发送，请注意接收短信");
				} else if (randomBeanCode.getCode() == -3) {
					MyDialog.showToast(context, "验证码已失败，已经发送的验证码还没有过期");
				} else if (randomBeanCode.getCode() == -4) {
					MyDialog.showToast(context, "验证码获取失败");
				} else {
					MyDialog.showToast(context, randomBeanCode.getMsg());
				}
				MyDialog.dismissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(context, "操作失败! 可能是网络原因，稍后再试试");
			}
		}, intentmap);

		// Volley delivers the listener callbacks on the main thread, so the toasts here run on the
		// UI thread.
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}

	private void getCode() {
		// The Handler is created here on the main thread, so handleMessage runs there. It must be
		// assigned before the thread starts, because CodeThread reads miyaoHdl.
		miyaoHdl = new CodeHandler();
		MyDialog.showProgressDialog(context);
		Thread t = new CodeThread();
		t.start();
	}

	/**
	 * 注册
	 */
	private void requestPostData2(int urlid, LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					DebugLogUtil.d("xxm", response.toString());
					Gson REGgson = new Gson();
					Type logtype = new TypeToken<RegBean>() {
					}.getType();
					RegBean logtypeBean = REGgson.fromJson(response.toString(), logtype);
					// On code 0 the code saves the phone number, sets isLoging, clears the
					// "userLabel" flag, opens gesture-password setup with gotoTag 1 and closes
					// this screen. Any other code only shows the server message.
					if (logtypeBean.getCode() == 0) {
						MyDialog.showToast(context, logtypeBean.getMsg());
						SharedPreferencesUtil.setString(context, "mitavia", StaticData.USERPHONENUM, phoneEditText.getText().toString());// 记录注册成功用户的手机号
						isLoging = true;
						bundle = new Bundle();
						bundle.putInt("gotoTag", 1);
						SharedPreferencesUtil.setBoolean(context, "mitavia", "userLabel", false);
						toSetGesturePasswordActivity.putExtras(bundle);
						startActivity(toSetGesturePasswordActivity);
						finish();
					} else {
						MyDialog.showToast(context, logtypeBean.getMsg());
					}
					MyDialog.dismissProgressDialog();
				}
			},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
			}
		}, intentmap) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				Response<JSONObject> superResponse = super.parseNetworkResponse(response);
				// Runs on a Volley worker thread before onResponse. It stores the registration
				// reply's Set-Cookie as "userCookie" for later requests.
				String userCookie = response.headers.get("Set-Cookie");
				SharedPreferencesUtil.setString(context, "mitavia", "userCookie", userCookie);
				return superResponse;
			}
		};
		if (!TextUtils.isEmpty(registerCookie)) {
			jsonObjectPostRequest.setSendCookie(registerCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}

	/**
	 * 再获取加密字符串
	 */
	private void getCode2(int urlid, LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				Type type = new TypeToken<RandomBean>() {
				}.getType();
				RandomBean randomBean = gson.fromJson(response.toString(), type);
				// Only code 0 yields a usable key. Otherwise the server message is shown and
				// REG_RANDOM_MSG keeps its old value.
				if (randomBean.getCode() == 0) {
					REG_RANDOM_MSG = randomBean.getMsg();
				} else {
					MyDialog.showToast(context, randomBean.getMsg());
				}
				MyDialog.dismissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
			}
		}, intentmap) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				Response<JSONObject> superResponse = super.parseNetworkResponse(response);
				Map<String, String> responseHeaders = response.headers;
				// Captured here, before onResponse runs, so a later registration can send this
				// cookie.
				registerCookie = responseHeaders.get("Set-Cookie");
				return superResponse;
			}
		};

		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}

	class CodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Any exception while parsing is caught, such as from a null reply or malformed JSON.
			// It dismisses the progress dialog and shows the network-error dialog.
			String miyao = (String) msg.obj;
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<RandomBean>() {
				}.getType();
				RandomBean randomBean = gson.fromJson(miyao.toString(), type);
				// On code 0 the key is replaced for the next OK press.
				if (randomBean.getCode() == 0) {
					REG_RANDOM_MSG = randomBean.getMsg();
					httptools.getHttpClient();
				} else {
					MyDialog.showToast(context, randomBean.getMsg());
				}
				MyDialog.dismissProgressDialog();
			} catch (Exception e) {
				MyDialog.dismissProgressDialog();
				MyDialog.netErrorShow(context);
			}
		}
	}

	class CodeThread extends Thread {
		@Override
		public void run() {
			// Blocking GET to the same random-string URL that getCode2 posts to. It runs on this
			// worker thread and hands the raw reply string to the Handler.
			String reply = httptools.doGet(DataInterface.url(ConstantData.regRandomCodeUrlId, null));
			Message msg = miyaoHdl.obtainMessage();
			msg.what = 0;
			msg.obj = reply;
			miyaoHdl.sendMessage(msg);
		}
	}

	/* 倒计时统计 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button's label, clickability and white background are
			// restored.
			getVerificationButton.setText("获取验证码");
			getVerificationButton.setClickable(true);
			getVerificationButton.setBackgroundResource(R.color.white);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled so a new code cannot be requested mid-countdown.
			getVerificationButton.setClickable(false);
			// Whole seconds left, e.g. 59999 ms / 1000 = 59, shown as "59秒后重新获取".
			getVerificationButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
			getVerificationButton.setBackgroundColor(R.color.activitybg_gray);
		}
	}

	/**
	 * The lifecycle overrides below only delegate to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
