/*
 * Builds a contact screen with a back title bar, the app version and four tappable items. The
 * phone row opens PhoneDialogActivity, the email text shows an EmailDialog with no title, the
 * weibo text opens a fixed profile address through an ACTION_VIEW intent, and the weixinText view
 * copies its own text to the clipboard. initUI must run before uiClick, because uiClick attaches
 * listeners to the views that initUI looks up.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.Util;
import com.mitavia.view.EmailDialog;
import com.mitavia.view.TitleBar;

public class ContactUSActivity extends SlideBaseActivity {
	private Context context;
	private RelativeLayout phone;
	private TextView emailText, weiboText, weixinText;
	private TitleBar contactUSTitleBar;
	private TextView versionNumbertextView;
	private Intent toPhoneIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		context = this;
		initStatusBarTint();
		// Built once in onCreate and reused on every tap of the phone row.
		toPhoneIntent = new Intent(context, PhoneDialogActivity.class);

		initUI();
		uiClick();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {

		contactUSTitleBar = (TitleBar) findViewById(R.id.contactUs_titlebar);
		contactUSTitleBar.setTitleText(context,"联系我们");
		contactUSTitleBar.setLeftImageview(this, R.drawable.titlebar_back,new View.OnClickListener() {
					public void onClick(View v) {
						ContactUSActivity.this.finish();
					}
				});
		phone = (RelativeLayout) findViewById(R.id.Phone);
		emailText = (TextView) findViewById(R.id.emailText);
		weiboText = (TextView) findViewById(R.id.weiboText);
		weixinText = (TextView) findViewById(R.id.weixinText);
		versionNumbertextView = (TextView) findViewById(R.id.versionNumbertextView);
		// The version name from Util.getVersionName is shown with a V prefix.
		versionNumbertextView.setText("版本：V"
				+ Util.getVersionName(context));
	}

	/**
	 * 页面点击事件
	 */
	private void uiClick() {

		// 添加点击事件
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(toPhoneIntent);

			}
		});

		emailText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EmailDialog emaildialog = new EmailDialog(context);
				emaildialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				emaildialog.show();
			}
		});

		weiboText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://weibo.com/u/1000000001");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		weixinText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copies whatever text the view is showing at tap time.
				String text = weixinText.getText().toString();
				copy(text, getBaseContext());
				MyDialog.showToast(context, "文本已复制到粘贴板");
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 复制方法
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before it is stored; setText is the deprecated plain-text clipboard
		// call, which is why the suppression annotations are present.
		cmb.setText(content.trim());
	}

}
