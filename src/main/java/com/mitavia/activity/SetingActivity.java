/*
 * Runs the settings screen, where a close icon and four rows each lead to a different flow. The
 * gesture-password row first requests a key and shows a password dialog. The entered password is
 * AES-encrypted with that key and posted for checking, and a success opens
 * SetGesturePasswordActivity. The trade-password and third-party-phone rows post to their
 * endpoints and pass the returned action, req and sign on to YiBaoWebViewActivity. The requests
 * share the static key, the captured Set-Cookie value and the stored user cookie, so the key
 * response must arrive before the password is submitted.
 */
package com.mitavia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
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
import com.mitavia.tools.AESUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetingActivity extends SlideBaseActivity implements View.OnClickListener {

	private RelativeLayout amendLogingPassword;
	private RelativeLayout amendDealPassword;
	private RelativeLayout gesturePassword;
	private RelativeLayout thirdPhoneNumber;
	private ImageView setingClose;
	private Intent toAmendLogingPassword;
	private Intent toSetGesturePasswordActivity;
	private Intent toDeblockingActivity;
	private String userCookie = "";
	/**
	 * Overwritten from the Set-Cookie header by each checkPassword and requestNetworkData2
	 * response, so it can become null when a response carries no such header.
	 */
	private String foregtCookie = "";
	/**
	 * Static, so it is shared by all instances and outlives a recreated activity. It stays empty
	 * until a key response arrives and is not cleared here, so a key from an earlier request stays
	 * in use until a new one replaces it.
	 */
	private static String LOGIN_RANDOM_MSG = "";
	private LinkedHashMap<String, String> intentmap;
	private Dialog dialog;
	private static final String USER_PASS = "userPass";
	private LinkedHashMap<String, String> checkintentmap;
	private Context context;
	private String encryptedPassword;
	private EditText checkPasswordInput;
	private Button dilaogOkBtn;
	private Button dialogCancelBtn;
	private Bundle bundle;
	private Intent toYiBaoIntent;
	private OpenBean openBean;
	private static final int TAG_LOGIN_RANDOM = 0x0001;
	private String DeblockingKey;
	/**
	 * Set to 5 for the trade-password row and 6 for the phone row just before postMessage, then
	 * read later in the response callback as the "tag" extra.
	 */
	private int flag = 5;
	
	private static final String USER_PHONE = "userPhone";
	private String userPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		context = this;
		initStatusBarTint(R.color.bg_status_bar_blue_3D);
		intentmap = StaticData.data(context);
		// Only this map receives the encrypted password under USER_PASS, and it is sent by
		// checkPassword.
		checkintentmap = StaticData.data(context);
		DeblockingKey = SharedPreferencesUtil.getString(context, "mitavia", StaticData.GESTURE_KEY, "");
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		userPhone = SharedPreferencesUtil.getString(context, "mitavia", StaticData.USER_CALLPHONE,"");
		// Each Intent is built once and reused, and putExtras adds to its existing extras on every
		// launch.
		toYiBaoIntent = new Intent(context, YiBaoWebViewActivity.class);
		toAmendLogingPassword = new Intent(context, AmendLogingPasswordActivity.class);
		toSetGesturePasswordActivity = new Intent(context,SetGesturePasswordActivity.class);
		toDeblockingActivity = new Intent(context,DeblockingActivity.class);
		initUI();
		uiOnClick();
	}

	private void initUI() {
		amendLogingPassword = (RelativeLayout) this.findViewById(R.id.amendLogingPassword);
		amendDealPassword = (RelativeLayout) this.findViewById(R.id.amendDealPassword);
		gesturePassword = (RelativeLayout) this.findViewById(R.id.gesturePassword);
		setingClose = (ImageView) this.findViewById(R.id.setingActicity_close);
		thirdPhoneNumber = (RelativeLayout) this.findViewById(R.id.thirdPhoneNumber);
	}

	/**
	 * Refuses to submit until a key has arrived. Otherwise it encrypts the raw text with the key,
	 * stores it under "userPass" and posts the check request.
	 */
	private void checkPasswordData(String string) {
		if (TextUtils.isEmpty(LOGIN_RANDOM_MSG)) {
			MyDialog.showToast(context, "操作失败,请稍后再试");
		} else {
			encryptedPassword = AESUtil.encryption(string,LOGIN_RANDOM_MSG);
			checkintentmap.put(USER_PASS, encryptedPassword);
			checkPassword(ConstantData.checkPassWordurlId);
		}
	}

	private void uiOnClick() {
		setingClose.setOnClickListener(this);
		amendLogingPassword.setOnClickListener(this);
		amendDealPassword.setOnClickListener(this);
		gesturePassword.setOnClickListener(this);
		thirdPhoneNumber.setOnClickListener(this);
	}

	/**
	 * Builds a new dialog on each call and replaces the field, so later dismiss calls act on the
	 * newest one. On a 1080x1920 screen the window becomes 980 wide and 640 tall.
	 */
	private void alertPasswordDailog() {
		dialog = new Dialog(SetingActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 自定义对话框
		dialog.setContentView(R.layout.view_alert_layout);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = StaticData.getScreenWidth() - 100;
		params.height = StaticData.getScreenHeight() / 3;
		dialog.getWindow().setAttributes(params);
		checkPasswordInput = (EditText) dialog.findViewById(R.id.dialog_password_edit);
		dilaogOkBtn = (Button) dialog.findViewById(R.id.dialog_password_OKBtn);
		dialogCancelBtn = (Button) dialog.findViewById(R.id.dialog_password_CancelBtn);
		
		//开始输入时，显示确定按钮
		checkPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() > 5 ) {
					dilaogOkBtn.setEnabled(true);
				} else {
					dilaogOkBtn.setEnabled(false);
				}
			}
		});
		
		
		
		dilaogOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLogUtil.d("xxm", "输入");
				if (TextUtils.isEmpty(checkPasswordInput.getText())) {
					MyDialog.showToast(context, "登录密码不能为空");
				} else {
					checkPasswordData(checkPasswordInput.getText().toString());
				}
			}
		});
		dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Posts intentmap and reads the reply as OpenBean. A code of 0 forwards action, req and sign
	 * plus flag to the web view, while any other code only closes the progress dialog.
	 */
	private void postMessage(int urlid) {
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest;
		jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<OpenBean>() {
							}.getType();
							openBean = gson.fromJson(response.toString(), type);
							DebugLogUtil.d("xxm", "response.toString()" + response.toString());
							if (openBean.getCode() == 0) {
								bundle = new Bundle();
								bundle.putString("action", openBean.getMsg().getAction());
								bundle.putString("req", openBean.getMsg().getReq());
								bundle.putString("sign", openBean.getMsg().getSign());
								bundle.putInt("tag",flag);
								toYiBaoIntent.putExtras(bundle);
								MyDialog.dismissProgressDialog();
								startActivity(toYiBaoIntent);
							}
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean randomBean;
							randomBean = gson.fromJson(response.toString(), type);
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
		// Relies on the cookie read in onCreate. Without one, nothing is sent.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
		}else {
			MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
		}
		// Runs as soon as the request is queued, before any response arrives.
		MyDialog.dismissProgressDialog();
	}
	
	
	/**
	 * Posts the encrypted password. It builds the Cookie header from the first segment of the last
	 * captured Set-Cookie value plus the stored user cookie. For example, "SID=abc; Path=/" and
	 * "u=1" give "SID=abc;u=1".
	 */
	private void checkPassword(int urlid) {
		MyDialog.showProgressDialog(context);

		JsonObjectPostRequestDemo jsonObjectPostRequest;
		jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm", "response.toString()  加密后提交的" + response.toString());
						try {
							DebugLogUtil.d("xxm", "response.toString()" + response.toString());
							MyDialog.dismissProgressDialog();
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean randomBean = gson.fromJson(response.toString(),type);
							// A code of 0 means the password was accepted. The dialog closes and
							// gesture setup opens with gotoTag 2. On failure the dialog also
							// closes, so the row must be tapped again, which fetches a fresh key.
							if (randomBean.getCode() == 0) {  //验证密码正确
								dialog.dismiss();
								bundle = new Bundle();
								bundle.putInt("gotoTag", 2);
								toSetGesturePasswordActivity.putExtras(bundle);
								startActivity(toSetGesturePasswordActivity);
							} else { // 提示输入密码失败
								MyDialog.showToast(context, randomBean.getMsg());
								dialog.dismiss();
							}
						} catch (Exception e2) {
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean randomBean;
							randomBean = gson.fromJson(response.toString(), type);
							MyDialog.showToast(context, randomBean.getMsg());
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// The password dialog stays open here, so the user can retry with the
						// current key.
						MyDialog.netErrorShow(context);
						DebugLogUtil.d("xxm", "checkPassword 失败");
					}
				}, checkintentmap) {

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				Response<JSONObject> superResponse = super.parseNetworkResponse(response);
				Map<String, String> responseHeaders = response.headers;
				// Replaces the cookie value captured from the key response with this response's
				// header.
				foregtCookie = responseHeaders.get("Set-Cookie");
				DebugLogUtil.d("xxm", "验证密码提交返回" + response.statusCode);
				return superResponse;
			}
		};
		// Re-reads the stored cookie so that a value saved after onCreate is used.
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		try {
			// If the previous response had no Set-Cookie, foregtCookie is null and split throws.
			// The catch then closes the dialog and reports a network error without sending. An
			// empty value splits to [""], which gives a bare ";" prefix.
			String[] arrayStr = foregtCookie.split(";");
			if (!TextUtils.isEmpty(userCookie)) {
				jsonObjectPostRequest.setSendCookie(arrayStr[0] + ";" + userCookie);
				DebugLogUtil.d("xxm", "验证密码提交");
			}
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
		} catch (Exception e1) {
			dialog.dismiss();
			MyDialog.netErrorShow(context);
		}
		MyDialog.dismissProgressDialog();
	}

	// 请求16位加密码

	private void requestNetworkData2(int urlid, final LinkedHashMap<String, String> intentmap) {

		JsonObjectPostRequestDemo jsonObjectPostRequest;
		jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<RandomBean>() {
						}.getType();
						RandomBean randomBean = gson.fromJson(response.toString(),type);
						// This msg becomes the AES key that checkPasswordData uses for the next
						// submission.
						LOGIN_RANDOM_MSG = randomBean.getMsg();
						DebugLogUtil.d("xxm9", "LOGIN_RANDOM_MSG");
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}, intentmap) {

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				Response<JSONObject> superResponse = super.parseNetworkResponse(response);
				Map<String, String> responseHeaders = response.headers;
				// The cookie captured here is the one checkPassword prefixes to the user cookie.
				foregtCookie = responseHeaders.get("Set-Cookie");
				DebugLogUtil.d("xxm", "请求16位加密码返回" + response.statusCode);
				return superResponse;
			}
		};
		MyDialog.dismissProgressDialog();
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie);
		}
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen with the backward transition. The rows that open other screens use the
		// forward one.
		case R.id.setingActicity_close:
			finish();
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		case R.id.amendLogingPassword:
			startActivity(toAmendLogingPassword);
			overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
			break;
		case R.id.gesturePassword:
				// The key request is only queued, and the dialog opens at once. An OK press made
				// before the reply arrives uses whatever key LOGIN_RANDOM_MSG already holds.
				requestNetworkData2(61, null);
				alertPasswordDailog();
				Util.openKeyboard(context);	
		break;
		case R.id.amendDealPassword:
			// The flag must be set before the request because the asynchronous callback reads the
			// field rather than a copy.
			flag = 5;
			postMessage(ConstantData.yibaopsdUrlId);
			break;
		case R.id.thirdPhoneNumber:
			flag = 6;
			postMessage(ConstantData.modThirdPhoneNumUrlId);
			break;
		default:
			break;
		}
	}
}
