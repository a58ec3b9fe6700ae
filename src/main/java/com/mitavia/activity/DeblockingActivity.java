/*
 * Shows a gesture-unlock screen for the remembered user and decides where the app goes once the
 * gesture is checked. onCreate reads the stored gesture key, avatar URL, real name, phone and
 * earlier error count from the "mitavia" preferences, and reads the "tag" extra. iniUI then fills
 * the views and calls incident, which wires the gesture listener and the two links that lead back
 * to login. A correct gesture stores the unlock time, resets the persisted error count and routes
 * by the tag. Reaching five wrong gestures clears the stored login data and opens LoginActivity
 * after a 3-second delay. A back press asks for a second press within 2 seconds before the process
 * exits.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.mitavia.ActivityCollector;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.gesturePassword.GestureLockView;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class DeblockingActivity extends Activity {
	private Context context;
	private Intent toContentIntent;
	private Intent toLoginActivityIntent;
	private CircleImageView userAvatar;//用户头像
	private TextView messageText;// 错误信息
	private GestureLockView deblockingGestureLockView;
	private TextView welcometextview;
	private LinearLayout errorMwssageLayout;// 解锁错误信息布局
	/**
	 * Wrong-gesture count, seeded from the persisted "limitErrorNum" value; it is written back to
	 * preferences only in delUserMessage and reset to 0 there on a correct unlock.
	 */
	private int errorNum;
	private String userAvatarImage;
	private String userRealName;
	private String userPhone;
	/**
	 * Number of wrong gestures that triggers the forced logout; the remaining tries shown to the
	 * user are limitErrorNum - errorNum.
	 */
	private int limitErrorNum = 5;
	private String DeblockingKey;
	private Bundle bundle;
	private MyRunnable myRunnable;
	private TextView forgetgesturepassword;
	private TextView switchaccount;
	private int IntentTag = 0;//解锁成功后：IntentTag =1 直接关闭本页；IntentTag =2 跳转至CharityActivity；其他跳转至ContentActivity
	private int limitNum = 3;// 至少需绘制的点数
	private Animation animation;// 动画
	/**
	 * Four-second countdown that is started on lockout; both of its callbacks are empty.
	 */
	private Time time;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deblocking);
		context = this;
		// Holds the launching intent's extras, which are read again for "tag" on a correct
		// gesture.
		bundle = this.getIntent().getExtras();
		DeblockingKey = SharedPreferencesUtil.getString(context,
				"mitavia", StaticData.GESTURE_KEY, "");// 手势密码
		userAvatarImage = SharedPreferencesUtil.getString(context,
				"mitavia", "photo", "");
		userRealName = SharedPreferencesUtil.getString(context,
				"mitavia", StaticData.USER_REALNAME, "");
		userPhone = SharedPreferencesUtil.getString(context,
				"mitavia", StaticData.USER_CALLPHONE, "");
		errorNum = SharedPreferencesUtil.getInt(context,
				"mitavia", "limitErrorNum", 0);
		toLoginActivityIntent = new Intent(context, LoginActivity.class);
		toContentIntent = new Intent(context, ContentActivity.class);
		// Route chosen after unlocking; see the IntentTag field comment for the three cases.
		IntentTag = bundle.getInt("tag");
		iniUI();
		myRunnable = new MyRunnable();
		time = new Time(4000,1000);

	}

	private void iniUI() {
		// Horizontal shake from -20 to 20 px, 50 ms per pass; two reverse repeats give three
		// passes, about 150 ms in all.
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);
		userAvatar = (CircleImageView) findViewById(R.id.deblocking_userAvatarImageView);
		messageText = (TextView) findViewById(R.id.deblocking_gv_textview);
		deblockingGestureLockView = (GestureLockView) findViewById(R.id.deblocking_gestureLockView);
		forgetgesturepassword = (TextView) findViewById(R.id.forgetgesturepassword_text);
		switchaccount = (TextView) findViewById(R.id.switchaccount_text);
		welcometextview = (TextView) findViewById(R.id.welcome_textview);
		errorMwssageLayout = (LinearLayout) findViewById(R.id.errorMwssageLayout);

		// The stored URL is fetched through Volley's ImageLoader, with the default user drawable
		// shown both while loading and on error.
		if (!TextUtils.isEmpty(userAvatarImage)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					userAvatar, R.drawable.user, R.drawable.user);
			VolleyUtil.getInstance(context).getmImageLoader()
					.get(userAvatarImage, listener);
		} else {
			userAvatar.setBackgroundResource(R.drawable.user);
		}
		if (!TextUtils.isEmpty(userRealName)) {
			welcometextview.setText("欢迎您，" + userRealName);
		} else {
			welcometextview.setText("欢迎您");
		}
		// Restores the warning after a restart, e.g. a persisted count of 2 shows 2 errors and 3
		// tries left.
		if (errorNum > 0) {
			messageText.setTextColor(Color.parseColor("#FF2525"));
			messageText.setVisibility(View.VISIBLE);
			int residue = limitErrorNum - errorNum;
			messageText.setText("错误次数" + errorNum + ",您还可以重试" + residue + "次 ");
		} else {
			messageText.setText("请绘制手势密码");
		}
		incident();
	}
	
	/**
	 * Static, so it is shared by every instance; set by the first back press and cleared 2 seconds
	 * later on a Timer thread.
	 */
	private static Boolean isExit = false;// 为true时退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the double-press exit; the method returns false for every key without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 双击退出
			exitBy2Click();
		}
		return false;
	}
	
	private void incident() {
		// With no stored key, only a debug log is written and no key is set on the view before the
		// listener is attached.
		if (TextUtils.isEmpty(DeblockingKey)) {
			DebugLogUtil.d("xxm", "没有手势密码");
		} else {
			deblockingGestureLockView.setKey(DeblockingKey);
		}
		deblockingGestureLockView
				.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

					@SuppressLint("NewApi")
					@Override
					public void OnGestureFinish(boolean sucess, String Key) {
						// The drawn key string must have at least limitNum (3) characters before
						// correctness is even judged; a shorter draw neither counts as an error
						// nor unlocks.
						if (Key.length() >= limitNum) {// 判断绘制的点数是否足够
							if (sucess) {// 正确
								messageText.setTextColor(Color
										.parseColor("#FFFFFF"));
								messageText.setVisibility(View.VISIBLE);
								messageText.setText("密码正确");
								messageText.startAnimation(animation);
								IntentTag = bundle.getInt("tag");
								DebugLogUtil.d("xxm", "IntentTag ="+IntentTag);
								// The unlock moment is saved under StaticData.NOWTIME before
								// routing.
								SharedPreferencesUtil.setLong(context,"mitavia",StaticData.NOWTIME, MethodTools.getNowTime());
								// finish() and startActivity do not return early, so the
								// error-count reset below still runs on every route.
								if(IntentTag ==1){
									finish();
								}else if(IntentTag ==2){
									Intent intent = new Intent (context,CharityActivity.class);
									intent.putExtra("IS_FROM_SPLASH_AD", true);
									DeblockingActivity.this.startActivity(intent);
									finish();
									overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
								}else{
									DeblockingActivity.this.startActivity(toContentIntent);
									finish();
								}
								// Clears the persisted error count so the next launch starts
								// without a warning.
								SharedPreferencesUtil.setInt(context,
										"mitavia", "limitErrorNum",0);
							} else {// 错误
								// Only the in-memory count grows here; e.g. a persisted 3 plus two
								// more wrong draws reaches the limit of 5.
								errorNum++;
								// At the limit the error layout is shown and the logout runnable
								// is posted, so the user sees the message for 3 seconds before
								// leaving.
								if (errorNum >= limitErrorNum) {
									deblockingGestureLockView
											.setGestureLockCanDraw(true);
									errorMwssageLayout
											.setVisibility(View.VISIBLE);
									handler.postDelayed(myRunnable, 3000);
									time.start();
								} else {
									messageText.setTextColor(Color
											.parseColor("#FF2525"));
									messageText.setVisibility(View.VISIBLE);
									int residue = limitErrorNum - errorNum;
									messageText.setText("错误次数" + errorNum
											+ ",您还可以重试" + residue + "次 ");
									messageText.startAnimation(animation);
								}
							}

						} else {
							messageText.setText("至少要绘制" + limitNum + "个点，请重试");
							messageText.startAnimation(animation);
							messageText.setTextColor(getResources().getColor(
									R.color.red));
						}

					}
				});
		forgetgesturepassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delUserMessage();
			}
		});
		switchaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delUserMessage();
			}
		});
	}

	/**
	 * Forced-logout step posted on the main Handler after the fifth wrong gesture. It removes the
	 * cookie, gesture key, photo and real name from preferences and opens LoginActivity with
	 * fromTag 1.
	 */
	public class MyRunnable implements Runnable {

		@Override
		public void run() {
			deblockingGestureLockView.setGestureLockCanDraw(false);
			SharedPreferencesUtil.remove(context, "mitavia",
					"userCookie");
			SharedPreferencesUtil.remove(context, "mitavia",
					StaticData.GESTURE_KEY);
			SharedPreferencesUtil.remove(context, "mitavia",
					"photo");
			SharedPreferencesUtil.remove(context, "mitavia",
					StaticData.USER_REALNAME);
			// fromTag 1 marks this as the lockout path; delUserMessage sends 0 through the same
			// shared intent, overwriting the key.
			Bundle bundle = new Bundle();
			bundle.putInt("fromTag", 1);
			toLoginActivityIntent.putExtras(bundle);
			DeblockingActivity.this.startActivity(toLoginActivityIntent);
			overridePendingTransition(R.anim.tran_next_in,
					R.anim.tran_next_out);
			finish();

		}
	}

	/**
	 * Shared handler for both "forgot gesture" and "switch account". It keeps the stored user
	 * data, saves the current error count so it survives the trip to login, and opens
	 * LoginActivity with fromTag 0.
	 */
	private void delUserMessage() {
		SharedPreferencesUtil.setInt(context, "mitavia","limitErrorNum", errorNum);
		Bundle bundle = new Bundle();
		bundle.putInt("fromTag", 0);
		toLoginActivityIntent.putExtras(bundle);
		this.startActivity(toLoginActivityIntent);
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
		this.finish();
	}
	/**
	 * Thin CountDownTimer whose onTick and onFinish do nothing; starting it has no visible effect.
	 */
	class Time extends CountDownTimer {
		public Time(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {//计时完毕时触发

		}
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	/**
	 * Two-step exit: the first press arms isExit and shows a toast, and a second press while it is
	 * still true finishes all collected activities and ends the process.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出	
			Toast.makeText(DeblockingActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			tExit = new Timer();
			// Disarms the exit after 2000 ms, so presses more than 2 seconds apart each only show
			// the toast.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态

		} else {
			// Closes every activity tracked by ActivityCollector before this one, then
			// System.exit(0) terminates the process.
			ActivityCollector.finishAll();
			DeblockingActivity.this.finish();
			System.exit(0);
		}
	}
}
