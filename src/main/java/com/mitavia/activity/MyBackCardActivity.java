/*
 * Shows the signed-in user's bank card binding state and lets the user start binding a card.
 * onCreate prepares the two reused intents, the stored cookie and the request parameter map, then
 * builds the views and click handlers. Each onStart, if the network is up, getBankData posts a
 * status request; its answer is stored in bankCardBean and initUiData switches the layout by
 * status. Tapping the add-card row calls bindBankCard. A successful bind answer hands action, req
 * and sign to YiBaoWebViewActivity and closes this screen. bankCardBean is shared state: it
 * decides what a tap does and is null until the first status answer arrives.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class MyBackCardActivity extends SlideBaseActivity {
	private TitleBar myBackCardTitle;
	/**
	 * Read again from preferences before every request, so a cookie stored after onCreate is still
	 * sent.
	 */
	private String userCookie = "";
	private RelativeLayout addCard;

	private LinearLayout userBankCardLayout;
	private ImageView bankIcon;
	private TextView bankCardId;
	private TextView addCard_text;
	private TextView backTypeText;
	private TextView backCardmessageText;
	private ImageView iconRinght;
	/**
	 * Parameter map from StaticData.data, passed to the constructor of each request built in this
	 * activity.
	 */
	private LinkedHashMap<String, String> intentmap;
	/**
	 * Null until the status request answers. The add-card click handler treats null as an unbound
	 * card.
	 */
	private UserBankCardBean bankCardBean;
	private OpenBean openBean;
	private Context context;
	/**
	 * Created once and reused. Each bind answer adds the same bundle keys again through putExtras,
	 * which replaces the earlier values.
	 */
	private Intent toYiBaoIntent;
	private Bundle bundle;
	private Intent toPhoneIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_back_cardctivity);
		context=this;
		initStatusBarTint();//添加透明状态栏
		// Both intents must exist before initUI, because the clickable span built there starts
		// toPhoneIntent.
		toYiBaoIntent = new Intent(context, YiBaoWebViewActivity.class);
		toPhoneIntent = new Intent(context, PhoneDialogActivity.class);
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		// Loaded once here and shared by every request built later.
		intentmap=StaticData.data(context);
		
		initUI();
		uiClick();
	}
	/**
	 * 初始化控件
	 */
	private void initUI() {
		// 标题
		myBackCardTitle = (TitleBar) findViewById(R.id.myBackCard_titleBar);
		myBackCardTitle.setTitleText(context, "我的银行卡");
		myBackCardTitle.setLeftImageview(this,
				R.drawable.titlebar_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.tran_pre_in,
								R.anim.tran_pre_out);
					}
				});
		addCard = (RelativeLayout) findViewById(R.id.myBackCard_addCard);
		userBankCardLayout = (LinearLayout) findViewById(R.id.userBankCardLayout);
		bankIcon = (ImageView) findViewById(R.id.back_icon);
		bankCardId = (TextView) findViewById(R.id.back_id_text);
		addCard_text = (TextView) findViewById(R.id.addCard_text);
		backTypeText = (TextView) findViewById(R.id.back_type_text);
		backCardmessageText = (TextView) findViewById(R.id.myBackCard_messageText);
		// The clickable and shaded span covers the last 7 characters of this string, so the string
		// needs at least 7 characters or setSpan throws. For a 20-character string the span runs
		// from index 13 to 20.
		String textSpan = (String) getText(R.string.mybanckcard_message_text);
		SpannableString spanText = new SpannableString(textSpan);
		// 末尾7个字符可点击，打开电话对话框
		spanText.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Tapping the span opens the phone dialog activity.
				backCardmessageText.setFocusable(false);
				startActivity(toPhoneIntent);
			}
		}, textSpan.length() - 7, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanText.setSpan(new BackgroundColorSpan(Color.rgb(232, 232, 232)),
				textSpan.length() - 7, textSpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		backCardmessageText.setText(spanText);
		// Without LinkMovementMethod the ClickableSpan would never receive taps.
		backCardmessageText.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	/**
	 * Called only from the getBankData response, after bankCardBean is set, so the bean is never
	 * null here. Status 1 means bound. Status -2 means under review and -1 means review failed.
	 * Status -3 or 0 shows the add-card row. Any other status changes nothing.
	 */
	private void initUiData() {
		int status = bankCardBean.getMsg().getStatus();
		// Status 1 is handled before the switch, and both returns in this branch end the method.
		// The card row shows the bank number with a bound label.
		if (bankCardBean.getMsg().getStatus() == 1) {// 通过了
				addCard.setVisibility(View.GONE);
				userBankCardLayout.setVisibility(View.VISIBLE);
				backTypeText.setText("(已绑定)");
				bankCardId.setText(bankCardBean.getMsg().getBankNum());
				// backlist and backiconlist are parallel arrays: the icon is taken from the same
				// index as the first bank name that matches. For example, a name found at index 2
				// uses backiconlist[2]. If no name matches, the icon is left as it was.
				for (int i = 0; i < StaticData.backlist.length; i++) {
					if (StaticData.backlist[i].equals(bankCardBean.getMsg()
							.getBankName())) {
						bankIcon.setBackgroundResource(StaticData.backiconlist[i]);
						return;
					}
				}
			return;
		}
		switch (status) {
		// Shows the add-card row but, unlike case 0, does not hide the card layout.
		case -3: // 未绑定
			addCard_text.setText("添加银行卡");
			addCard.setVisibility(View.VISIBLE);
			break;
		// Pending review: shows the card number and makes the status label visible with an
		// in-review text.
		case -2:// 审核中
			
				addCard.setVisibility(View.GONE);
				userBankCardLayout.setVisibility(View.VISIBLE);
				bankCardId.setText(bankCardBean.getMsg().getBankNum());
				backTypeText.setVisibility(View.VISIBLE);
				backTypeText.setText("(正在认证中)");
				for (int i = 0; i < StaticData.backlist.length; i++) {
					if (StaticData.backlist[i].equals(bankCardBean.getMsg()
							.getBankName())) {
						bankIcon.setBackgroundResource(StaticData.backiconlist[i]);
						break;
					}
				}
		
			break;
		// Failed review: the card layout is shown with a failure label.
		case -1: // 认证审核失败
			addCard.setVisibility(View.GONE);
			userBankCardLayout.setVisibility(View.VISIBLE);
			bankCardId.setText(bankCardBean.getMsg().getBankNum());
			backTypeText.setText("(认证审核失败)");
			iconRinght.setVisibility(View.GONE);
			for (int i = 0; i < StaticData.backlist.length; i++) {
				if (StaticData.backlist[i].equals(bankCardBean.getMsg()
						.getBankName())) {
					bankIcon.setBackgroundResource(StaticData.backiconlist[i]);
					break;
				}
			}
		
			break;
		// Shows the add-card row and also hides the card layout.
		case 0: // 未绑定
			addCard_text.setText("添加银行卡");
			addCard.setVisibility(View.VISIBLE);
			userBankCardLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Click behaviour depends on the last status answer. With no answer yet, binding starts at
	 * once. For statuses 0 and -3, binding starts only if the network is up, otherwise a network
	 * error dialog shows. Statuses -1 and -2 ignore taps.
	 */
	private void uiClick() {
		addCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bankCardBean == null) {
					bindBankCard(ConstantData.bindbankinitUrlID);
				} else {
					int status = bankCardBean.getMsg().getStatus();
					switch (status) {
					case 0: // 未绑定
						if (NetworkUtil.isNetwork(context)) {
							bindBankCard(ConstantData.bindbankinitUrlID);
						} else {
							MyDialog.netErrorShow(context);
						}
						break;
					case -1: // 认证审核失败
						break;
					case -2: // 认证审核中
						break;
					case -3: // 未绑定
						if (NetworkUtil.isNetwork(context)) {
							bindBankCard(ConstantData.bindbankinitUrlID);
						} else {
							MyDialog.netErrorShow(context);
						}
						break;
					default:
						break;
					}
				}
			}
		});
		userBankCardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * Posts to the URL that DataInterface.url builds for urlid. Gson turns the JSON answer into a
	 * UserBankCardBean, which is stored in bankCardBean and then applied by initUiData. On a
	 * Volley error, a toast shows and the progress dialog is dismissed.
	 */
	private void getBankData(final int urlid) {
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<UserBankCardBean>() {
							}.getType();
							// Overwrites any earlier answer, so the most recent onStart decides
							// the layout and the click behaviour.
							bankCardBean = gson.fromJson(response.toString(),
									type);
							DebugLogUtil.d("xxm ", "bankCardBean    "
									+ response.toString());
							initUiData();
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.showToast(context,
								"操作失败,可能是网络原因，稍后再试试");
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);
		// The request is queued only when a stored cookie exists. It is sent trimmed. Without a
		// cookie, nothing is sent and a failure toast shows.
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
			MyDialog.dismissProgressDialog();
		} else {
			MyDialog.showToast(context,
					"操作失败,可能是网络原因，稍后再试试");
			MyDialog.dismissProgressDialog();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs each time the screen becomes visible, including on return from the phone dialog, so the
	 * card status is fetched again every time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (NetworkUtil.isNetwork(context)) {
			getBankData(ConstantData.getbankIdUrlID);
		} else {
			// 检查你的网络连接
			MyDialog.netErrorShow(context);
		}
	}

	/**
	 * Posts the bind request with the stored cookie and the shared parameter map. A code of 0 with
	 * a non-empty message opens the web view activity. On a Volley error or a missing cookie, a
	 * toast shows and the progress dialog is dismissed.
	 */
	private void bindBankCard(final int urlid) {
		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<OpenBean>() {
							}.getType();
							openBean = gson.fromJson(response.toString(), type);
							// Only code 0 with a message present leads on to the web view. Any
							// other code just dismisses the dialog.
							if (openBean.getCode() == 0
									&& openBean.getMsg() != null
									&& !openBean.getMsg().equals("")) {
								bundle = new Bundle();
								// The three values from the answer's message are copied under the
								// keys the web view activity reads: action, req and sign.
								bundle.putString("action", openBean.getMsg()
										.getAction());
								bundle.putString("req", openBean.getMsg()
										.getReq());
								bundle.putString("sign", openBean.getMsg()
										.getSign());
								// Tag 2 is passed along with the three values.
								bundle.putInt("tag", 2);
								toYiBaoIntent.putExtras(bundle);
								MyDialog.dismissProgressDialog();
								startActivity(toYiBaoIntent);
								overridePendingTransition(R.anim.tran_next_in,
										R.anim.tran_next_out);
								// This activity is finished once the web view starts, so leaving
								// the web view does not come back to this screen.
								finish();
							}
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							// If parsing as OpenBean, or reading its fields, throws, the same JSON
							// is parsed again as RandomBean and its message is shown as a toast.
							Gson gson = new Gson();
							Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean object = gson.fromJson(
									response.toString(), type);
							MyDialog.showToast(context, object.getMsg());
						}
						// Runs after both the success path and the fallback path, so the progress
						// dialog is dismissed either way.
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.showToast(context,
								"操作失败,可能是网络原因，稍后再试试");
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(context,
					"操作失败,可能是网络原因，稍后再试试");
			MyDialog.dismissProgressDialog();
		}
	}
	private void unbindBankCard(final int urlid) {

		MyDialog.showProgressDialog(context);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("xxm", "绑定银行卡 response"
								+ response.toString());
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<OpenBean>() {
							}.getType();
							openBean = gson.fromJson(response.toString(), type);
							if (openBean.getCode() == 0
									&& openBean.getMsg() != null
									&& !openBean.getMsg().equals("")) {
								bundle = new Bundle();
								bundle.putString("action", openBean.getMsg()
										.getAction());
								bundle.putString("req", openBean.getMsg()
										.getReq());
								bundle.putString("sign", openBean.getMsg()
										.getSign());
								toYiBaoIntent.putExtras(bundle);
								MyDialog.dismissProgressDialog();
								startActivity(toYiBaoIntent);
								overridePendingTransition(R.anim.tran_next_in,
										R.anim.tran_next_out);
							}
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							Gson gson = new Gson();
							Type type = new TypeToken<RandomBean>() {
							}.getType();
							RandomBean object = gson.fromJson(
									response.toString(), type);
							MyDialog.showToast(context, object.getMsg());
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.showToast(context,
								"操作失败,可能是网络原因，稍后再试试");
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);
		userCookie = SharedPreferencesUtil.getString(context, "mitavia",
				"userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(context,
					"操作失败,可能是网络原因，稍后再试试");
		}
	}
}
