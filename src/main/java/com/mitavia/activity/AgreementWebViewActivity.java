/*
 * Shows an agreement page in a WebView. The launching intent's extras supply the title-bar text
 * ("title") and the address to load ("url"). A progress dialog is shown before loading and
 * dismissed when the page finishes, and the back icon closes the screen.
 */
package com.mitavia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.tools.MyDialog;
import com.mitavia.view.TitleBar;

/**
 * 协议页面(接收两个参数：url——协议地址 title——协议名字)
 */
public class AgreementWebViewActivity extends SlideBaseActivity {
	private WebView agreementWebView;
	private TitleBar agreementTitleBar;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view__ad);
		context = this;
		initStatusBarTint();
		Bundle bundle = getIntent().getExtras();
		// initUI has to run before the title is set, because the title bar is only looked up
		// inside it.
		initUI();
		agreementTitleBar.setTitleText(context, bundle.getString("title"));
		MyDialog.showProgressDialog(context);
		agreementWebView.loadUrl(bundle.getString("url"));
	}

	private void initUI() {
		agreementTitleBar = (TitleBar) findViewById(R.id.webviewAtivity_ad_titlebar);
		agreementWebView = (WebView) findViewById(R.id.ad_webView);
		agreementTitleBar.setLeftImageview(context, R.drawable.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// A wide viewport with overview mode scales a page laid out wider than the screen down to
		// the screen's width; JavaScript and DOM storage are turned on for the loaded page.
		WebSettings s = agreementWebView.getSettings();
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		agreementWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				MyDialog.dismissProgressDialog();
			}
		});
	}
}
