/*
 * Shows a web page chosen by the launch extras inside a WebView and turns certain page URLs into
 * in-app navigation. onCreate reads the extras, initUI sets up the title bar and WebView client,
 * then adUrl or bigAD loads a page depending on the tag value. Each finished load passes the
 * WebView's current URL to toIntent, which matches query markers and opens the project list, a
 * detail screen, the user center or login, or closes the screen. The title bar's back icon and the
 * back key both go through backCliack, which also branches on tag. The bundle field starts as the
 * launch extras and is later written to by toBorrowParticulars or replaced by toHomeActivity.
 */
package com.mitavia.activity;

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

import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.StaticData;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.view.TitleBar;

/**
 * @Description:AD活动(接收三个参数：tag——来源 adtag——url adurl——首页大图Url )
 */
public class WebView_AD_Activity extends SlideBaseActivity {
	private WebView adwebView;
	private Context context;
	private String url;
	private TitleBar adwebViewTitleBar;
	private Bundle bundle;
	private Intent toContentIntent;
	private String adTag, idkey = "idkey";
	private Intent toParticularsIntent;
	/**
	 * tag selects both the page to load and the back behaviour; ad_from_tag reads -404 when the
	 * launcher set no such extra.
	 */
	private int itemId, tag, ad_from_tag;
	private String adurl, userCookie ,ADurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view__ad);
		context = this;
		initStatusBarTint();
		this.toContentIntent = new Intent(this.context, ContentActivity.class);
		bundle = getIntent().getExtras();
		tag = bundle.getInt(StaticData.WEBHELPURLTAG);
		adTag = bundle.getString(StaticData.ADWEBVIEWTAG);
		ADurl = bundle.getString(StaticData.WELCOMEADTAG);
		ad_from_tag = bundle.getInt("AD_FROM_TAG", -404);
		// When ad_from_tag is 116 the inherited slide view is turned off before the UI is built.
		if (ad_from_tag == 116) {
			if (m_slidView != null) {
				m_slidView.setIsEnable(false);
			}
		}
		initUI();
		// Tags 68 and 115 both load adTag through adUrl, 72 loads the welcome URL; any other tag
		// leaves the WebView blank.
		if (tag == 68) {
			adUrl(adTag);
		}else if (tag == 72){
			bigAD();
		}else if (tag == 115) {
			adUrl(adTag);
		}
	}
	
	private void initUI() {
		adwebViewTitleBar = (TitleBar) findViewById(R.id.webviewAtivity_ad_titlebar);
		adwebView = (WebView) findViewById(R.id.ad_webView);
		adwebViewTitleBar.setLeftImageview(context,R.drawable.titlebar_back,new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backCliack(tag);
			}
		});
		WebSettings s = adwebView.getSettings();
		s.setBuiltInZoomControls(false);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSavePassword(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		s.setGeolocationEnabled(true);
		s.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		s.setDomStorageEnabled(true);
		adwebView.requestFocus();
		adwebView.setScrollBarStyle(0);
		adwebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DebugLogUtil.d("xxm", "onPageFinished");
				MyDialog.dismissProgressDialog();
				// The WebView's current URL is used rather than the callback parameter, so
				// toIntent sees the address the WebView reports after loading.
				toIntent(adwebView.getUrl());
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	private void adUrl(String adtag) {
		adwebViewTitleBar.setTitleText(context, "活动详情");
		// The flag is appended as-is, e.g. "page" becomes "page?nohead=true".
		url = adtag + "?nohead=true";
		DebugLogUtil.d("xxm9", "-----------urlurlurlurl----------");
        MyDialog.showProgressDialog(context);
		adwebView.loadUrl(url);
	}
	private void bigAD() {
		if (m_slidView != null) {
			m_slidView.setIsEnable(false);
		}
		adwebViewTitleBar.setTitleText(context, "活动详情");
		// Unlike adUrl no progress dialog is shown here, though onPageFinished still calls
		// dismiss.
		url = ADurl;
        adwebView.loadUrl(url);
	}
	private void toIntent(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Checks run in order and the first marker found wins; a URL with none of them leaves
			// the page open.
			if (containsText(url, "Render_app_module=app_module_index")) { // 去首页
				finish();
				DebugLogUtil.d("xxm9", "去首页");
			} else if (containsText(url,"Render_app_module=app_module_projectList")) { // 去列表
				DebugLogUtil.d("xxm0", "去列表");
				Intent intent = new Intent(this, ContentActivity.class);
				intent.putExtra("posTag", 3);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
			} else if (containsText(url,"Render_app_module=app_module_detail_")) { // 去详情
				// 找到id,然后去详情
				DebugLogUtil.d("xxm0", "去详情");
				toBorrowParticulars(adwebView.getUrl());
			} else if (containsText(url,"Render_app_module=app_module_personCenter")) { // 去个人中心
				DebugLogUtil.d("xxm0", "去我的示例");
				userCookie = SharedPreferencesUtil.getString(context,"mitavia","userCookie", "");
				// A non-empty stored userCookie counts as signed in; otherwise the login screen
				// opens with fromTag 1.
				if (!TextUtils.isEmpty(userCookie)) {
					Intent intent = new Intent(this, ContentActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
				}else{
					Intent toLogin = new Intent(context, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("fromTag", 1);
					toLogin.putExtras(bundle);
					startActivity(toLogin);
					finish();
				}
			}
		}
	}
	boolean containsText(String str, String searchChars) {
		return str.contains(searchChars);
	}

	// 去借款详情
	private void toBorrowParticulars(String url) {
		// Trace: "...Render_app_module=app_module_detail_123&x=1" gives "123&x=1" after the
		// marker, then "123" after splitting on "&". A URL with no "&" after the marker uses the
		// whole remainder, and a non-numeric id makes Integer.valueOf throw NumberFormatException.
		String[] markerParts = url.split("Render_app_module=app_module_detail_");
		String idString = markerParts[1].toString();
		String id;
		if (containsText(idString, "&")) {
			String[] paramParts = idString.split("&");
			id = paramParts[0].toString();
		} else {
			id = markerParts[1].toString();
		}
		DebugLogUtil.d("xxm9", "id" + id);
		toParticularsIntent = new Intent(context, newProjectParticularsActivity.class);
		// These keys go into the launch bundle, so the detail screen also receives every original
		// extra.
		bundle.putInt(idkey, Integer.valueOf(id));
		bundle.putInt("borrowMin", 0);
		bundle.putInt("isNewuser", 0);
		bundle.putString("durationStr", "0");
		bundle.putInt("useCoupon", 0);
		toParticularsIntent.putExtras(bundle);
		context.startActivity(toParticularsIntent);
		finish();
	}
	
	private void backCliack(int tag) {
		// Tags other than 68, 72 and 115 fall through, so back does nothing for them.
		switch (tag) { // 按来源决定返回方式
		case 68:
			finish();
			break;
		case 72:
			toHomeActivity();
			break;
		case 115:
			finish();
			break;
		}
	}
	private void toHomeActivity() {
		userCookie = SharedPreferencesUtil.getString(context,"mitavia","userCookie", "");
		// Without a stored cookie, ContentActivity opens with selectid 0; with one, a stored
		// gesture key sends the user to unlock, otherwise to set a gesture password.
		if (TextUtils.isEmpty(userCookie)) {
			ContentActivity.selectid = 0;
			WebView_AD_Activity.this.startActivity(toContentIntent);
			finish();
			overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
		} else {
			String DeblockingKey = SharedPreferencesUtil.getString(context, "mitavia", StaticData.GESTURE_KEY, "");
			if (!TextUtils.isEmpty(DeblockingKey)) {// 说明有密码
				bundle = new Bundle();
				bundle.putInt("tag", 0);
				Intent toDeblockingActivityIntent = new Intent(context, DeblockingActivity.class);
				toDeblockingActivityIntent.putExtras(bundle);
				this.startActivity(toDeblockingActivityIntent);
				finish();
				overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
			} else {
				bundle = new Bundle();
				bundle.putInt("gotoTag", 0);
				Intent toSetGesturePasswordActivity = new Intent(this,SetGesturePasswordActivity.class);
				toSetGesturePasswordActivity.putExtras(bundle);
				startActivity(toSetGesturePasswordActivity);
				finish();
				overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backCliack(tag);
		}
		// super.onKeyDown is never called, so backCliack alone decides what the back key does.
		return false;
	}

}
