/*
 * Resets a forgotten password in three network steps that share state held by the activity. On
 * start it posts for a server key, keeping the key's msg field in a static field and the
 * Set-Cookie header of that response in foregtCookie. The verification button posts the phone
 * number with that cookie to have an SMS code sent, and starts a 60-second countdown that blocks
 * resending. The OK button checks the inputs, encrypts the new password with the saved key and
 * posts the phone, code and encrypted password with the same cookie; a zero result code closes the
 * screen.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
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
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ForgetPasswordActivity extends SlideBaseActivity {

	private Button btnOk;
	private EditText phoneEditText;
	private EditText affirmPassWordEditText;
	private EditText newPassWordEditText;
	private EditText verificationEditText;
	private TextView getVerificationButton;
	private ImageView forgetPasswordclose;
	private FrameLayout forgetPasswordtopImage;
	private Intent toDeblockingActivityIntent;
	
	private Context context;
	private Time time;

	private Bundle bundle;
	private int fromTag;
	/**
	 * Server key taken from the random-code response. Being static, it outlives this instance and
	 * is seen by any later instance until a new key response overwrites it. While it is still
	 * empty, the OK button refuses to send.
	 */
	private static String FOREGET_RANDOM_MSG = "";
	private String encryptedPassword = null;

	private static final String USER_PHONE = "userPhone";
	private static final String VERIFY_CODE = "verifyCode";
	private static final String USER_PASS = "userPass";
	private static final String USER_PASS_ENSURE = "userPassEnsure";

	private static final int TAG_VERIFICATION = 2;

	/**
	 * Session cookie from the key response. The verification and reset requests attach it only
	 * when it is non-empty.
	 */
	private String foregtCookie="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_forget_password);

		context = this;

		bundle = getIntent().getExtras();
		if (bundle == null) {
			fromTag = 0;
		} else {
			// getInt returns 0 when the extra is missing, which matches the no-bundle case.
			fromTag = bundle.getInt("fromtag");
		}

		toDeblockingActivityIntent = new Intent(this,
				DeblockingActivity.class);
		// A 60-second countdown that ticks once a second. It is created once and started again on
		// each code request.
		time = new Time(60 * 1000, 1000);
		initUI();

		uiClick();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyUtil.getInstance(context).release();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on onStart until a session cookie has been received, so returning to the screen
		// keeps the key and cookie the SMS code was issued for.
		if (TextUtils.isEmpty(foregtCookie)) {
			initData();
		}
	}


	private void initUI() {
		btnOk = (Button) findViewById(R.id.forgetPassword_ok_button);
		phoneEditText = (EditText) findViewById(R.id.forgetPassword_phoneEditText);
		newPassWordEditText = (EditText) findViewById(R.id.forgetPassword_newPassWord_editText);
		affirmPassWordEditText = (EditText) findViewById(R.id.forgetPassword_affirmPassWord_editText);
		verificationEditText = (EditText) findViewById(R.id.forgetPassword_verification_editText);
		getVerificationButton = (TextView) findViewById(R.id.forgetPassword_verificationCode_button);
		forgetPasswordclose = (ImageView) findViewById(R.id.forgetPassword_close);
		forgetPasswordtopImage = (FrameLayout) findViewById(R.id.forgetPasswordtopImage);
		phoneEditText.setFocusable(true);
		phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
		verificationEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
	}

	private void uiClick() {

		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The empty checks run in field order and show only the first missing field's
				// message. The format checks after them each return after their own toast, so at
				// most one message appears per tap.
				if(TextUtils.isEmpty(phoneEditText.getText().toString())){
					MyDialog.showToast(context, ForgetPasswordActivity.this.getResources().getString(R.string.erry_userName_null));
				}		
				else if(TextUtils.isEmpty(verificationEditText.getText().toString())){
					MyDialog.showToast(context, ForgetPasswordActivity.this.getResources().getString(R.string.erry_verification_null));
				}		
				else if(TextUtils.isEmpty(newPassWordEditText.getText().toString())){
					MyDialog.showToast(context, ForgetPasswordActivity.this.getResources().getString(R.string.erry_new_password_null));
				}		
				else if(TextUtils.isEmpty(affirmPassWordEditText.getText().toString())){
					MyDialog.showToast(context, ForgetPasswordActivity.this.getResources().getString(R.string.erry_re_password_null));
				}		
				
				else {	
					
					// The password rule lives in MethodTools.isPassword. It is checked before the
					// confirmation match, so a badly formed password is reported even when both
					// fields agree.
					if (!MethodTools.isPassword(newPassWordEditText.getText()
							.toString())) {
					MyDialog.showToast(context,
								ForgetPasswordActivity.this.getResources().getString(R.string.erry_re_password_length));
					return;
				}
					if (!affirmPassWordEditText.getText().toString()
							.equals(newPassWordEditText.getText().toString())) {
						MyDialog.showToast(context, "输入的密码不相同，请重新输入");
						return;
				}
					if (!MethodTools.checkPhone(phoneEditText.getText().toString())) {
						MyDialog.showToast(context, "请输入正确的手机号码");
						return;
				}
				// The new password is encrypted with the server key.
				// Both the password and its confirmation are sent as the same encrypted value.
				encryptedPassword = AESUtil.encryption(newPassWordEditText.getText()
						.toString(),  FOREGET_RANDOM_MSG);
				
				
				// Encryption runs even with an empty key, so this guard is what stops a request
				// before the key response has arrived. The same toast covers encryption returning
				// nothing.
				if (!TextUtils.isEmpty(FOREGET_RANDOM_MSG)
				&& !TextUtils.isEmpty(encryptedPassword)) {
				// StaticData.data supplies the base parameters, and the form fields are added on
				// top.
				LinkedHashMap<String, String> posttmap = StaticData
						.data(context);
				posttmap.put(USER_PHONE, phoneEditText.getText().toString());
				// Spaces typed into the code are stripped, so "12 34" is sent as "1234".
				posttmap.put(VERIFY_CODE, verificationEditText.getText()
						.toString().replace(" ",""));
				posttmap.put(USER_PASS, encryptedPassword);
				posttmap.put(USER_PASS_ENSURE, encryptedPassword);
				posttmap.put(StaticData.OSTYPE, StaticData.OSTYPEKEY);
				requestPostData2(ConstantData.resetPwdUrlId, posttmap);
				} else{
					MyDialog.showToast(context, "操作失败,请稍后再试");
				}
				}
			}
		});
		
		getVerificationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The countdown starts right after the request is queued, whatever the server
				// answers. A failed send therefore still locks the button for 60 seconds.
				if (MethodTools.checkPhone(phoneEditText.getText().toString())) {
					LinkedHashMap<String, String> intentmap = StaticData
							.data(context);
					intentmap.put(USER_PHONE, phoneEditText.getText().toString());
					requestPhoneVerification(ConstantData.phoneVerifyCodeUrlId,
							intentmap);
					time.start();
				} else {
					MyDialog.showToast(context, "请输入正确的手机号码");
				}
			}
		});
		forgetPasswordtopImage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				 // Touching the header area hides the soft keyboard for the view that currently
				 // has focus.
				 return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
			}
		});
		forgetPasswordclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				thisFinish();
			}
		});

	}

	private void thisFinish() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen through the same path as the close icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			thisFinish();
		}
		return false;
	}


	private void initData() {
		if (NetworkUtil.isNetwork(context)) {
			// The key request is sent with no extra parameters and no cookie, because it is the
			// request that produces the cookie.
			requestNetworkData2(ConstantData.regRandomCodeUrlId,null);
		} else {
			MyDialog.netErrorShow(context);
		}
	}
	/**
	 * 网络请求数据
	 * 
	 * @param urlid
	 */
	private void requestNetworkData2(int urlid,
			LinkedHashMap<String, String> intentmap) {
		MyDialog.showProgressDialog(context);
		DebugLogUtil.d("xxm","ForgetPasswordActivity  requestNetworkData");
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm","ForgetPasswordActivity 请求密钥成功");
						Gson gson = new Gson();
						Type type = new TypeToken<RandomBean>() {
						}.getType();
						RandomBean randomBean = gson.fromJson(
								response.toString(), type);
						// Every later encryption uses this value until another key response
						// replaces it.
						FOREGET_RANDOM_MSG = randomBean.getMsg();
						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("xxm"," ForgetPasswordActivity 密钥数据返回");
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("xxm","ForgetPasswordActivity 密钥 发起请求 失败");
					}
				}, intentmap){
				// Overridden to read the raw response headers, which the JSON listener never sees.
				// If the response has no Set-Cookie header, get returns null, TextUtils.isEmpty
				// treats that as empty, and the next onStart asks for a key again.
				@Override
				protected Response<JSONObject> parseNetworkResponse(
						NetworkResponse response) {
					Response<JSONObject> superResponse = super
							.parseNetworkResponse(response);
					Map<String, String> responseHeaders = response.headers;
					foregtCookie = responseHeaders.get("Set-Cookie");
					DebugLogUtil.d("xxm"," foregtCookie received");
					return superResponse;
				}
			};
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);	
	}

	private void requestPhoneVerification(int urlid,
			LinkedHashMap<String, String> intentmap) {
		MyDialog.showProgressDialog(context);
		DebugLogUtil.d("xxm","请求手机验证码");
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm","请求验证码成功");
						Gson gsonCode = new Gson();
						Type typeCode = new TypeToken<RandomBean>() {
						}.getType();
						RandomBean randomBeanCode = gsonCode.fromJson(
								response.toString(), typeCode);
						DebugLogUtil.d("xxm","msg=TAG_VERIFICATION: "+randomBeanCode.getMsg()+"code="+randomBeanCode.getCode());
						// Result code 0 means the SMS was sent. Code -3 means an earlier code has
						// not expired yet, and -4 means sending failed. Any other code shows the
						// server's own msg text.
						if (randomBeanCode.getCode() == 0) {
							MyDialog.showToast(context, "验证码已发送，请注意接收短信");
						}else  if (randomBeanCode.getCode() == -3) {
							MyDialog.showToast(context, "验证码已失败，已经发送的验证码还没有过期");
						} else if(randomBeanCode.getCode() == -4){
							MyDialog.showToast(context, "验证码获取失败");
						} else {
							MyDialog.showToast(context, randomBeanCode.getMsg());
						}
						MyDialog.dismissProgressDialog();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyDialog.dismissProgressDialog();
						MyDialog.showToast(context, "验证码获取失败，请稍候再试");
					}
				}, intentmap);
		// If no cookie has been received yet, the request goes out without one.
		if(!TextUtils.isEmpty(foregtCookie)){
			jsonObjectPostRequest.setSendCookie(foregtCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);	
	}

	private void requestPostData2(int urlid,
			LinkedHashMap<String, String> intentmap) {
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson REGgson = new Gson();
						Type logtype = new TypeToken<RegBean>() {
						}.getType();
						RegBean logtypeBean = REGgson.fromJson(
								response.toString(), logtype);
						// On code 0 the server's message is shown and the screen closes. Any other
						// code shows the message and leaves the form open for correction.
						if (logtypeBean.getCode() == 0) {
							MyDialog.showToast(context, logtypeBean.getMsg());
							finish();
						} else {
							MyDialog.showToast(context, logtypeBean.getMsg());
						}
						MyDialog.dismissProgressDialog();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyDialog.dismissProgressDialog();
						MyDialog.showToast(context, "操作失败! 可能是网络原因，稍后再试试");
					}
				},intentmap);
		DebugLogUtil.d("xxm","加入的");
		// Sending the cookie from the key request ties this reset to the same session as the key
		// and the SMS code.
		if(!TextUtils.isEmpty(foregtCookie)){
			jsonObjectPostRequest.setSendCookie(foregtCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectPostRequest);
	}
	/**
	 * 内部类Time
	 */
	class Time extends CountDownTimer {
		public Time(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			getVerificationButton.setText("获取验证码");
			getVerificationButton.setClickable(true);
			getVerificationButton.setBackgroundResource(R.color.white);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			getVerificationButton.setClickable(false);
			// Integer division rounds down, so 59,400 ms remaining is shown as 59.
			getVerificationButton.setText(millisUntilFinished / 1000
					+ "秒后重新获取");
			DebugLogUtil.d("xxm2",millisUntilFinished / 1000
					+ "秒重新获取");
			getVerificationButton.setBackgroundResource(R.color.activitybg_gray);
		}
	}
}
