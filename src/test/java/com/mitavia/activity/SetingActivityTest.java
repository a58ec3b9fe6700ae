/*
 * Drives the settings screen against the test server: each test signs up a fresh phone, builds
 * SetingActivity and taps one of its rows. The login-password test steps through the amend form's
 * checks one toast at a time, then makes a successful change and logs in with the new password.
 * The gesture test goes through the password dialog that checkPassword fills in, into
 * SetGesturePasswordActivity, and checks the pattern kept in shared preferences. The escrow test
 * taps the two gateway rows before and after the account is opened, and once more with the cookie
 * removed.
 */
package com.mitavia.activity;

import static com.mitavia.activity.DeblockingActivityTest.draw;
import static com.mitavia.activity.DeblockingActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.EditText;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.SharedPreferencesUtil;

/** Change the login password, change the gesture pattern, escrow trade password and phone. */
public class SetingActivityTest extends AppTestCase {

	@Test
	public void changeTheLoginPassword() throws Exception {
		String phone = newPhone();
		signUp(phone, "1235");
		SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
		// The key's current value is read before the tap, so newKey, called once the amend screen
		// is open, has the earlier value to compare against.
		String old = key(AmendLogingPasswordActivity.class, "LOGIN_RANDOM_MSG");
		click(seting, R.id.amendLogingPassword);
		AmendLogingPasswordActivity amend = next(seting, AmendLogingPasswordActivity.class);
		newKey(AmendLogingPasswordActivity.class, "LOGIN_RANDOM_MSG", old);
		// The three arrays line up so that click i shows messages[i] and then fills fields[i],
		// moving the form on to its next check.
		int[] fields = { R.id.seting_oldpassword_editText, R.id.seting_newpassword_editText, R.id.seting_oldpassword_again_editText };
		String[] values = { "abc12345", "new67890", "new67" };
		String[] messages = { "原始密码不能为空", "新密码不能为空", "确认密码不能为空", "密码格式或长度有误，请重新输入" };
		// Trace: click 0 finds the old password empty and "abc12345" is typed; click 1 finds the
		// new password empty; click 2 finds the confirmation empty and "new67" is typed; click 3
		// rejects the five-character confirmation; i = 3 is past fields, so nothing is typed then.
		for (int i = 0; i < messages.length; i++) {
			click(amend, R.id.seting_ok_button);
			waitForToast(messages[i]);
			if (i < fields.length) {
				type(amend, fields[i], values[i]);
			}
		}
		// The confirmation now has the right length but differs from the new password in its last
		// digit, so the mismatch toast comes next.
		type(amend, R.id.seting_oldpassword_again_editText, "new67891");
		click(amend, R.id.seting_ok_button);
		waitForToast("输入的密码不相同，请重新输入");
		type(amend, R.id.seting_oldpassword_again_editText, "new67890");
		click(amend, R.id.seting_ok_button);
		// All three passwords now agree, so the empty verification code is the next check.
		waitForToast("验证码不能空");
		type(amend, R.id.seting_verificationCode_editText, "0000");
		click(amend, R.id.seting_ok_button);
		waitForToast("验证码错误");
		// A wrong old password sent with the real code from captcha makes the server reject the
		// request, and the screen has to stay open.
		type(amend, R.id.seting_oldpassword_editText, "abc99999");
		type(amend, R.id.seting_verificationCode_editText, captcha(amend));
		click(amend, R.id.seting_ok_button);
		waitForToast("原密码错误");
		assertFalse(amend.isFinishing());

		// Only the old password changes; the verification code typed before is used again.
		type(amend, R.id.seting_oldpassword_editText, "abc12345");
		click(amend, R.id.seting_ok_button);
		waitForToast("密码修改成功");
		assertTrue(amend.isFinishing());
		// Logging in with the new password shows that the server stored the change.
		login(phone, "new67890");
	}

	/** Taps the gesture row and types the password in the dialog once the key has come; returns the dialog. */
	private static Dialog checkPassword(SetingActivity seting, String password) throws Exception {
		// Read before the tap for the same reason as in the login-password test: newKey compares
		// against it after the dialog's request.
		String old = key(SetingActivity.class, "LOGIN_RANDOM_MSG");
		click(seting, R.id.gesturePassword);
		newKey(SetingActivity.class, "LOGIN_RANDOM_MSG", old);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The OK button is disabled while the password field is empty and must turn on once text
		// is set.
		assertFalse(dialog.findViewById(R.id.dialog_password_OKBtn).isEnabled());
		((EditText) dialog.findViewById(R.id.dialog_password_edit)).setText(password);
		assertTrue(dialog.findViewById(R.id.dialog_password_OKBtn).isEnabled());
		dialog.findViewById(R.id.dialog_password_OKBtn).performClick();
		return dialog;
	}

	@Test
	public void changeTheGesturePatternAfterTheLoginPassword() throws Exception {
		SetGesturePasswordActivity first = signUp(newPhone(), "1235");
		SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
		// A wrong login password must give the error toast and dismiss the dialog.
		Dialog dialog = checkPassword(seting, "abc99999");
		waitForToast("登录密码错误");
		assertFalse(dialog.isShowing());

		checkPassword(seting, "abc12345");
		SetGesturePasswordActivity set = next(seting, SetGesturePasswordActivity.class);
		// gotoTag 2 is the extra this row passes; with it the screen shows the skip message
		// checked next.
		assertEquals(2, set.getIntent().getIntExtra("gotoTag", -1));
		assertEquals("我不想修改手势密码", text(set, R.id.gv_message_textview));
		// "78" joins only two points, below the three-point minimum.
		draw(set, R.id.gestureLockView, "78");
		assertEquals("至少要绘制3个点，请重试", text(set, R.id.gv_textview));
		// The second drawing differs from the first, so confirmation fails and setup starts over.
		draw(set, R.id.gestureLockView, "7895");
		draw(set, R.id.gestureLockView, "7896");
		assertEquals("确认失败，请重新设置手势密码", text(set, R.id.gv_textview));
		// The same pattern drawn twice is saved, and the screen finishes.
		draw(set, R.id.gestureLockView, "7895");
		draw(set, R.id.gestureLockView, "7895");
		assertEquals("绘制成功", text(set, R.id.gv_textview));
		assertTrue(set.isFinishing());
		// The saved pattern sits under GESTURE_KEY in the "mitavia" preferences.
		assertEquals("7895", SharedPreferencesUtil.getString(first, "mitavia", StaticData.GESTURE_KEY, ""));

		checkPassword(seting, "abc12345");
		set = next(seting, SetGesturePasswordActivity.class);
		// Tapping the skip message closes the screen and leaves the stored pattern unchanged.
		click(set, R.id.gv_message_textview);
		assertTrue(set.isFinishing());
		assertEquals("7895", SharedPreferencesUtil.getString(first, "mitavia", StaticData.GESTURE_KEY, ""));
	}

	@Test
	public void escrowRowsOpenTheGatewayOnceTheAccountIsOpen() throws Exception {
		String phone = newPhone();
		signUp(phone, "1235");
		SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
		// Before the escrow account is opened, the row only asks for it with a toast.
		click(seting, R.id.amendDealPassword);
		waitForToast("请先开通第三方支付账户");

		openAccount(phone);

		// Rows and titles line up: the trade-password row opens the gateway with tag 5 and the
		// phone row with tag 6, and each tap leaves a pending order on the server.
		int[] rows = { R.id.amendDealPassword, R.id.thirdPhoneNumber };
		String[] titles = { "修改交易密码", "修改第三方平台手机号" };
		for (int i = 0; i < rows.length; i++) {
			click(seting, rows[i]);
			YiBaoWebViewActivity gateway = next(seting, YiBaoWebViewActivity.class);
			assertEquals(5 + i, gateway.getIntent().getIntExtra("tag", -1));
			assertEquals(titles[i], text(gateway, R.id.titleBar_text_title));
			assertTrue(server.lastPendingOrder(phone) != null);
		}
		// Paying the last order with a new phone number must succeed on the server.
		assertTrue(server.pay(server.lastPendingOrder(phone), "13912345678"));

		// With the cookie removed, a rebuilt screen's phone-row request fails, and only the
		// network-failure toast shows.
		SharedPreferencesUtil.remove(seting, "mitavia", "userCookie");
		seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
		click(seting, R.id.thirdPhoneNumber);
		waitForToast("操作失败,可能是网络原因，稍后再试试");
	}
}
