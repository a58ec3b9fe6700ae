/*
 * Covers ZhiMaRechargeActivity in its recharge mode (tag 0) and its withdraw mode (tag 1). It uses
 * the EscrowTestCase helpers money, gateway and richUser to check validation toasts, the gateway
 * orders that valid amounts create, and the balances that balance reads back from the server.
 * confirm reads and accepts the latest alert dialog, so the fee test can follow the fee question
 * and then the authorisation question in order.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.data.StaticData;

/** Recharge, withdraw, and the withdrawal fee rule. */
public class ZhiMaRechargeActivityTest extends EscrowTestCase {

	private static String balance(String phone) {
		return server.member(phone).get("accountMoney").getAsString();
	}

	/** Confirms the latest dialog (the fee or the authorisation question) and returns its title text. */
	private static String confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "title|message"; the authorisation question has an empty message, giving
		// "是否授权继续提现？|".
		String said = shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work the button posts runs before the caller checks the next dialog or gateway.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return said;
	}

	@Test
	public void rechargeFromTheGridOpensTheGatewayAndPaidAmountsReachTheBalance() throws Exception {
		String phone = richUser(null);
		// Each amount opens the gateway and closes the screen, but 80 is never paid, so the
		// balance is 1000 + 250.5 = 1250.50.
		for (String amount : new String[] { "1000", "250.5", "80" }) {
			ContentActivity content = myTab();
			tapGrid(content, R.drawable.zhima_recharge2x);
			ZhiMaRechargeActivity screen = next(content, ZhiMaRechargeActivity.class);
			assertEquals("请输入充值金额（元）", ((EditText) screen.findViewById(R.id.charge_money_editText)).getHint().toString());
			type(screen, R.id.charge_money_editText, amount);
			click(screen, R.id.rechargeActivity_okbtn);
			String order = gateway(screen, 0, phone);
			assertTrue(screen.isFinishing());
			if (!amount.equals("80")) assertTrue(server.pay(order));
		}
		assertEquals("1250.50", balance(phone));
		// The my-account tab must show the same balance as the server.
		assertEquals("1250.50", text(myTab(), R.id.myZhiMa_maAccountMoneyShow));
	}

	@Test
	public void rechargeRefusesSmallAmountsAndLoggedOutAndOffersHelpAndRecords() throws Exception {
		// An empty amount already gives the minimum toast; the toast is reset so the next wait
		// sees a new one.
		ZhiMaRechargeActivity screen = money(0, "0.00", "");
		waitForToast("最低充值金额为1元");
		org.robolectric.shadows.ShadowToast.reset();
		type(screen, R.id.charge_money_editText, "0.99");
		click(screen, R.id.rechargeActivity_okbtn);
		waitForToast("最低充值金额为1元");
		// "." is not a number, so the format toast comes instead of the minimum.
		type(screen, R.id.charge_money_editText, ".");
		click(screen, R.id.rechargeActivity_okbtn);
		waitForToast("请输入正确的金额");
		type(screen, R.id.charge_money_editText, "100");
		click(screen, R.id.rechargeActivity_okbtn);
		// A valid 100 reaches the request, which fails here with the network toast.
		waitForToast("操作失败,可能是网络原因，稍后再试试");

		// The right title-bar button opens the menu that holds the help and records buttons; it is
		// tapped again for the second item.
		click(screen, R.id.titleBar_right_layout);
		click(screen, R.id.btn_charge_help);
		assertEquals("充值帮助", text(next(screen, WebViewActivity.class), R.id.titleBar_text_title));
		click(screen, R.id.titleBar_right_layout);
		click(screen, R.id.btn_charge_recorde);
		Intent records = started(screen);
		assertEquals(RechageRecordeActivity.class.getName(), records.getComponent().getClassName());
		// Records open with tag 101.
		assertEquals(101, records.getIntExtra(StaticData.RECORDETAG, 0));
		Spanned hint = (Spanned) ((TextView) screen.findViewById(R.id.rechargehint_textView)).getText();
		// The first clickable span in the hint opens help page 53.
		hint.getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(null);
		assertEquals(53, started(screen).getIntExtra(StaticData.WEBHELPURLTAG, 0));
	}

	@Test
	public void withdrawFromTheGridOpensTheGatewayAndThePaidAmountLeavesTheBalance() throws Exception {
		String phone = richUser("3000");
		ContentActivity content = myTab();
		tapGrid(content, R.drawable.zhima_cash2x);
		ZhiMaRechargeActivity screen = next(content, ZhiMaRechargeActivity.class);
		assertEquals("3000.00", text(screen, R.id.charge_accountMoneyshow));
		// The bound card has to have loaded before a withdrawal can go through.
		waitForCard(screen);
		type(screen, R.id.charge_money_editText, "1200");
		click(screen, R.id.rechargeActivity_okbtn);
		// 3000 - 1200 - 800.5 = 999.50 once both withdrawals are paid.
		assertTrue(server.pay(gateway(screen, 1, phone)));
		assertTrue(screen.isFinishing());
		assertTrue(server.pay(gateway(money(1, "1800.00", "800.5"), 1, phone)));
		assertEquals("999.50", balance(phone));
	}

	@Test
	public void withdrawRefusesEachMistake() throws Exception {
		// With no one logged in, loading fails with the network toast, and an empty amount is
		// still held to the 50 minimum.
		ZhiMaRechargeActivity screen = start(ZhiMaRechargeActivity.class, new Intent().putExtra("tagKey", 1));
		waitForToast("操作失败,可能是网络原因，稍后再试试");
		click(screen, R.id.rechargeActivity_okbtn);
		waitForToast("提现金额不能小于50元");

		String phone = richUser(null);
		assertTrue(server.pay(recharge(phone, "500")));
		org.robolectric.shadows.ShadowToast.reset();
		// 49.9 is under the minimum, 500.01 is over the 500 balance, and 500 passes both checks
		// but stops at the missing card, so no order is made.
		screen = money(1, "500.00", "49.9");
		waitForToast("提现金额不能小于50元");
		type(screen, R.id.charge_money_editText, "500.01");
		click(screen, R.id.rechargeActivity_okbtn);
		waitForToast("提现金额不能大于可用余额");
		type(screen, R.id.charge_money_editText, "500");
		click(screen, R.id.rechargeActivity_okbtn);
		waitForToast("请先绑定银行卡");
		assertNull(server.lastPendingOrder(phone));
	}

	@Test
	public void feeIsAskedOnlyAboveTheDailyFreeQuotaAndNotOnceFortyPercentIsInvested() throws Exception {
		String phone = richUser("200000");
		assertTrue(server.pay(gateway(money(1, "200000", "100"), 1, phone)));
		// 100 today + 49900 = 50000: still free, no dialog.
		gateway(money(1, "199900", "49900"), 1, phone);

		ZhiMaRechargeActivity screen = money(1, "199900", "49901");
		// The fee is 49901 × 0.2% + 2 = 99.802 + 2 = 101.802, shown as 101.80.
		assertEquals("温馨提示|您不满足平台免费提现条件，需要支付提现手续费101.80元(手续费=提现金额*0.2%+2元)，是否继续提现？", confirm());
		assertEquals("是否授权继续提现？|", confirm());
		// This order is the authorisation: the screen stays open and the order is paid.
		String auth = gateway(screen, 1, phone);
		assertFalse(screen.isFinishing());
		assertTrue(server.pay(auth));

		// Once authorised, only the fee question comes before the gateway.
		screen = money(1, "199900", "49901");
		confirm();
		assertTrue(server.pay(gateway(screen, 1, phone)));
		// The 49900 order was never paid, so 200000 - 100 - 49901 = 149999.00.
		assertEquals("149999.00", balance(phone));

		// Invested 80000 of 200000 recharged: 40%, so withdrawing is free whatever today's total.
		paidStep("zm_inter/trade/investmoney", "borrow_id", "102", "money", "80000");
		// 149999 - 80000 invested leaves 69999; withdrawing 60000 with no fee leaves 9999.00.
		assertTrue(server.pay(gateway(money(1, "69999", "60000"), 1, phone)));
		assertEquals("9999.00", balance(phone));
	}
}
