/*
 * Shows a bottom panel for dialing a phone number. onResume slides the panel up, and tapping the
 * number hands off to the dialer. Every other exit path (cancel button, message area, outer
 * layout, back key) goes through closeBottom, which animates the panel down and finishes only when
 * that animation ends.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.base.BaseActivity;
import com.mitavia.tools.AnimationUtil;
import com.mitavia.tools.DebugLogUtil;

public class PhoneDialogActivity extends BaseActivity {

	private TextView phone;
	private Button cancelBtn;
	private LinearLayout phoneMessage;
	private RelativeLayout phoneDoalogAll;
	private Context context;
	private LinearLayout ll_myYinhangCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phione_dialog);
		context = this;
		initUI();
		uiClick();
	}

	private void initUI() {
		phone = (TextView) findViewById(R.id.phioneDialog_phone);
		cancelBtn = (Button) findViewById(R.id.phioneDialog_cancel_btn);
		phoneMessage = (LinearLayout) findViewById(R.id.phone_message);
		phoneDoalogAll = (RelativeLayout) findViewById(R.id.phoneDoalog_all);
		ll_myYinhangCard = (LinearLayout) findViewById(R.id.ll_myYinhangCard);
	}

	private void uiClick() {
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to press dial. FLAG_ACTIVITY_NEW_TASK starts it in its own task, and finish then
				// closes this panel without the slide-down animation.
				Uri uri = Uri.parse("tel:400-000-0000");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeBottom();

			}
		});
		phoneMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeBottom();

			}
		});
		phoneDoalogAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				closeBottom();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLogUtil.d("DebugTag","kkkkkkkkkkkk");
		// Runs on every resume, so coming back to this screen replays the slide-up entry.
		AnimationUtil.translateAnimationBottomToTop(ll_myYinhangCard);
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeBottom();
		}
		return false;
	}

	private void closeBottom() {

		// The finish listener is registered before the 300 ms slide-down starts, so the activity
		// closes only once the panel has moved off. Just before finishing, the outer layout's
		// background is switched to bg_tranparent_00.
		AnimationUtil.setMyAnimationListener(new AnimationUtil.IOnAnimationFInish() {

			@Override
			public void onAnimatinFinish() {
				phoneDoalogAll.setBackgroundColor(getResources().getColor(R.color.bg_tranparent_00));
				finish();
			}
		});
		AnimationUtil.translateAnimationTopToBottom(ll_myYinhangCard, 300L);
	}
}
