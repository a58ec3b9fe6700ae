/*
 * Handles push broadcasts from JPush. A registration-id broadcast stores the id under
 * "registrationId" in the "mitavia" preferences. An opened notification starts
 * MessageDetailsActivity with the broadcast's extras plus JPushReciver_tag set to 0. Other actions
 * are ignored.
 */
package com.mitavia.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.mitavia.activity.MessageDetailsActivity;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.SharedPreferencesUtil;

/**
 * 推送广播接收器：保存注册id（登录、注册时上送），点击通知时打开消息详情。
 */
public class JPushReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			DebugLogUtil.d("Hammer", "registrationId " + regId);
			SharedPreferencesUtil.setString(context, "mitavia", "registrationId", regId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			bundle.putInt("JPushReciver_tag", 0);
			Intent toDetail = new Intent(context, MessageDetailsActivity.class);
			toDetail.putExtras(bundle);
			// A receiver's context is not an activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			toDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toDetail);
		}
	}
}
