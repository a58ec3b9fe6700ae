/*
 * Tests bidding from DidActivity against the backend server. It covers the amount checks and their
 * toasts and picking red envelopes and a rate coupon in picker activities. Each choice is handed
 * back through an activity result, and a bid is handed off to the payment gateway screen. The
 * server's member records are read before and after pay() to see that money moves only once the
 * order is paid. Picker helpers open a picker from the bid screen and wait for its rows. submit()
 * types an amount, taps bid and compares the latest toast.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mitavia.R;

import fu.mitavia.mypullTorefresh.PullToRefreshListView;

/** Bidding on DidActivity, with red envelopes (CanUseHongBaoActivity) and a rate coupon (KasiDialogActivity). */
public class DidActivityTest extends InvestTestCase {

	private static final int AMOUNT = R.id.did_didinvestmentAmount_number_EditText;

	/** Opens the envelope picker for the amount typed and waits for its rows. */
	private static CanUseHongBaoActivity envelopes(DidActivity did, int count) throws Exception {
		click(did, R.id.did_redenverlopes);
		CanUseHongBaoActivity picker = next(did, CanUseHongBaoActivity.class);
		rows((ListView) picker.findViewById(R.id.canuserList), count);
		return picker;
	}

	private static KasiDialogActivity coupons(DidActivity did, int count) throws Exception {
		// Waits for the coupon row to show its choose-coupon text before tapping it.
		waitFor("the coupon row", did.findViewById(R.id.did_raiserateslopes), "选择加息券");
		click(did, R.id.did_raiserateslopes);
		KasiDialogActivity picker = next(did, KasiDialogActivity.class);
		rows(list(picker), count);
		return picker;
	}

	private static ListView list(KasiDialogActivity picker) {
		// The picker's list sits inside a pull-to-refresh wrapper.
		return ((PullToRefreshListView) picker.findViewById(R.id.kasi_dialogactivity_lv)).getRefreshableView();
	}

	private static void submit(DidActivity did, String amount, String toast) throws Exception {
		type(did, AMOUNT, amount);
		click(did, R.id.did_didBtn);
		// The amount is the assertion message, so a failure names the input that was tried.
		assertEquals(amount, toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bidWithEnvelopesAndCouponGoesToTheGatewayAndCountsOncePaid() throws Exception {
		String phone = investor("20000");
		DidActivity did = bid(102);
		// Balance 20000, 380000 still open in project 102, 10.5% a year.
		assertEquals("20000.00 380000.00 10.5%", text(did, R.id.did_didbalance_numberText) + " " + text(did, R.id.did_didusable_numberText) + " "
				+ text(did, R.id.did_annualized_unitText));
		type(did, AMOUNT, "3000");
		// 78.75 on 3000 at 10.5% equals 3000 × 0.105 × 0.25, a quarter of a year.
		assertEquals("78.75", text(did, R.id.did_prospectiveEarnings_number_textView));

		CanUseHongBaoActivity picker = envelopes(did, 2);
		assertTrue(texts(row((ListView) picker.findViewById(R.id.canuserList), 0)).startsWith("¥ 10 单笔投资满500元可用 ●开户红包 有效期至:"));
		click(picker, R.id.rl_check_all_layout);
		// Checking both envelopes gives a total of 20.00 and a count of 2; the first is 10, so the
		// second is too.
		assertEquals("20.00 确定(2)", text(picker, R.id.tv_red_envelope_total) + " " + text(picker, R.id.tv_red_envelope_checked_count));
		click(picker, R.id.tv_red_envelope_checked_count);
		// Hands the picker's result back to the bid screen.
		result(did, picker);
		// The amount stays at 3000, which both envelopes accept.
		assertEquals("3000 20元", text(did, AMOUNT) + " " + text(did, R.id.did_redenverlopes_numberText));

		KasiDialogActivity coupon = coupons(did, 1);
		assertTrue(texts(row(list(coupon), 0)).startsWith("1% ●新手加息券 ●单笔投资不高于10000元可用 有效时间至:"));
		shadowOf(list(coupon)).performItemClick(0);
		result(did, coupon);
		// 7.50 is the 1% coupon on 3000 over the same quarter year: 3000 × 0.01 × 0.25.
		assertEquals("1%加息券 ，加息券额外收益 7.50 元", text(did, R.id.did_raiserates_title) + " " + text(did, R.id.did_raiserateslopes_moneyShow));
		assertTrue(text(did, R.id.did_raiserates_dateShow).startsWith("有效时间至:"));

		click(did, R.id.did_didBtn);
		// Bidding opens the gateway with tag 3 and the server's pending order as its request, and
		// closes the bid screen.
		YiBaoWebViewActivity gateway = next(did, YiBaoWebViewActivity.class);
		assertTrue(did.isFinishing());
		assertEquals(3, gateway.tag);
		assertEquals(server.lastPendingOrder(phone), gateway.req);
		// The balance is untouched until payment.
		assertEquals("20000.00", server.member(phone).get("accountMoney").getAsString());
		pay(phone);
		// 20000 − 3000 + the 20 in envelopes = 17020, and the 7.50 coupon extra is booked as
		// rebate.
		assertEquals("17020.00", server.member(phone).get("accountMoney").getAsString());
		assertEquals("7.50", server.member(phone).get("rebateMoney").getAsString());

		newProjectParticularsActivity page = project(102);
		// The project now has 380000 − 3000 = 377000 left and one bid.
		assertEquals("￥377,000 1 人次 123000.00 元", text(page, R.id.canInvestText) + " " + text(page, R.id.didperson) + " "
				+ text(page, R.id.investmentNum));
		click(page, R.id.particulars_investmentListTab);
		// The bidder list shows the masked phone with the amount.
		waitFor("the bidders", page.findViewById(R.id.particularsViewPage), mask(phone) + " 3000.00");
	}

	@Test
	public void amountMistakesEachGetTheirMessage() throws Exception {
		// Without a login, the bid screen toasts, closes and sends the user to login.
		DidActivity out = start(DidActivity.class, new Intent().putExtra("borrowId", "104").putExtra("canInvest", "1000.00"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(out.isFinishing());
		started(out, LoginActivity.class);

		investor("20000");
		DidActivity did = bid(104);
		click(did, R.id.didActicity_torecharge);
		// The recharge button passes the balance to the recharge screen.
		assertEquals("20000.00", started(did, ZhiMaRechargeActivity.class).getStringExtra("accountMoney"));
		// Project 104 shows no coupon row.
		assertEquals(View.GONE, did.findViewById(R.id.did_raiserateslopes).getVisibility());
		submit(did, "", "起投金额100元");
		submit(did, "12.5", "投资金额必须为1的整数倍!");
		submit(did, "25000", "投标金额不能大于可用金额");
		// A comma-formatted amount is also rejected when opening the envelope picker.
		type(did, AMOUNT, "1,000");
		click(did, R.id.did_redenverlopes);
		assertEquals("投资金额必须为1的整数倍!", ShadowToast.getTextOfLatestToast());
		submit(did, "50", "起投金额100元");
		// Above what is still open in the project.
		submit(did, "1500", "投标金额不能大于可投金额");
		// Exactly 1000 passes every check and goes on to the gateway.
		type(did, AMOUNT, "1000");
		assertEquals("3.75", text(did, R.id.did_prospectiveEarnings_number_textView));
		click(did, R.id.did_didBtn);
		next(did, YiBaoWebViewActivity.class);

		did = bid(102);
		// Project 102 needs at least 1000.
		submit(did, "999", "起投金额1000元");
		type(did, AMOUNT, "");
		waitFor("the coupon row", did.findViewById(R.id.did_raiserateslopes), "选择加息券");
		click(did, R.id.did_raiserateslopes);
		// With the amount cleared, the coupon picker asks for an amount first.
		assertEquals("请输入投标金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void envelopesAskForTheirMinimumInThePickerAndOnSubmit() throws Exception {
		String phone = investor("20000");
		DidActivity did = bid(101);
		type(did, AMOUNT, "25000");
		click(did, R.id.did_redenverlopes);
		// The balance is checked before the picker opens.
		assertEquals("投标金额不能大于可用金额", ShadowToast.getTextOfLatestToast());
		type(did, AMOUNT, "300");
		CanUseHongBaoActivity picker = envelopes(did, 2);
		ListView list = (ListView) picker.findViewById(R.id.canuserList);
		// Selects the 10-yuan envelope whose minimum, 500, is above the typed 300.
		list.performItemClick(row(list, 0), 0, 0);
		click(picker, R.id.tv_red_envelope_checked_count);
		// dialog() presses the given button and returns the message; cancelling keeps the picker
		// open.
		assertEquals("您选择了10元红包，至少投资500元方可使用。点击“继续”，投资金额将更改为500元,是否继续？", dialog(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(picker.isFinishing());
		click(picker, R.id.tv_red_envelope_checked_count);
		// Continuing raises the amount to the 500 minimum.
		dialog(DialogInterface.BUTTON_POSITIVE);
		result(did, picker);
		assertEquals("500 10元 5.00", text(did, AMOUNT) + " " + text(did, R.id.did_redenverlopes_numberText) + " "
				+ text(did, R.id.did_prospectiveEarnings_number_textView));

		type(did, AMOUNT, "200");
		click(did, R.id.did_didBtn);
		// Going below the envelope minimum at submit asks again; cancelling puts 500 back.
		assertEquals("您当前所选红包至少投资500元方可使用，更改投资金额后，需要重新选择红包，您确定更改投资金额吗？", dialog(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("500", text(did, AMOUNT));
		type(did, AMOUNT, "200");
		click(did, R.id.did_didBtn);
		dialog(DialogInterface.BUTTON_POSITIVE);
		// Accepting keeps 200 and drops the envelope.
		assertEquals("200 ", text(did, AMOUNT) + " " + text(did, R.id.did_redenverlopes_numberText));
		click(did, R.id.did_didBtn);
		next(did, YiBaoWebViewActivity.class);
		pay(phone);
		// With no envelope used, 20000 − 200 = 19800.
		assertEquals("19800.00", server.member(phone).get("accountMoney").getAsString());
	}

	@Test
	public void couponsAreFilteredByTheirCeilingAndCanBeCancelled() throws Exception {
		String phone = investor("60000");
		// One invited friend, then logging back in as the investor.
		newUser(phone);
		login(phone, "abc12345");
		home();
		DidActivity did = bid(102);
		type(did, AMOUNT, "20000");
		// At 20000 only the 0.5% coupon, with a 50000 ceiling, qualifies; the 1% one stops at
		// 10000.
		KasiDialogActivity picker = coupons(did, 1);
		assertTrue(texts(row(list(picker), 0)).startsWith("0.5% ●邀请加息券 ●单笔投资不高于50000元可用"));
		// The right title button clears the choice.
		click(picker, R.id.titleBar_text_right);
		result(did, picker);
		assertEquals("选择加息券", text(did, R.id.did_raiserates_title));

		type(did, AMOUNT, "5000");
		picker = coupons(did, 2);
		// At 5000 both qualify; the 1% coupon is picked by its text, whichever row it is in.
		shadowOf(list(picker)).performItemClick(texts(row(list(picker), 0)).startsWith("1%") ? 0 : 1);
		result(did, picker);
		assertEquals("1%加息券", text(did, R.id.did_raiserates_title));
		type(did, AMOUNT, "20000");
		click(did, R.id.did_didBtn);
		// Raising the amount past the chosen coupon's 10000 ceiling drops it at submit.
		assertEquals("投资金额大于10000元，不满足所选加息券使用条件。请重新选择加息券", dialog(DialogInterface.BUTTON_POSITIVE));
		assertEquals("选择加息券", text(did, R.id.did_raiserates_title));

		type(did, AMOUNT, "60000");
		click(did, R.id.did_raiserateslopes);
		// At 60000 no coupon's ceiling is high enough.
		assertEquals("没有找到合适的加息券", ShadowToast.getTextOfLatestToast());
		type(did, AMOUNT, "20000");
		click(did, R.id.did_didBtn);
		next(did, YiBaoWebViewActivity.class);
		pay(phone);
		// No coupon went with the paid bid, so there is no rebate.
		assertEquals("0.00", server.member(phone).get("rebateMoney").getAsString());
	}
}
