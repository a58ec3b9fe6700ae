/*
 * Base for the app's activities: it registers each instance with ActivityCollector, logs lifecycle
 * steps and logs how long each page stayed open. It also keeps a timestamp in the "mitavia"
 * preferences under StaticData.NOWTIME. onStop and finish write the current time, while onCreate
 * without saved state and onDestroy on a finishing page remove it. In onStart, if
 * MethodTools.isGreaterTwoMinute reports more than two minutes away and a non-empty userCookie is
 * stored, the timestamp is cleared and DeblockingActivity is started with tag 1. Touch dispatch
 * drops presses that Util.isFastDoubleClick flags, and two helpers tint the system bars.
 */
package com.mitavia.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.mitavia.ActivityCollector;
import com.mitavia.R;
import com.mitavia.activity.DeblockingActivity;
import com.mitavia.data.StaticData;
import com.mitavia.style.SystemBarTintManager;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;

public class BaseActivity extends FragmentActivity{
	/**
	 * startTime is set in onCreate and used in onStop, where closeTime minus startTime is logged
	 * divided by 1000; for example, 45300 logs as 45 because of integer division.
	 */
	long startTime;
	long closeTime;
	long remainTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass calls setContentView, so subclasses need to call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DebugLogUtil.d("debug", "-----------onCreate-------------"+this.getClass().getSimpleName());
		ActivityCollector.addActivity(this);
		// A fresh start with no saved state drops any stored time, so an earlier visit does not
		// carry over; a page restored by the system keeps the stored time.
		if (savedInstanceState == null) {
			SharedPreferencesUtil.remove(this, "mitavia", StaticData.NOWTIME);
		}
		DebugLogUtil.d("xxm6", this.getClass().getName()+"   onCreate ");
		startTime = MethodTools.getNowTime();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		DebugLogUtil.d("debug", "-----------onStart-------------"+this.getClass().getSimpleName());
		//获取当前时间  如果  用户离开app 时间>2分钟，则需要各页面跳转到手势密码页面
		if (MethodTools.isGreaterTwoMinute(this)) {
			DebugLogUtil.d("xxm", "大于2分钟");
			String userCookie = SharedPreferencesUtil.getString(BaseActivity.this,
					"mitavia", "userCookie", "");
			// Only a user with a non-empty stored cookie is sent to the unlock page; without one,
			// nothing happens even after a long absence.
			if (!TextUtils.isEmpty(userCookie)) {
				// The stored time is cleared before the unlock page opens, so the same old
				// timestamp is not acted on again.
				SharedPreferencesUtil.remove(this, "mitavia", StaticData.NOWTIME);
				// 如果已登录，并且是从后台切换到前台跳转到手势密码页面
				Intent toDeblockingActivityIntent = new Intent(this,
						DeblockingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("tag", 1);
				toDeblockingActivityIntent.putExtras(bundle);
				startActivity(toDeblockingActivityIntent);
			}
		}else {
			DebugLogUtil.d("xxm", "小于2分钟");
		}
	}
	
	@Override
	protected void onStop() {
		DebugLogUtil.d("debug", "-----------onStop-------------"+this.getClass().getSimpleName());
		// Written before super.onStop, so every page that leaves the foreground records when it
		// did.
		SharedPreferencesUtil.setLong(this, "mitavia", StaticData.NOWTIME, MethodTools.getNowTime());
		DebugLogUtil.d("xxm", this.getComponentName()+" onStop"+MethodTools.getNowTime());
		closeTime = MethodTools.getNowTime();
		remainTime = closeTime -startTime;
		DebugLogUtil.d("xxm6", this.getClass().getName()+"onStop"+"停留时间"+(remainTime/1000)+"秒");
		super.onStop();
	}
	
	@Override
	public void finish() {
		// The time is written after super.finish; for a finishing page, onDestroy later removes
		// the key again.
		super.finish();
		//在finish方法里面重新设置时间
		SharedPreferencesUtil.setLong(this, "mitavia", StaticData.NOWTIME, MethodTools.getNowTime());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLogUtil.d("debug", "-----------onDestroy-------------"+this.getClass().getSimpleName());
		// Removing the key here means finishing a page cancels any pending lock check; a page the
		// system destroys to recreate it keeps the key for the check in onStart.
		if (isFinishing()) {
			SharedPreferencesUtil.remove(this, "mitavia", StaticData.NOWTIME);
		}
		// Removed last, so the collector holds the activity from onCreate through onDestroy.
		ActivityCollector.removeActivity(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLogUtil.d("debug", "-----------onRestart-------------"+this.getClass().getSimpleName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DebugLogUtil.d("debug", "-----------onResume-------------"+this.getClass().getSimpleName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DebugLogUtil.d("debug", "-----------onPause-------------"+this.getClass().getSimpleName());
		
	}
	
	//防重复点击按钮
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
		    // Returning true on a flagged ACTION_DOWN consumes it before any view sees the press,
		    // so that tap produces no click.
		    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		        if (Util.isFastDoubleClick()) {
		            return true;
		        }
		    }
		    return super.dispatchTouchEvent(ev);
		}
    /**
     * 透明状态栏
     */
    protected void initStatusBarTint() {
        // Both bar tints are switched on, but only the status bar is given a resource, here a
        // drawable.
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(R.drawable.bg_status_bar_transparent);
    }
    
    /**
     * resourceId must be a colour resource, because it is resolved through getResources().getColor
     * before being applied to the status bar.
     */
    protected void initStatusBarTint(int resourceId) {
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintColor(getResources().getColor(resourceId));
    }
	
 	
}
