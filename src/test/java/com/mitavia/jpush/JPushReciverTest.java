/*
 * Sends push broadcasts into the app the way the push service does and follows what the receiver
 * does with them. A registration broadcast is kept in preferences, a tapped notification opens the
 * message detail screen, and a later login sends the kept id to the test server.
 */
package com.mitavia.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.MessageDetailsActivity;
import com.mitavia.tools.SharedPreferencesUtil;

public class JPushReciverTest extends AppTestCase {

	/** Sends the broadcast to the app as the push service does. */
	static Application push(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage makes the broadcast explicit to this app, and idling the main looper delivers
		// it before the caller checks the result.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	@Test
	public void keepsRegistrationIdAndOpensTappedMessage() throws Exception {
		Application app = push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8d4e"));
		assertEquals("1a0018970a8d4e", SharedPreferencesUtil.getString(app, "mitavia", "registrationId", ""));

		// a tapped notification opens its message; this one (type 1) wants a login first
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{msgContent:'项目已开放投标',msgSendTime:'1700000000000',msgTitle:'开标提醒',msgId:'7',msgType:'1'}")
				.putExtra(JPushInterface.EXTRA_ALERT, "项目已开放投标"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), opened.getComponent().getClassName());
		// The receiver marks the detail screen with a tag of 0 and starts it with
		// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
		// activity.
		assertEquals(0, opened.getIntExtra("JPushReciver_tag", -1));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		MessageDetailsActivity detail = Robolectric.buildActivity(MessageDetailsActivity.class, opened).setup().get();
		assertEquals("开标提醒", text(detail, R.id.messatedetail_title));
		assertEquals("项目已开放投标", text(detail, R.id.messatedetail_content));
		// A message of type 1 makes the detail screen ask for a login at once, passing fromTag
		// 100.
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(100, login.getIntExtra("fromTag", 0));
		// The back button in the title bar goes to the tab host rather than simply closing.
		click(detail, R.id.titleBar_iamge_left_layout);
		assertEquals(ContentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// a notification with no custom extra shows its alert text
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "系统维护通知"));
		// With no custom extra, the alert text becomes the message content.
		detail = Robolectric.buildActivity(MessageDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("系统维护通知", text(detail, R.id.messatedetail_content));

		// the login sends the registration id to the server
		String phone = newUser("");
		login(phone, "abc12345");
		// The registration id stored by the first broadcast is the one the login sends for this
		// user.
		assertEquals("1a0018970a8d4e", server.registrationId(phone));
	}
}
