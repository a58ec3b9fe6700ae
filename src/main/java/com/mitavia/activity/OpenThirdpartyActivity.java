/*
 * Collects real name, ID number and optional email, shows the phone number from the launching
 * Intent in masked form, validates the fields and posts them with a shared parameter map to a
 * registration-binding URL. A reply with code 0 supplies action, req and sign, which go to
 * YiBaoWebViewActivity together with tag 4, and this screen then closes. The real number is kept
 * in cellPhoneTem and the masked one in cellPhoneStr; getMacheString maps the masked display text
 * back to the real number for validation. The request is queued only when a login cookie is
 * stored.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.HttpTools;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class OpenThirdpartyActivity extends SlideBaseActivity {

	private Context context;
	private HttpTools httptools;
	private Handler registerHdl;
	private LinkedHashMap<String, String> openThirdpartyMap = null;
	private String url;
	private Button nextBtn;
	private TitleBar titleBar;
	private EditText editUserName;
	private EditText editUserNumberId;
	private EditText editUserEmail;
	private TextView editUserPhone;
	private FrameLayout openIcon;
	private LinearLayout openrootLayout;
	private ScrollView openScrollView;

	private String userCookie = "";
	private Intent toYiBaoIntent;
	private OpenBean openBean;
	private Bundle bundle;

	/**
	 * Starts as the raw number from the extras; subCellPhone replaces it with the masked form
	 * shown on screen.
	 */
	private String cellPhoneStr;

	/**
	 * Unmasked copy; it is sent as userPhone and used to undo the mask.
	 */
	private String cellPhoneTem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_open_thirdparty);
		context = this;

		// 修改状态栏颜色
		initStatusBarTint();

		bundle = this.getIntent().getExtras();
		// The launching Intent must carry extras; if the key is absent, cellPhoneStr is null, and
		// subCellPhone skips masking.
		cellPhoneStr = bundle.getString("cellPhoneStr");

		// Must be copied before subCellPhone overwrites cellPhoneStr.
		cellPhoneTem = cellPhoneStr;
		subCellPhone();
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		toYiBaoIntent = new Intent(context, YiBaoWebViewActivity.class);

		httptools = new HttpTools(context);

		initUI();
		uiOnclick();
	}

	/**
	 * Keeps the first three characters and everything from index 7 on, e.g. "12345678901" becomes
	 * "123 **** 8901"; strings of 7 characters or fewer stay as they are.
	 */
	private void subCellPhone() {
		if (!TextUtils.isEmpty(cellPhoneStr) && cellPhoneStr.length() > 7) {
			try {
				cellPhoneStr = cellPhoneStr.substring(0, 3) + " " + "****" + " " + cellPhoneStr.substring(7);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * If str starts with the real number's first three characters and ends with its tail from
	 * index 7, the real number is returned, e.g. "123 **** 8901" gives "12345678901"; any other
	 * text is returned unchanged. cellPhoneTem needs at least 7 characters for these substrings.
	 */
	private String getMacheString(String str) {
		if (!TextUtils.isEmpty(str) && str.startsWith(cellPhoneTem.substring(0, 3)) && str.endsWith(cellPhoneTem.substring(7))) {
			str = cellPhoneTem;
		}
		return str;
	}

	private void initUI() {
		openrootLayout = (LinearLayout) findViewById(R.id.openroot_layout);
		openScrollView = (ScrollView) findViewById(R.id.openScrollView);
		openIcon = (FrameLayout) findViewById(R.id.openIcon);
		titleBar = (TitleBar) findViewById(R.id.openThirdparty_titleBar);
		titleBar.setTitleText(context, "开通第三方支付");
		titleBar.setLeftImageview(context, R.drawable.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OpenThirdpartyActivity.this.finish();
				OpenThirdpartyActivity.this.overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			}
		});

		editUserName = (EditText) findViewById(R.id.openThirdparty_editUserName);
		editUserNumberId = (EditText) findViewById(R.id.openThirdparty_editUserNumberId);

		// A plain TextView, so the user cannot edit the masked number it shows.
		editUserPhone = (TextView) findViewById(R.id.openThirdparty_editUserPhone);
		editUserEmail = (EditText) findViewById(R.id.openThirdparty_editUserEmail);
		nextBtn = (Button) findViewById(R.id.openThirdparty_nextBtn);
		
		editUserName.setFocusable(true);

		editUserPhone.setText(cellPhoneStr);
	}

	private void uiOnclick() {
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure: name not empty, ID through
				// MethodTools.numberId, then phone through checkPhone on the unmasked number.
				if (NetworkUtil.isNetwork(context)) {
					if (TextUtils.isEmpty(editUserName.getText().toString())) {
						MyDialog.showToast(context, "姓名不能为空");
						return;
					}
					if (!MethodTools.numberId(editUserNumberId.getText().toString())) {
						MyDialog.showToast(context, "身份证格式不正确");
						return;
					}
					if (!MethodTools.checkPhone(getMacheString(editUserPhone.getText().toString()))) {
						MyDialog.showToast(context, "手机号码不正式");
						return;
					}
					// Starts from the common parameters of StaticData and adds the form fields;
					// the name is trimmed and URL-encoded, the ID is sent as typed.
					openThirdpartyMap = StaticData.data(context);
					openThirdpartyMap.put("realName", URLEncoder.encode(editUserName.getText().toString().trim()));
					openThirdpartyMap.put("idCardNo", editUserNumberId.getText().toString());
					// Sends the unmasked number, not the text the TextView shows.
					openThirdpartyMap.put("userPhone", cellPhoneTem);
					// Email is optional: a blank field sends an empty string, while a filled one
					// must pass the format check or nothing is posted.
					if ((editUserEmail.getText().toString()) != null && (!(editUserEmail.getText().toString()).equals(""))) {
						if (!MethodTools.isEmailAdressFormat(editUserEmail.getText().toString())) {
							MyDialog.showToast(context, "请输入正确邮箱格式");
							return;
						}
						openThirdpartyMap.put("email", editUserEmail.getText().toString());
						postUserMessage(ConstantData.registbindUrlID, openThirdpartyMap);
					} else {
						openThirdpartyMap.put("email", "");
						postUserMessage(ConstantData.registbindUrlID, openThirdpartyMap);
					}
				} else {
					MyDialog.netErrorShow(context);
				}
			}
		});
	}

	private void postUserMessage(int urlid, LinkedHashMap<String, String> intentmap) {

		// Opened before the request is built; every response path below closes it.
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DebugLogUtil.d("xxm", "response" + response.toString());
				// jsonObject --- > String
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<OpenBean>() {
					}.getType();
					openBean = gson.fromJson(response.toString(), type);

					// A reply that parses with a code other than 0 only closes the dialog and
					// shows no message.
					if (openBean.getCode() == 0) {
						bundle = new Bundle();
						bundle.putString("action", openBean.getMsg().getAction());
						bundle.putString("req", openBean.getMsg().getReq());
						bundle.putString("sign", openBean.getMsg().getSign());
						// Passed on unchanged with the three fields in the extras for
						// YiBaoWebViewActivity.
						bundle.putInt("tag", 4);
						toYiBaoIntent.putExtras(bundle);
						MyDialog.dismissProgressDialog();
						startActivity(toYiBaoIntent);
						OpenThirdpartyActivity.this.overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
						finish();
					}
					MyDialog.dismissProgressDialog();
				} catch (Exception e) {
					// If parsing as OpenBean or reading its msg fields throws, the reply is parsed
					// again as RandomBean and its msg text is shown as a toast.
					Gson gson = new Gson();
					Type type = new TypeToken<RandomBean>() {
					}.getType();
					RandomBean randomBean = gson.fromJson(response.toString(), type);
					MyDialog.showToast(context, randomBean.getMsg());
				}
				MyDialog.dismissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Volley errors show a generic retry-later toast and close the dialog.
				MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
				MyDialog.dismissProgressDialog();
			}
		}, intentmap);

		// Without a cookie the request is never sent; the progress dialog opened above is
		// dismissed and only a toast is shown.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			// 将volley请求压入队列
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
		} else {
			// 操作失败,可能是网络原因，稍后再试试
			MyDialog.showToast(context, "操作失败,可能是网络原因，稍后再试试");
			MyDialog.dismissProgressDialog();

		}

	}

}
