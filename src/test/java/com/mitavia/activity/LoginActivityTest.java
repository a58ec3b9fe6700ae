/*
 * Exercises the login, registration and password-reset screens through their fields and buttons,
 * checking toasts, stored preferences, started screens and the members the backend holds. Users
 * are created with signUp, and SMS codes are read from the backend's last message, so each flow
 * runs as a user would. Each mistakes test walks the checks in the order the screen applies them,
 * fixing one input per step so that the next message can appear.
 */
package com.mitavia.activity;

import static com.mitavia.activity.DeblockingActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.zmAPI.DataInterface;

/** Log in, register, reset a forgotten password. */
public class LoginActivityTest extends AppTestCase {

	/** Types as on a keyboard, a character at a time (the captcha field reacts to typing). */
	static void keyIn(Activity screen, int id, String text) {
		// Appending one character at a time fires the field's text listeners once per keystroke,
		// as real typing would.
		for (char c : text.toCharArray()) {
			((EditText) screen.findViewById(id)).getText().append(c);
		}
		// Runs the work the listeners posted, such as the captcha check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the captcha check icon (✓ or ✗). */
	static void waitForIcon(final Activity login, final int drawable) throws Exception {
		waitUntil("the captcha icon", new Callable<Boolean>() {
			public Boolean call() {
				View icon = login.findViewById(R.id.code_condition_ImageView);
				// The icon is matched by the drawable resource its background was created from.
				return icon.getVisibility() == View.VISIBLE && shadowOf(icon.getBackground()).getCreatedFromResId() == drawable;
			}
		});
	}

	@Test
	public void registerThenLogInForEachUser() throws Exception {
		// Two users log in in turn, so the stored phone and photo must follow each login.
		String[] phones = { newPhone(), newPhone() };
		for (String phone : phones) {
			signUp(phone, "1235");
		}
		for (String phone : phones) {
			SetGesturePasswordActivity gesture = login(phone, "abc12345");
			waitForToast("登录成功");
			assertEquals(1, gesture.getIntent().getIntExtra("gotoTag", -1));
			assertEquals(phone, SharedPreferencesUtil.getString(gesture, "mitavia", "userPhoneNum", ""));
			// The stored photo must equal the userHead the backend holds for this member.
			assertEquals(server.member(phone).get("userHead").getAsString(), SharedPreferencesUtil.getString(gesture, "mitavia", "photo", ""));
		}
	}

	@Test
	public void loginMistakesEachGiveTheirMessage() throws Exception {
		String phone = newPhone();
		signUp(phone, "1235");
		// The captcha key is read before the screen is built and handed to newKey afterwards, so
		// newKey compares against the value from before the screen loaded.
		String old = key(LoginActivity.class, "LOGIN_RANDOM_MSG");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		newKey(LoginActivity.class, "LOGIN_RANDOM_MSG", old);
		// The empty-field checks come in order: phone, then password, then captcha. Each click is
		// preceded by filling one more field.
		click(login, R.id.login_ok_button);
		waitForToast("手机号码不能为空");
		type(login, R.id.login_userName_editText, phone);
		click(login, R.id.login_ok_button);
		waitForToast("密码不能为空");
		type(login, R.id.login_password_editText, "abc99999");
		click(login, R.id.login_ok_button);
		waitForToast("验证码不能为空");

		// Each row gives the captcha to type (null means the real one read by captcha), the phone,
		// and the expected toast.
		String[][] tries = { { "ZZZZ", phone, "验证码错误" }, { null, phone, "手机号或密码错误" }, { null, newPhone(), "该手机号尚未注册" } };
		for (String[] t : tries) {
			type(login, R.id.login_userName_editText, t[1]);
			keyIn(login, R.id.login_verification_editText, t[0] != null ? t[0] : captcha(login));
			// The icon shows how the field judged the typed captcha: code_error for ZZZZ,
			// checkbox_checked for the real one.
			waitForIcon(login, t[0] != null ? R.drawable.code_error : R.drawable.checkbox_checked);
			old = key(LoginActivity.class, "LOGIN_RANDOM_MSG");
			click(login, R.id.login_ok_button);
			waitForToast(t[2]);
			newKey(LoginActivity.class, "LOGIN_RANDOM_MSG", old); // a refusal brings a new captcha
			// Each refusal also clears the captcha field.
			assertEquals("", text(login, R.id.login_verification_editText));
		}
		// No attempt succeeded, so no session cookie was stored.
		assertEquals("", SharedPreferencesUtil.getString(login, "mitavia", "userCookie", ""));
	}

	@Test
	public void registerWithAnInviterAfterReadingTheAgreement() throws Exception {
		String inviter = newPhone(), phone = newPhone();
		signUp(inviter, "1235");
		RegisterZhiMaActivity reg = Robolectric.buildActivity(RegisterZhiMaActivity.class).setup().get();
		TextView agreement = (TextView) reg.findViewById(R.id.xieyi_textView);
		((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
		WebViewActivity page = next(reg, WebViewActivity.class);
		// The web screen gets help tag 43 and loads the URL DataInterface builds for that tag.
		assertEquals(43, page.getIntent().getIntExtra(StaticData.WEBHELPURLTAG, 0));
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(DataInterface.url(43, null), shadowOf(web).getLastLoadedUrl());

		type(reg, R.id.register_phone_editText, phone);
		click(reg, R.id.registered_verificationCode_button);
		waitForToast("验证码已发送，请注意接收短信");
		// Once the SMS is sent, the code button turns into a seconds countdown.
		assertTrue(text(reg, R.id.registered_verificationCode_button).matches("\\d+秒后重新获取"));
		type(reg, R.id.registered_verificationCode_editText, server.lastSms(phone));
		type(reg, R.id.registered_possword_editText, "pass2024");
		// The inviter is given by phone number.
		type(reg, R.id.registered_invitationCode_editText, inviter);
		click(reg, R.id.registered_ok_button);
		waitForToast("注册成功");
		assertEquals(1, next(reg, SetGesturePasswordActivity.class).getIntent().getIntExtra("gotoTag", -1));
		assertNotNull(server.member(phone));
		// The password chosen at registration works for login.
		login(phone, "pass2024");
	}

	@Test
	public void registerMistakesEachGiveTheirMessage() throws Exception {
		String phone = newPhone();
		RegisterZhiMaActivity reg = Robolectric.buildActivity(RegisterZhiMaActivity.class).setup().get();
		// A seven-digit number is refused by both the code button and the submit button.
		type(reg, R.id.register_phone_editText, "1234567");
		click(reg, R.id.registered_verificationCode_button);
		waitForToast("请输入正确的手机号码");
		click(reg, R.id.registered_ok_button);
		waitForToast("请输入正确的手机号码");
		type(reg, R.id.register_phone_editText, phone);
		// A five-digit code is refused before the empty password is looked at.
		type(reg, R.id.registered_verificationCode_editText, "12345");
		click(reg, R.id.registered_ok_button);
		waitForToast("请输入6位手机验证码");
		type(reg, R.id.registered_verificationCode_editText, "123456");
		// Letters alone fail the password format. abc12345 passes it, so the next refusal comes
		// from the wrong SMS code 123456.
		type(reg, R.id.registered_possword_editText, "abcdefgh");
		click(reg, R.id.registered_ok_button);
		waitForToast("密码格式或长度有误，请重新输入");
		type(reg, R.id.registered_possword_editText, "abc12345");
		click(reg, R.id.registered_ok_button);
		waitForToast("短信验证码错误或已过期");

		click(reg, R.id.registered_verificationCode_button);
		waitForToast("验证码已发送，请注意接收短信");
		// A second screen asking for a code for the same phone, while the first code is still
		// valid, is refused.
		RegisterZhiMaActivity again = Robolectric.buildActivity(RegisterZhiMaActivity.class).setup().get();
		type(again, R.id.register_phone_editText, phone);
		click(again, R.id.registered_verificationCode_button);
		waitForToast("验证码已失败，已经发送的验证码还没有过期");
		// None of the attempts created the member.
		assertEquals(null, server.member(phone));
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		String phone = newPhone();
		signUp(phone, "1235");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The key is read before the forget screen opens and handed to newKey after it.
		String old = key(ForgetPasswordActivity.class, "FOREGET_RANDOM_MSG");
		click(login, R.id.login_forgetPasswordText);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		newKey(ForgetPasswordActivity.class, "FOREGET_RANDOM_MSG", old);
		int[] fields = { R.id.forgetPassword_phoneEditText, R.id.forgetPassword_verification_editText,
				R.id.forgetPassword_newPassWord_editText, R.id.forgetPassword_affirmPassWord_editText };
		// Each click shows the message for the first empty field, then the loop fills that field.
		// The four empty-field messages come first, then the format error for abcdef, which has no
		// digits.
		String[] values = { "1234567", "000000", "abcdef", "abcdef" };
		String[] messages = { "手机号码不能为空", "验证码不能为空", "新密码不能为空", "确认密码不能为空", "密码格式或长度有误，请重新输入" };
		for (int i = 0; i < messages.length; i++) {
			click(forget, R.id.forgetPassword_ok_button);
			waitForToast(messages[i]);
			if (i < fields.length) {
				type(forget, fields[i], values[i]);
			}
		}
		// The new password now passes the format check, but the confirm field still holds abcdef.
		type(forget, R.id.forgetPassword_newPassWord_editText, "new54321");
		click(forget, R.id.forgetPassword_ok_button);
		waitForToast("输入的密码不相同，请重新输入");
		type(forget, R.id.forgetPassword_affirmPassWord_editText, "new54321");
		click(forget, R.id.forgetPassword_ok_button);
		// With matching passwords, the short phone typed in the loop is refused next.
		waitForToast("请输入正确的手机号码");

		type(forget, R.id.forgetPassword_phoneEditText, phone);
		click(forget, R.id.forgetPassword_ok_button);
		// 000000 from the loop is not the code that was sent.
		waitForToast("短信验证码错误或已过期");
		click(forget, R.id.forgetPassword_verificationCode_button);
		waitForToast("验证码已发送，请注意接收短信");
		type(forget, R.id.forgetPassword_verification_editText, server.lastSms(phone));
		click(forget, R.id.forgetPassword_ok_button);
		waitForToast("密码重置成功,请重新登录");
		// A successful reset closes the screen.
		assertTrue(forget.isFinishing());
		login(phone, "new54321");
	}
}
