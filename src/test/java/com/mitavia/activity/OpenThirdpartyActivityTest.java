/*
 * Checks how a user without an escrow account is led to open one: the dialog that the recharge,
 * cash and card grid items raise, the form and its checks, and the guide dialog shown on returning
 * to the main screen. Paying the gateway order must then change the member record on the server.
 * Once the account is bound, the card grid item opens the bank-card screen instead.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.tools.SharedPreferencesUtil;

/** Open the escrow account, from a bind check and from the registration-guide dialog. */
public class OpenThirdpartyActivityTest extends EscrowTestCase {

	/**
	 * Types the three fields in order and taps next. The phone is not typed; it comes from the
	 * cellPhoneStr extra.
	 */
	private static void fill(OpenThirdpartyActivity form, String name, String id, String email) {
		type(form, R.id.openThirdparty_editUserName, name);
		type(form, R.id.openThirdparty_editUserNumberId, id);
		type(form, R.id.openThirdparty_editUserEmail, email);
		click(form, R.id.openThirdparty_nextBtn);
	}

	@Test
	public void bindCheckLeadsToTheFormAndThePaidGatewayOpensTheAccount() throws Exception {
		String phone = newUser("");
		ContentActivity content = myTab();
		AlertDialog ask = null;
		// All three grid items must raise the same dialog. The previous dialog is dismissed with
		// its negative button before the next tap.
		for (int icon : new int[] { R.drawable.zhima_recharge2x, R.drawable.zhima_cash2x, R.drawable.zhima_card2x }) {
			if (ask != null) ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			tapGrid(content, icon);
			ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(ask.isShowing());
			assertEquals("您尚未开通第三方支付账户，是否立即开通？", shadowOf(ask).getMessage().toString());
		}
		// None of the three taps starts a screen.
		assertNull(shadowOf(content).getNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OpenThirdpartyActivity form = next(content, OpenThirdpartyActivity.class);
		// The phone shows as its first three digits, " **** ", then everything from index 7 on, so
		// an 11-digit 13800001234 shows as "138 **** 1234".
		assertEquals(phone.substring(0, 3) + " **** " + phone.substring(7), text(form, R.id.openThirdparty_editUserPhone));
		fill(form, "张三", "11010119900307123x", "");
		assertTrue(server.pay(gateway(form, 4, phone)));
		// Paying the order binds the account and stores the real name on the member record.
		assertEquals("1", server.member(phone).get("isBind").getAsString());
		assertEquals("张三", server.member(phone).get("realName").getAsString());

		// Now bound: the same grid item opens the bank-card screen.
		content = myTab();
		tapGrid(content, R.drawable.zhima_card2x);
		next(content, MyBackCardActivity.class);
	}

	@Test
	public void formRefusesEachMistakeAndSendsNothingWhenLoggedOut() throws Exception {
		String phone = newUser("");
		Intent extras = new Intent().putExtra("cellPhoneStr", phone);
		OpenThirdpartyActivity form = start(OpenThirdpartyActivity.class, extras);
		// Each fill carries one mistake: an empty name; an id of 17 characters, one short of 18;
		// an email with no dot after the "@".
		fill(form, "", "110101199003071234", "");
		waitForToast("姓名不能为空");
		fill(form, "李四", "11010119900307123", "");
		waitForToast("身份证格式不正确");
		fill(form, "李四", "110101199003071234", "li@example");
		waitForToast("请输入正确邮箱格式");
		extras.putExtra("cellPhoneStr", "");
		// A fresh form with an empty phone extra, since the form reads the phone from its intent.
		fill(start(OpenThirdpartyActivity.class, extras), "李四", "110101199003071234", "");
		waitForToast("手机号码不正式");
		extras.putExtra("cellPhoneStr", phone);

		SharedPreferencesUtil.setString(form, "mitavia", "userCookie", "");
		form = start(OpenThirdpartyActivity.class, extras);
		fill(form, "李四", "110101199003071234", "li@example.com");
		waitForToast("操作失败,可能是网络原因，稍后再试试");
		// After the logged-out submit, the server holds no pending order for the user.
		assertNull(server.lastPendingOrder(phone));
	}

	@Test
	public void registrationGuideShownOnReturnOpensTheForm() throws Exception {
		String phone = newUser("");
		ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class).setup();
		final ContentActivity content = controller.get();
		// Running the lifecycle through stop and restart brings the screen back to the foreground,
		// and the guide dialog is awaited after that.
		controller.pause().stop().restart().start().resume();
		waitUntil("the guide dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.dialog_openyibao_okbtn) != null;
			}
		});
		Dialog guide = ShadowDialog.getLatestDialog();
		// inValidity 1: the two amounts are set apart (shown red).
		assertEquals("开通第三方支付账户即得 10元红包,\n首次投资再得 20元红包",
				((TextView) guide.findViewById(R.id.dialog_openyibao_message_textshow)).getText().toString());
		// By the time the guide shows, the userLabel flag is set.
		assertTrue(SharedPreferencesUtil.getBoolean(content, "mitavia", "userLabel", false));
		guide.findViewById(R.id.dialog_openyibao_okbtn).performClick();
		OpenThirdpartyActivity form = next(content, OpenThirdpartyActivity.class);
		fill(form, "王五", "110101198512125678", "wang@example.com");
		assertTrue(server.pay(gateway(form, 4, phone)));
		// The email typed on the form reaches the member record.
		assertEquals("wang@example.com", server.member(phone).get("userEmail").getAsString());
	}
}
