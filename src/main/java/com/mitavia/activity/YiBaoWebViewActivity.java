/*
 * Posts a signed form to an external page in a WebView and maps the pages it reaches to app
 * screens or to a charity share. onCreate reads action, req, sign and tag from the launch extras;
 * initUI titles the screen from tag and configures the WebView; initData posts the form and
 * installs the WebView client. Each finished page hands the WebView's current URL to toIntent,
 * which matches query markers to open the product list, account, a red-packet share, recharge or
 * cash red-packet list, or to return a result to the caller. A clicked link ending in
 * appCharityShare is not loaded; it fetches share data over the network, caches it in shareData
 * and shows the share dialog from charity fields in the launch bundle.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mitavia.R;
import com.mitavia.base.BaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.CharityShare;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class YiBaoWebViewActivity extends BaseActivity {
	// action is the address the form is posted to; req and sign are the two form fields.
	public String action, req, sign;
	private Context context;
	private WebView webView;
	private TitleBar webViewTitleBar;
	private String url;
	private Intent toHomePage;
	private CharityShare shareData;
	private Bundle bundle;
	// Matched against the "tag" extra in initUI; a missing extra reads as 0, which is chargeTag.
	private final int chargeTag = 0, withdraw = 1, backcard = 2, did = 3,
			openAccount = 4, changePassword = 5, modThirdPhoneNum = 6,
			authorizationNum = 7, donation = 8;
	public String actionKey = "action", reqKey = "req", signKey = "sign";
	private HashMap<String, String> hongbaoShareMap;
	private LinearLayout lodingLayout;
	// Set on the first finished page; after that onPageStarted stops showing the loading layout,
	// so only the first load shows it.
	private boolean isLoding = false;
	public int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ybweb_view);
		context = this;
		initStatusBarTint();
		ShareSDK.initSDK(context);
		bundle = this.getIntent().getExtras();
		action = bundle.getString(actionKey);
		req = bundle.getString(reqKey);
		sign = bundle.getString(signKey);
		tag = bundle.getInt("tag"); // 存管签名 充值提现 chargeTag = 0,withdraw =
										// 1, backcard =
										// 2, did = 3,openAccount
										// = 4
		initUI();
		initData(action);
	}

	/**
	 * 
	* @Title: initUI
	* @Description: 初始化view
	* @return void
	 */
	private void initUI() {
		webViewTitleBar = (TitleBar) findViewById(R.id.webviewAtivity_ybtitlebar);
		lodingLayout = (LinearLayout) findViewById(R.id.yblodingLayout);
		switch (tag) {
		case chargeTag:
			webViewTitleBar.setTitleText(context, "充值");
			break;
		case withdraw:
			webViewTitleBar.setTitleText(context, "提现");
			break;
		case backcard:
			webViewTitleBar.setTitleText(context, "绑定银行卡");
			break;
		case did:
			webViewTitleBar.setTitleText(context, "立即投标");
			break;
		case openAccount:
			webViewTitleBar.setTitleText(context, "开通第三方支付");
			break;
		case changePassword:
			webViewTitleBar.setTitleText(context, "修改交易密码");
			break;
		case modThirdPhoneNum:
			webViewTitleBar.setTitleText(context, "修改第三方平台手机号");
			break;
		case authorizationNum:
			webViewTitleBar.setTitleText(context, "提现信息授权");
			break;
		case donation:
			webViewTitleBar.setTitleText(context, "示例公益");
			break;
		}
		webViewTitleBar.setLeftImageview(context, R.drawable.titlebar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						YiBaoWebViewActivity.this.finish();
						overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
					}
				});

		webView = (WebView) findViewById(R.id.ybwebView);
		WebSettings s = webView.getSettings();
		s.setBuiltInZoomControls(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSavePassword(false);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		// enable navigator.geolocation
		s.setGeolocationEnabled(true);
		s.setDomStorageEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(0);

	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 接收数据
	 * @param action
	 * @return void
	 */
	private void initData(String action) {
		// Only sign is URL-encoded: req "abc" and sign "a+b=" give "req=abc&sign=a%2Bb%3D", while
		// req goes in unchanged.
		String postData = "req=" + req + "&sign=" + URLEncoder.encode(sign);
		webView.postUrl(action, postData.getBytes());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link ending in appCharityShare is swallowed and starts the share flow; every
				// other link loads in this WebView, and true keeps it out of other apps.
				if (url.endsWith("appCharityShare")) {
					YiBaoWebViewActivity.this.shareDoantion();
				} else {
					view.loadUrl(url);
				}
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				lodingLayout.setVisibility(View.GONE);
				isLoding = true;
				super.onPageFinished(view, url);
				DebugLogUtil.d("xxm", "webView.getUrl()" + webView.getUrl());
				toIntent(webView.getUrl());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!isLoding) {
					lodingLayout.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

		});
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}

	}

	/**
	 * 捐一捐
	 */
	private void shareDoantion() {
		int charityId = bundle.getInt("CHARITY_ID");
		getShareDataByCharityId(ConstantData.charity_share_all_url, charityId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key only shows a toast, and returning false without calling super leaves
			// the title bar icon as the way out.
			MyDialog.showToast(context, "防止误操作，请点击左上角返回。");
		}
		return false;

	}

	public void loadUrl(String url) {
		if (this.webView != null) {
			this.webView.loadUrl(url);
			// reload runs straight after loadUrl, so the page is requested again once the new URL
			// is set.
			this.webView.reload();
		}
	}

	private void toIntent(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Checks run in order and the first match wins; the appCharityShare and CheckLookrb
			// cases test the URL's ending, the others test anywhere in it.
			if (containsText(url, "ImmediateInvestment=isClicked")) { // 理财计划
				ContentActivity.selectid = 0;
				Intent intent = new Intent(this, ContentActivity.class);
				intent.putExtra("posTag", 1);
				startActivity(intent);
				finish();
			} else if (containsText(url, "CheckTheAccount=isClicked")) { // 查看我的账户
				Intent intent = new Intent(this, ContentActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
			} else if (containsText(url, "shareRedBag=isClicked")) { // 红包分享
				DebugLogUtil.d("xxm", "webView.getUrl()" + webView.getUrl());
				DebugLogUtil.d("xxm", "sendImageUrl" + url);
				try {
					// The map must hold sendImageUrl, sendTitle, sendDesc and gotoOauthUrl; a
					// missing key throws on toString, the catch only logs, and no share dialog
					// appears. Title and description are URL-decoded as UTF-8, the image URL is
					// trimmed, and the share URL is passed unchanged.
					HashMap<String, String> hongbaoShareMap = MethodTools.getShareRedBagDataMap(url,
							"=isClicked&");
					String sendImageUrl = hongbaoShareMap.get("sendImageUrl")
							.toString();
					String sendTitle = hongbaoShareMap.get("sendTitle")
							.toString();
					String sendDesc = hongbaoShareMap.get("sendDesc")
							.toString();
					String shareUrl = hongbaoShareMap.get("gotoOauthUrl")
							.toString();
					DebugLogUtil.d("xxm", "sendImageUrl" + sendImageUrl.trim());
					DebugLogUtil.d("xxm",
							"sendTitle" + URLDecoder.decode(sendTitle, "UTF-8"));
					DebugLogUtil.d("xxm",
							"sendDesc" + URLDecoder.decode(sendDesc, "UTF-8"));
					DebugLogUtil.d("xxm", "shareUrl" + shareUrl);
					Util.showShare(context, false, null,
							URLDecoder.decode(sendTitle, "UTF-8"),
							sendImageUrl.trim(),
							URLDecoder.decode(sendDesc, "UTF-8"), shareUrl);
				} catch (Exception e) {
					DebugLogUtil.d("xxm", "000");
				}
			} else if (url.endsWith("appCharityShare")) {
				backToStartActivity();
			}else if (containsText(url, "CheckCharge=isClicked")) { // 点击去充值查看
				// Replaces the launch bundle with the recharge extras: accountMoney "0" and tagKey
				// 0.
				bundle = new Bundle();
				bundle.putString("accountMoney", "0");
				bundle.putInt("tagKey", 0);
				Intent toIntnet = new Intent(YiBaoWebViewActivity.this, ZhiMaRechargeActivity.class);
				toIntnet.putExtras(bundle);
				this.startActivity(toIntnet);
				overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
				finish();
			}else if (url.endsWith("CheckLookrb=isClicked")) { // 发红包评论后-点击查看我的现金红包-跳转我的现金红包列表页
				   Intent intent = new Intent(this,NewReanEnvelopesActivity.class);
				   startActivity(intent);
				   finish();
				   }
		}
	}

	// Hands RESULT_OK and result "appCharityShare" back to the activity that started this one for
	// a result.
	private void backToStartActivity() {
		Intent intent = new Intent();
		intent.putExtra("result", "appCharityShare");
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
	}

	boolean containsText(String str, String searchChars) {
		return str.contains(searchChars);
	}

	private void getShareDataByCharityId(int urlid, int charityId) {
		// The first tap fetches share data for the charity id from the launch extras; later taps
		// reuse the cached shareData without a request.
		if (shareData == null) {
			LinkedHashMap<String, String> urlParms = StaticData.data(context);
			urlParms.put("charityId", charityId + "");
			getShareData(urlid, urlParms);
		} else {
			initShareData(shareData);
		}
	}

	private void getShareData(int urlid, LinkedHashMap<String, String> intentmap) {
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(
				DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							// If any of msg, friend or href is missing, the log line throws, the
							// network error shows and initShareData is skipped, yet shareData
							// stays set, so the next tap goes straight to initShareData.
							shareData = gson.fromJson(response.toString(),
									CharityShare.class);
							DebugLogUtil.d("Hammer", "分享标的数据:-----"
									+ shareData.msg.friend.href + "----"
									+ response.toString());
							initShareData(shareData);
							MyDialog.dismissProgressDialog();
						} catch (Exception e) {
							MyDialog.netErrorShow(context);
							DebugLogUtil.d("Hammer", "111Exception");
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.netErrorShow(context);
						MyDialog.dismissProgressDialog();
					}
				}, intentmap);
		String userCookie = SharedPreferencesUtil.getString(context,"mitavia","userCookie", "");
		// The request is queued only when a cookie is stored; with none, nothing is sent and no
		// callback runs.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequest);
		}
	}

	@SuppressWarnings("static-access")
	protected void initShareData(CharityShare shareData) {
		Util.is_shared_Fuck = true;
		String image_desc = bundle.getString("CHARITY_IMG_DESC");
		String shareTitle = bundle.getString("CHARITY_TITLE");
		// Every "_app" is removed from the launch URL extra, e.g. "detail_app" becomes "detail";
		// if the extra is missing, replace throws NullPointerException.
		String shareUrl = (bundle.getString(StaticData.ACTIVITY_PARMS_URL))
				.replace("_app", "");
		Util.shareData = shareData;
		Util.showShare(context, false, null, "示例理财 -移动APP", image_desc, shareTitle,
				shareUrl);
	}
}
