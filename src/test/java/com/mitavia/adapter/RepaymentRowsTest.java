/*
 * Builds repayment records of two shapes, one per investment schedule and one per calendar day,
 * and hands each list to the adapter that shows it. Each adapter row is turned into an "amount
 * (state)" string, and the list of rows is compared in order. The helpers fill the scheduled and
 * received fields together, so a record is either wholly paid or wholly unpaid except for its
 * coupon part.
 */
package com.mitavia.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.model.InvestReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList;
import com.mitavia.model.InvestReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList.InterestRateDetail;
import com.mitavia.model.ReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg;

/** How repayment records become rows: all-zero records dropped, the rest split into capital / interest / coupon interest. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentRowsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Inflates every position with no convertView and a fresh parent, so each row is built from
	 * scratch; the row layout must contain both tv_return_money and tv_return_stat or the cast
	 * fails.
	 */
	private static List<String> rows(BaseAdapter adapter, Context context) {
		List<String> l = new ArrayList<String>();
		for (int k = 0; k < adapter.getCount(); k++) {
			View v = adapter.getView(k, null, new FrameLayout(context));
			l.add(((TextView) v.findViewById(R.id.tv_return_money)).getText() + " " + ((TextView) v.findViewById(R.id.tv_return_stat)).getText());
		}
		return l;
	}

	/** A record of one investment's schedule (request 73); paid ones carry the amounts as received. */
	private static InvestorList plan(boolean paid, double capital, double interest, boolean couponPaid, double coupon) {
		InvestorList i = new InvestorList();
		// The tests use 1 for a paid record and 0 for an unpaid one.
		i.repaymentTime = paid ? 1 : 0;
		i.capital = capital;
		i.interest = interest;
		// Received amounts equal the scheduled ones only when paid; an unpaid record receives 0.
		i.receiveCapital = paid ? capital : 0;
		i.receiveInterest = paid ? interest : 0;
		i.interestRateDetail = new InterestRateDetail();
		// The coupon part has its own paid flag, so a paid record can still show its coupon as
		// pending.
		i.interestRateDetail.repaymentTime = couponPaid ? 1 : 0;
		i.interestRateDetail.rateInterest = coupon;
		i.interestRateDetail.receiveRateInterest = couponPaid ? coupon : 0;
		return i;
	}

	/** A record of a calendar day (request 107); the coupon interest is text, "" counting as 0. */
	private static ReturnMoneyDescMsg.InvestorList day(boolean paid, double capital, double interest, String coupon) {
		ReturnMoneyDescMsg.InvestorList i = new ReturnMoneyDescMsg.InvestorList();
		i.repaymentTime = paid ? 1 : 0;
		// Unpaid amounts go into the noReceive fields and paid ones into the receive fields, so at
		// most one field of each pair is non-zero.
		i.noReceiveCapital = paid ? 0 : capital;
		i.noReceiveInterest = paid ? 0 : interest;
		i.receiveCapital = paid ? capital : 0;
		i.receiveInterest = paid ? interest : 0;
		// The coupon text goes to rateInterest when unpaid and to receiveRateInterest when paid;
		// the other field is set to "".
		i.rateInterest = paid ? "" : coupon;
		i.receiveRateInterest = paid ? coupon : "";
		return i;
	}

	@Test
	public void scheduleRowsPutTheCouponFirstAndFollowItsOwnState() {
		// Traced: the first record gives a received coupon row then a paid interest row; the
		// second and fourth are all zero and give no rows; the third gives a pending coupon and
		// paid interest; the fifth gives coupon, capital, interest; the sixth only its 500
		// capital, shown as 500.00.
		List<InvestorList> records = new ArrayList<InvestorList>(Arrays.asList(plan(true, 0, 8.75, true, 0.83), plan(false, 0, 0, false, 0),
				plan(true, 0, 8.75, false, 0.83), plan(true, 0, 0, true, 0), plan(false, 1000, 8.75, false, 0.83), plan(false, 500, 0, false, 0)));
		// The coupon row always comes before capital and interest in this adapter.
		assertEquals(Arrays.asList("0.83 (已收加息券利息)", "8.75 (已还利息)", "0.83 (待收加息券利息)", "8.75 (已还利息)", "0.83 (待收加息券利息)",
				"1000.00 (待收本金)", "8.75 (待收利息)", "500.00 (待收本金)"), rows(new InvestDetailReturenMoneyDetailAdapter(context, records, 1), context));
	}

	@Test
	public void dayRowsSplitCapitalInterestAndCouponAndDropEmptyRecords() {
		// Traced: the first record gives capital, interest, coupon; the second only 17.50 interest
		// because capital is 0 and the coupon is ""; the third and fourth give nothing, so a
		// coupon of "0" is dropped like ""; the fifth gives capital and a 0.50 coupon; the sixth
		// gives all three as paid or received.
		List<ReturnMoneyDescMsg.InvestorList> records = new ArrayList<ReturnMoneyDescMsg.InvestorList>(Arrays.asList(day(false, 1000, 8.75, "0.83"),
				day(true, 0, 17.5, ""), day(false, 0, 0, ""), day(true, 0, 0, "0"), day(false, 1000, 0, "0.5"), day(true, 2000, 17.5, "1.66")));
		// Unlike the schedule adapter, the coupon row comes last here.
		assertEquals(Arrays.asList("1000.00 (待收本金)", "8.75 (待收利息)", "0.83 (待收加息券利息)", "17.50 (已还利息)", "1000.00 (待收本金)",
				"0.50 (待收加息券利息)", "2000.00 (已还本金)", "17.50 (已还利息)", "1.66 (已收加息券利息)"),
				rows(new ReturenMoneyDetailAdapter(context, records), context));
	}
}
