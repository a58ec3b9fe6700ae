// Stand-in for the push SDK's JPushInterface: no push server; init registers the device locally and announces its registration id by broadcast.
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registrationId", null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registrationId", registrationId).commit();
		}
		Intent registration = new Intent(ACTION_REGISTRATION_ID);
		registration.setPackage(context.getPackageName());
		registration.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.sendBroadcast(registration);
	}

	/** Without a push server there is nothing to resume or pause. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
