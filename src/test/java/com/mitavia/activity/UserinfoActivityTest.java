/*
 * Logs out through the account page: the test opens ContentActivity on the my-account tab, waits
 * for the member's phone from the server, and goes through the avatar into UserinfoActivity. The
 * logout dialog is cancelled first, then confirmed. memberInfo sends the old cookie straight to
 * the server to show the session has ended, and a second logout from a rebuilt screen must show
 * the network toast.
 */
package com.mitavia.activity;

import static com.mitavia.activity.DeblockingActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.zmAPI.DataInterface;

/** Log out from the account page. */
public class UserinfoActivityTest extends AppTestCase {

	/** What the server answers to a member-info request made with the cookie. */
	private static String memberInfo(String cookie) throws Exception {
		// Request 33 is sent with the given cookie as its only session proof.
		HttpURLConnection c = (HttpURLConnection) new URL(DataInterface.url(33, null)).openConnection();
		c.setRequestProperty("Cookie", cookie);
		// The "\\A" delimiter makes the whole body a single token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void logOutFromTheAccountPage() throws Exception {
		final String phone = newPhone();
		signUp(phone, "1235");
		String cookie = cookie();
		final ContentActivity home = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("posTag", 1)).setup().get();
		// The tab is tapped through ContentActivity's static bottombar; idling the looper lets the
		// switch run.
		ContentActivity.bottombar.MyzhimaLayout.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The member info loads in the background, so this waits until the shown phone matches the
		// server's record.
		waitUntil("the member info", new Callable<Boolean>() {
			public Boolean call() {
				return server.member(phone).get("cellPhone").getAsString().equals(text(home, R.id.myZhiMa_userPhoneTextView));
			}
		});
		click(home, R.id.myZhiMa_userAvatarImageView);
		UserinfoActivity info = next(home, UserinfoActivity.class);
		assertEquals(server.member(phone).get("cellPhone").getAsString(), text(info, R.id.Userinfo_phoneTextView));

		click(info, R.id.Userinfo_out_button);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出吗?", shadowOf(dialog).getMessage().toString());
		// Here the neutral button cancels: the screen stays open and the cookie is kept.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 取消
		assertFalse(info.isFinishing());
		assertEquals(cookie, SharedPreferencesUtil.getString(info, "mitavia", "userCookie", ""));

		click(info, R.id.Userinfo_out_button);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("退出成功");
		assertTrue(info.isFinishing());
		// After logout the home tab index is reset to 0.
		assertEquals(0, ContentActivity.selectid);
		// All four preferences must be blank; the key is the assertion message, so a failure names
		// the value that was left behind.
		for (String key : new String[] { "userCookie", StaticData.GESTURE_KEY, "photo", StaticData.USER_REALNAME }) {
			assertEquals(key, "", SharedPreferencesUtil.getString(info, "mitavia", key, ""));
		}
		// The server must refuse the old cookie.
		assertTrue(memberInfo(cookie).contains("用户未登录"));

		// A screen rebuilt from the same intent has no cookie now, so a second logout fails with
		// the network toast.
		click(Robolectric.buildActivity(UserinfoActivity.class, info.getIntent()).setup().get(), R.id.Userinfo_out_button);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("网络不畅，请检查网络");
	}
}
