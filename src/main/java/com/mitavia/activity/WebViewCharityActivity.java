/*
 * Shows a charity project's detail page in a WebView and lets that page open a donation panel or a
 * share sheet. onCreate reads the launch extras (available amount, title, project id, page tag),
 * builds the views and loads the URL chosen by urlString. When the tag is 112, the WebViewClient
 * catches links ending in appCharityDonation or appCharityShare. donation checks the typed amount
 * against the balance and the open amount, and doDonation posts it. On a code-0 reply,
 * proccessData forwards the signed request to YiBaoWebViewActivity and finishes. onStart refreshes
 * member info when isRechargeTag is set, and on every start fetches share data into shareData,
 * which shareDoantion later hands to Util.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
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
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.CharityShare;
import com.mitavia.model.OpenBean;
import com.mitavia.model.RandomBean;
import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/*********
 * 
 * 加载公益标的详情
 * 
 **********/
public class WebViewCharityActivity extends SlideBaseActivity implements View.OnClickListener {

	private TitleBar webViewTitleBar;
	private RelativeLayout rl_dination_option;
	// 点击捐款按钮出现的捐款选项
	private LinearLayout ll_bottom,rootLayout;
	// 关闭
	private ImageView iv_donation_close;
	// 可投 的捐款数量
	private TextView tv_avalble_donation_num;
	private TextView tv_avalable_num, tv_recharge;
	private EditText et_donate_num;
	private Button btn_donation;
	private RelativeLayout rl_net_error;
	private TextView tv_net_error;
	private Context mContext;
	private ZhimaApplication app;
	private String titleBarStr;

	/**
	 * Project id from the BORROWUID extra; it is sent as charityId both when donating and when
	 * fetching share data.
	 */
	private int borrowId;

	/**
	 * Balance shown in the panel and compared with the typed amount in donation. It comes from the
	 * application's cached member info, so it stays null until setDonatonLimit finds that info.
	 */
	private String accountMoney;
	/**
	 * Amount still open for donation. A value of 0 blocks the panel in userDonation, and a
	 * negative value is displayed as 0.
	 */
	private long avl_num;
	/**
	 * Launch extras, kept because the title, image description and page URL are read again when
	 * sharing and when handing off after a donation.
	 */
	private Bundle bundle;

	private WebView webView;
	private String url;
	/**
	 * Page tag from the intent. Only 112 sets the title and URL, turns on link interception and
	 * lets the title-bar back button finish.
	 */
	private int tag;
	private String userCookie;
	/**
	 * Reused parameter map; each request builder replaces it with a fresh StaticData.data result
	 * before adding its own keys.
	 */
	private LinkedHashMap<String, String> urlParms;
	/**
	 * Filled by the reply to the request sent in each onStart, so it is null until the first reply
	 * arrives.
	 */
	private CharityShare shareData;
	// 用于判断是否跳到充值界面返回的时候再次获取充值数据
	private boolean isRechargeTag = false;

	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charity_webview);
		mContext = this;
		initStatusBarTint();//需在注意在setContentView之后
		// 获得登录后的userCookie
		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia", "userCookie", "");
		app = (ZhimaApplication) getApplication();
		bundle = getIntent().getExtras();
		avl_num = bundle.getLong("AVL_DONATION_NUM");// 获取可捐款金额

		titleBarStr = bundle.getString("CHARITY_TITLE");
		// With no cookie or no cached member info, the flag makes onStart fetch member info right
		// after this method, so setDonatonLimit can show the balance later.
		if (TextUtils.isEmpty(userCookie) || app.getMemberInfo() == null) {
			isRechargeTag = true;
		} else {
			accountMoney = app.getMemberInfo().getMsg().accountMoney;
		}

		borrowId = bundle.getInt("BORROWUID");// 获取标beanID

		tag = bundle.getInt(StaticData.WEBHELPURLTAG);

		// initView must run before urlString, because urlString sets the title bar text and
		// initData needs the WebView.
		initView();
		urlString(tag);
	}

	// 初始化webview
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		rl_dination_option = (RelativeLayout) findViewById(R.id.rl_donation_option);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_donation_close = (ImageView) findViewById(R.id.iv_close);
		tv_avalble_donation_num = (TextView) findViewById(R.id.tv_avalble_donation_num);
		tv_avalable_num = (TextView) findViewById(R.id.tv_avalble_num);
		tv_recharge = (TextView) findViewById(R.id.tv_rechage);
		et_donate_num = (EditText) findViewById(R.id.et_donation_num);
		btn_donation = (Button) findViewById(R.id.btn_donation);
		rl_net_error=(RelativeLayout) findViewById(R.id.rl_net_unavalable);
		tv_net_error=(TextView) findViewById(R.id.tv_net_unable);
		webViewTitleBar = (TitleBar) findViewById(R.id.webviewAtivity_titlebar);
		// UIEvent attaches listeners to the views looked up above, so it must come after those
		// findViewById calls.
		UIEvent();

		webView = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);// 设置缩放按钮
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Wide viewport together with overview mode scales the page to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		// 设置定位的数据库路径
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);

		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		rootLayout=(LinearLayout) findViewById(R.id.rootlayout);
		
	}

	// 设置捐款选项
	private void setDonatonLimit() {
		// Negative open amounts are shown as 0, e.g. -5 gives "可捐金额(元): 0".
		tv_avalble_donation_num.setText("可捐金额(元): " + (avl_num >= 0 ? avl_num : 0));
		// The balance is re-read each time the panel opens, so a recharge made since onCreate
		// shows up. If member info or its msg is missing, the previous accountMoney is kept.
		memberInfoBean memberInfo = app.getMemberInfo();
		if (memberInfo != null && memberInfo.getMsg() != null) {
			accountMoney = memberInfo.getMsg().accountMoney;
		}
		tv_avalable_num.setText("可用余额(元): " + accountMoney);
	}

	private void UIEvent() {

		webViewTitleBar.setLeftImageview(mContext, R.drawable.titlebar_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backCliack(tag);
			}
		});

		// 捐款选择界面
		rl_dination_option.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeBottomOption();
				return true;
			}
		});

		// Every touch on the panel itself is consumed and only drops the input focus and the
		// keyboard.
		ll_bottom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 取消输入框焦点
				et_donate_num.clearFocus();
				// 收起键盘
				Util.closeKeyboard(mContext, et_donate_num);
				return true;
			}
		});

		btn_donation.setOnClickListener(this);
		iv_donation_close.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);
		tv_net_error.setOnClickListener(this);

	}

	// webview处理返回事件
	protected void backCliack(int tag) {
		// 公益标的界面
		if (tag == 112) {
			finish();
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
	}

	// 收起捐款选择界面
	private void closeBottomOption() {
		Util.closeKeyboard(mContext, et_donate_num);
		// The listener is registered before the slide-down starts, so the input is cleared and the
		// overlay hidden when the animation ends. Until then the overlay stays visible.
		AnimationUtil.setMyAnimationListener(new AnimationUtil.IOnAnimationFInish() {

			@Override
			public void onAnimatinFinish() {
				DebugLogUtil.d("DevLog", "/./././././././././.");
				et_donate_num.setText("");
				rl_dination_option.setVisibility(View.GONE);
			}
		});
		AnimationUtil.translateAnimationTopToBottom(ll_bottom, 300L);
	}

	// 加载h5页面数据
	private void initData(String url) {

		// The error view is hidden first, so a retry from the error screen brings the WebView
		// back.
		rl_net_error.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);

		webView.loadUrl(url);
		// Each call installs a new client after starting the load.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLogUtil.d("DevLog", "添加的url:  " + url);
				// The page signals actions by navigating to URLs with these endings. Such URLs are
				// consumed here and never loaded.
				if (tag == 112) {
					if (!TextUtils.isEmpty(url) && url.endsWith("appCharityDonation")) {
						userDonation();
						return true;
					} else if (!TextUtils.isEmpty(url) && url.endsWith("appCharityShare")) {
						shareDoantion();
						return true;
					}
				}
				// Every other link loads inside this same WebView, and true is returned because
				// the load was done here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DebugLogUtil.d("DevLog", webView.getUrl() + "-----onPageFinished------" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any reported load error swaps the WebView for the retry view.
				netErorr();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	@Override
	public void onBackPressed() {
		// 捐款选择界面显示
		if (rl_dination_option.getVisibility() != View.GONE) {
			closeBottomOption();
		} else {
			super.onBackPressed();
		}
	}

	// 捐款
	protected void userDonation() {
		// Checks run in order: login, then a full project (avl_num exactly 0). The panel opens
		// only while it is hidden, so repeated taps do not restart the slide-up.
		if (TextUtils.isEmpty(userCookie)) {
			MyDialog.showToast(mContext, "用户未登录，请登录!");
		} else if (avl_num == 0) {
			MyDialog.showToast(mContext, "此标已满，请选择其他公益项!");
		} else {
			if (rl_dination_option.getVisibility() == View.GONE) {
				// 设置捐款选界面数据
				setDonatonLimit();
				rl_dination_option.setVisibility(View.VISIBLE);
				AnimationUtil.translateAnimationBottomToTop(ll_bottom);
			}
		}
	}

	// 根据tag不同url不同
	private void urlString(int tag) {
		switch (tag) {
		case 112:

			webViewTitleBar.setTitleText(mContext, titleBarStr);
			// 获取公益详情url
			url = bundle.getString(StaticData.ACTIVITY_PARMS_URL);
			DebugLogUtil.d("DevLog", url);
			break;
		default:
			break;
		}

		// When offline, the retry view is shown instead. Tapping tv_net_unable calls reLoadUrl,
		// which repeats this check.
		if (NetworkUtil.isNetwork(mContext))
			initData(url);
		else {
			netErorr();
		}
	}

	protected void setTitleBarText(String substring) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_close:
			closeBottomOption();
			break;
		case R.id.tv_rechage:
			recharge();
			break;
		case R.id.btn_donation:

			donation();
			break;
		case R.id.tv_net_unable:
			reLoadUrl();
			break;
		}
	}
	
	//重新加载链接
	private void reLoadUrl() {
		if (NetworkUtil.isNetwork(mContext)) {
			initData(url);
		} else {
			netErorr();
		}
	}

	//加载网络错误显示信息
	private void netErorr() {
		webView.setVisibility(View.INVISIBLE);
		rl_net_error.setVisibility(View.VISIBLE);
		MyDialog.netErrorShow(mContext);
	}

	// 捐款
	private void donation() {
		// The first failing check shows a toast. Example: "50" with balance "30.5" fails the
		// balance check; "20" with avl_num 100 passes and is posted. isDigitsOnly rejects "1.5"
		// and "-3". A digit string beyond int range, or a balance that does not parse as a float,
		// throws and is only logged.
		try {
			String num = et_donate_num.getText().toString().trim();
			DebugLogUtil.d("DevLog", num + "///////////////");
			if (TextUtils.isEmpty(num)) {
				MyDialog.showToast(mContext, "请输入金额");
			} else if (!TextUtils.isDigitsOnly(num)) {
				MyDialog.showToast(mContext, "请输入正确的金额");
			} else if (Integer.valueOf(num) < 1) {
				MyDialog.showToast(mContext, "最低捐赠1元");
			} else if (Integer.valueOf(num) > Float.valueOf(accountMoney)) {
				MyDialog.showToast(mContext, "账户余额不足,请及时充值!");
			} else if (Integer.valueOf(num) > avl_num) {
				MyDialog.showToast(mContext, "不能大于可投金额");
			} else {
				// On success the panel is closed before the request goes out.
				closeBottomOption();
				doDonation(ConstantData.do_donation_Url, borrowId, num);
				rl_dination_option.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLogUtil.d("DevLog", "捐款出一异常了");
		}
	}

	
	private void shareDoantion() {
		// The share data and a flag go into static Util fields for the share flow. shareData may
		// still be null if the onStart request has not answered.
		Util.is_shared_Fuck=true;
		Util.shareData = shareData;
		String shareTitle = bundle.getString("CHARITY_TITLE");
		String image_desc = bundle.getString("CHARITY_IMG_DESC");
		String shareUrl = bundle.getString(StaticData.ACTIVITY_PARMS_URL);
		DebugLogUtil.d("DevLog", "*************" + shareUrl);
		// Every "_app" is removed from the page URL, e.g. "a_app/b" becomes "a/b".
		shareUrl = shareUrl.replace("_app", "");
		Util.showShare(mContext, false, null, "示例平台 -移动APP", image_desc, shareTitle, shareUrl);
	}

	private void recharge() {
		if (TextUtils.isEmpty(userCookie)) {
			MyDialog.showToast(mContext, "用户未登录，请登录!");
		} else {
			closeBottomOption();
			// isBind defaults to true when never stored, so a missing flag goes straight to
			// recharge.
			boolean isBind = SharedPreferencesUtil.getBoolean(mContext, "mitavia", "isBind", true);
			if (!isBind) {
				toBind();
			} else {
				memberInfoBean memberInfo = app.getMemberInfo();
				if (memberInfo != null && memberInfo.getMsg().getAccountMoney() != null
						&& !memberInfo.getMsg().getAccountMoney().equals("")) {
					// Set before leaving, so that on return onStart reloads member info and the
					// panel shows the new balance.
					isRechargeTag = true;
					Bundle bundle = new Bundle();
					bundle.putString("accountMoney", memberInfo.getMsg().getAccountMoney());
					bundle.putInt("tagKey", 0);
					bundle.putBoolean("IS_DONATION", true);
					Intent toIntnet = new Intent(mContext, ZhiMaRechargeActivity.class);
					toIntnet.putExtras(bundle);
					startActivity(toIntnet);
					overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

				} else {
					MyDialog.netErrorShow(mContext);
				}

			}
		}

	}

	// 前往开通第三方支付账户
	public void toBind() {
		Dialog alertDialog = new AlertDialog.Builder(mContext)
				.setMessage("您尚未开通第三方支付账户，是否立即开通？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						memberInfoBean memberInfo = app.getMemberInfo();
						// If the cached member info has no msg, the yes button just closes the
						// dialog.
						if (memberInfo.getMsg() == null || memberInfo.getMsg().equals("")) {
							return;
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("tagKey", 4);
							bundle.putString("cellPhoneStr", memberInfo.getMsg().getCellPhoneStr());
							Intent toOpeIntent = new Intent(mContext, OpenThirdpartyActivity.class);
							toOpeIntent.putExtras(bundle);
							startActivity(toOpeIntent);
							overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
						}
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();

	}

	// 捐赠
	private void doDonation(int urlid, int charityId, String investMoney) {
		DebugLogUtil.d("DevLog", "charityId=" + charityId + "---investMoney=" + investMoney);
		// The request carries a fresh base map from StaticData.data plus charityId and the amount,
		// both as strings.
		urlParms = StaticData.data(mContext);
		urlParms.put("charityId", charityId + "");
		urlParms.put("investMoney", investMoney);
		postDataToServer(urlid, urlParms);
	}

	public void postDataToServer(int urlid, final LinkedHashMap<String, String> urlParms) {

		// The progress dialog is shown before the cookie check, so it also appears when no request
		// is queued.
		MyDialog.showProgressDialog(mContext);
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObj) {
						DebugLogUtil.d("DevLog", "donation捐款--" + jsonObj.toString());
						proccessData(jsonObj.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String message = error.getMessage();
						DebugLogUtil.d("DevLog", message);
						MyDialog.netErrorShow(mContext);
					}
				}, urlParms);

		// The cookie is re-read from preferences, so a login made after onCreate is used.
		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			// 接口中用到详情需定义tag
			jsonObjectPostRequest.setTag(urlid);
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(mContext).getmRequestQueue().add(jsonObjectPostRequest);
		} else {
			MyDialog.showToast(mContext, "用户未登录...");
		}

	}

	protected void proccessData(String json) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<OpenBean>() {
			}.getType();
			OpenBean openBean = gson.fromJson(json, type);
			DebugLogUtil.d("DevTrace", "投标" + json);
			// On code 0, the server's action, req and sign are passed with tag 8 and the share
			// extras to YiBaoWebViewActivity, and this screen finishes. In req and sign,
			// backslashes become spaces and the ends are trimmed. A non-zero code only dismisses
			// the progress dialog.
			if (openBean.getCode() == 0) {
				Bundle b = new Bundle();
				b.putString("action", openBean.getMsg().getAction());
				b.putString("req", openBean.getMsg().getReq().replace("\\", " ").trim());
				b.putString("sign", openBean.getMsg().getSign().replace("\\", " ").trim());
				b.putInt("tag", 8);
				String image_desc = bundle.getString("CHARITY_IMG_DESC");
				String shareTitle = bundle.getString("CHARITY_TITLE");
				String shareUrl = bundle.getString(StaticData.ACTIVITY_PARMS_URL);
				b.putString("CHARITY_IMG_DESC", image_desc);
				b.putString("CHARITY_TITLE", shareTitle);
				b.putString(StaticData.ACTIVITY_PARMS_URL, shareUrl);
				b.putInt("CHARITY_ID", borrowId);
				Intent toYiBaoIntent = new Intent(mContext, YiBaoWebViewActivity.class);
				toYiBaoIntent.putExtras(b);
				MyDialog.dismissProgressDialog();
				startActivity(toYiBaoIntent);
				finish();
			}
			MyDialog.dismissProgressDialog();
		} catch (Exception e) {
			Gson gson = new Gson();
			Type type = new TypeToken<RandomBean>() {
			}.getType();
			RandomBean randomBean = gson.fromJson(json, type);
			MyDialog.dismissProgressDialog();
			MyDialog.showToast(mContext, randomBean.getMsg());
		}
	}

	// 获取用户的个人信息
	private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							Type type;
							type = new TypeToken<memberInfoBean>() {
							}.getType();
							memberInfoBean memberInfo = gson.fromJson(response.toString(), type);
							// 判断retcode是否为0
							DebugLogUtil.d("DevLog", "111getMemberInfo" + response.toString());
							// Member info is stored only when the code is non-negative and msg is
							// present; otherwise the cached info is kept.
							if (memberInfo.getCode() >= 0 && memberInfo.getMsg() != null) {
								app.setMemberInfo(memberInfo);
							}
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							MyDialog.netErrorShow(mContext);
							DebugLogUtil.d("DevLog", "111Exception");
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(mContext);
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);

		userCookie = SharedPreferencesUtil.getString(mContext, "mitavia", "userCookie", "");
		// Without a cookie no request is sent.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(mContext).getmRequestQueue().add(jsonObjectPostRequest);
		}

	}
	
	//根据公益标ID获取分享
	private void getShareDataByCharityId(int urlid, int charityId) {
		urlParms = StaticData.data(mContext);
		urlParms.put("charityId", charityId + "");
		getShareData(urlid, urlParms);
	}

	// 获取分享数据
	private void getShareData(int urlid, LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							// shareData is assigned before the log line reads msg.friend.href. A
							// reply without those fields therefore still replaces shareData, then
							// falls into the catch and shows the network error.
							shareData = gson.fromJson(response.toString(), CharityShare.class);

							DebugLogUtil.d("DevLog", "分享标的数据:-----" + shareData.msg.friend.href + "----" + response.toString());
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							MyDialog.netErrorShow(mContext);
							DebugLogUtil.d("DevLog", "111Exception");
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(mContext);
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);

		// Unlike the other requests, this one is queued without a cookie.
		VolleyUtil.getInstance(mContext).getmRequestQueue().add(jsonObjectPostRequest);

	}

	@Override
	protected void onStart() {
		// The flag is cleared after one fetch, so member info loads once per start that needs it,
		// such as a return from recharge.
		if (isRechargeTag) {
			// 获取用户信息
			getMemberInfo(ConstantData.memberInfoSelectUrlId, null);
			isRechargeTag = false;
		}
		// 点击分享时候去获取数据
		getShareDataByCharityId(ConstantData.charity_share_all_url, borrowId);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

}
