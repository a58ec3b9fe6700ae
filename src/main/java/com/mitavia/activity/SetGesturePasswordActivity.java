/*
 * Lets the user draw a gesture password twice to set it. The first valid draw is passed to
 * GestureLockView as its key. The next success callback counts as the confirmation: the key is
 * saved under GESTURE_KEY, NOWTIME is removed from preferences, and the screen navigates according
 * to gotoTag from the intent extras. A failure of at least limitNum points resets to the first
 * step, while a shorter one only shakes the hint. The bottom text resets the process, or in modify
 * mode (gotoTag 2) also lets the user leave.
 */
package com.mitavia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.gesturePassword.GestureLockView;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.CircleImageView;

public class SetGesturePasswordActivity extends Activity {

	private TextView gvtextview;
	private GestureLockView gestureLockView;
	private Context context;
	private Intent toContentIntent;
	/**
	 * Minimum number of points; it is given to the view and also separates too-short draws from
	 * failed confirmations.
	 */
	private int limitNum = 3;
	/**
	 * false while waiting for the first draw, true while waiting for the confirming draw.
	 */
	private boolean isSetting;
	private CircleImageView userAvatar;
	private TextView welcometextview;
	private TextView bottomTextView;
	private TranslateAnimation animation;
	/**
	 * 0 opens ContentActivity, 1 opens it with posTag 1, 110 opens CharityActivity, 2 allows
	 * cancelling; any other value just finishes after saving.
	 */
	private int gotoTag = 0;
	private int errorNum=0;
	private String userAvatarImage;
	private String userRealName;

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_gesture_password);
		context = this;
		bundle = getIntent().getExtras();
		// Extras must be present; if the key is missing, getInt returns 0, which leads to
		// ContentActivity.
		gotoTag = bundle.getInt("gotoTag");
		toContentIntent = new Intent(this, ContentActivity.class);

		userAvatarImage = SharedPreferencesUtil.getString(context,
				"mitavia", "photo", "");
		userRealName = SharedPreferencesUtil.getString(context,
				"mitavia", StaticData.USER_REALNAME, "");

		initUI();
		addListener();
	}

	private void initUI() {
		gvtextview = (TextView) findViewById(R.id.gv_textview);
		gestureLockView = (GestureLockView) findViewById(R.id.gestureLockView);
		gestureLockView.setLimitNum(limitNum);
		userAvatar = (CircleImageView) findViewById(R.id.set_userAvatarImageView);
		welcometextview = (TextView) findViewById(R.id.set_welcome_textview);
		bottomTextView = (TextView) findViewById(R.id.gv_message_textview);
		if (!TextUtils.isEmpty(userAvatarImage)) {
			// The user drawable is shown while loading and also on error.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(userAvatar,
					R.drawable.user, R.drawable.user);
			VolleyUtil
					.getInstance(context)
					.getmImageLoader()
					.get(userAvatarImage, listener);
		} else {
			userAvatar.setBackgroundResource(R.drawable.user);
		}

		if (!TextUtils.isEmpty(userRealName)) {
			welcometextview.setText("欢迎您，" + userRealName);
		}else {
			welcometextview.setText("欢迎您");
		}

		if (gotoTag == 2) {
			bottomTextView.setText("我不想修改手势密码");
			bottomTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The label decides the action: the cancel label finishes, while the reset
					// label shown after a first draw clears the key and returns to the first step.
					if (bottomTextView.getText().equals("我不想修改手势密码")) {

						finish();
					} else {

						bottomTextView.setText("我不想修改手势密码");
						gestureLockView.setKey("");
						gvtextview.setText("请绘制手势密码");
						isSetting = false;
					}
				}
			});
		} else {
			bottomTextView.setText("您必须设置手势密码，用于保护您的隐私信息");
			bottomTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside modify mode, a tap can only reset and never leave the screen.
					gestureLockView.setKey("");
					gvtextview.setText("请绘制手势密码");
					isSetting = false;
					bottomTextView.setText("您必须设置手势密码，用于保护您的隐私信息");

				}
			});
		}
	}

	private void addListener() {
		animation = new TranslateAnimation(
		-20, // fromXDelta 这个参数表示动画开始的点离当前View X坐标上的差值
				20, // toXDelta, 这个参数表示动画结束的点离当前View X坐标上的差值
				0, // fromYDelta 这个参数表示动画开始的点离当前View Y坐标上的差值
				0); // toYDelta 这个参数表示动画结束的点离当前View Y坐标上的差值;
		// With two reversed repeats the text swings three times, about 150 ms in all.
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		gestureLockView
				.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

					@Override
					public void OnGestureFinish(boolean success, String key) {
						if (success) {
							// First draw: the key is handed to the view and the next success
							// callback is taken as confirmation.
							if (!isSetting) {
								gvtextview.setTextColor(getResources()
										.getColor(R.color.white));
								gvtextview.setText("请再次绘制进行确认");
								gestureLockView.setKey(key);
								isSetting = true;
								bottomTextView.setText("重新设置");

							} else {
								// NOWTIME is removed before the new key is saved.
								SharedPreferencesUtil.remove(context,
										"mitavia",
										StaticData.NOWTIME);
								gvtextview.setTextColor(getResources().getColor(
										R.color.white));
								gvtextview.setText("绘制成功");
								DebugLogUtil.d("xxm", "手势密码设置成功");
								SharedPreferencesUtil.setString(context,
										"mitavia",
										StaticData.GESTURE_KEY, key);

								if (gotoTag == 0) {
									startActivity(toContentIntent);
									finish();
								} else if (gotoTag == 110) {
									Intent intent = new Intent(context,
											CharityActivity.class);
									intent.putExtra(
											"IS_FROM_SPLASH_AD",
											true);
									startActivity(intent);
									finish();
									overridePendingTransition(
											R.anim.tran_next_in,
											R.anim.tran_next_out);

								} else if (gotoTag == 1) {
									// The static selection is reset before ContentActivity starts
									// with posTag 1.
									ContentActivity.selectid = 0;
									toContentIntent.putExtra("posTag", 1);
									startActivity(toContentIntent);
									finish();
								} else {
									finish();
								}
							}
						} else {
							// With limitNum 3, a 2-point draw only shows the too-short hint and
							// shakes, while a failed draw of 4 points clears the key and restarts
							// setup.
							if (key.length() >= limitNum) {
								gvtextview.setTextColor(getResources()
										.getColor(R.color.red));
								gvtextview.setText("确认失败，请重新设置手势密码");
								gestureLockView.setKey("");
								isSetting = false;
								if (gotoTag == 2) {
									bottomTextView.setText("我不想修改手势密码");
								} else {
									bottomTextView.setText("您必须设置手势密码，用于保护您的隐私信息");
								}
							} else {
								gvtextview.setText("至少要绘制" + limitNum + "个点，请重试");
								gvtextview.startAnimation(animation);
								gvtextview.setTextColor(getResources().getColor(
										R.color.red));
							}
						}
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super.onKeyDown; back only shows the reminder
		// toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyDialog.showToast(context, "请设置手势密码");
		}
		return false;
	}

}
