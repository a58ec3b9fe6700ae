/*
 * Sets up investors on the server, places paid bids in fixed projects, moves the server clock, and
 * reads what the investment tabs, the repayment plan and the repayment calendar show. Helpers
 * flatten each list row into the texts of its visible TextViews, so tests can match whole rows
 * with regular expressions. Waits are on exact row counts. Clock jumps go through later, which
 * logs in again after the jump. Started screens are read off the activity's queue of started
 * intents, so each tap must be followed by its read before the next tap.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.tools.SharedPreferencesUtil;

import backend.BackendServer;

/**
 * My investments, one investment's repayment schedule and the repayment calendar. Each test
 * has a stand-in of its own, since bids fill projects and the clock is moved.
 */
public class MyInvestmentsTest extends AppTestCase {
	/**
	 * One day in milliseconds, used to move the server clock.
	 */
	private static final long DAY = 86400000L;
	/**
	 * The failure toast that the investment list and the plan screen show once the cookie is
	 * cleared.
	 */
	private static final String NET = "操作失败,可能是网络原因，稍后再试试";
	/**
	 * Phone of the user that investor made; later logs in again with it.
	 */
	private String phone;

	@Override
	protected BackendServer newServer() throws Exception {
		return startServer(null);
	}

	/** A user with an escrow account (47) and a recharge (48), both paid at the gateway. */
	private void investor(int money) throws Exception {
		phone = newUser("");
		// The real name is URL-encoded before it is sent as a form value, and the email is sent
		// empty.
		paidStep("zm_inter/trade/registbind", "realName", URLEncoder.encode("张三", "UTF-8"), "idCardNo", "11010119900307001X", "userPhone", phone, "email", "");
		paidStep("zm_inter/trade/charge", "money", money + "");
	}

	/** A bid (51) paid at the gateway; coupon "new" takes the user's rate coupon (213). */
	private void bid(int project, int money, String coupon) throws Exception {
		if (coupon.equals("new")) {
			// Takes the id of the first coupon in the user's list of type "0"; a user with no such
			// coupon makes get(0) throw.
			coupon = post("zm_inter/select/getUserCouponByType", "type", "0").getAsJsonObject("msg").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
		}
		// The amount is sent with a ".0" suffix, so 1000 becomes "1000.0". The plain bids send an
		// empty coupon id, and hongbao_id is always empty here.
		paidStep("zm_inter/trade/investmoney", "borrow_id", project + "", "money", money + ".0", "userCouponId", coupon, "hongbao_id", "");
	}

	/** Moves the server clock; the session has expired by then, so the user logs in again. */
	private void later(long ms) throws Exception {
		server.advance(ms);
		// The login is needed after the jump, with the same password every test in this class
		// uses.
		login(phone, "abc12345");
	}

	/**
	 * Only a TextView's own visibility is checked, so the text of a visible TextView inside a
	 * hidden group still counts. Leaves that are not TextViews add nothing, and each text is
	 * followed by one space.
	 */
	static String texts(View v) {
		if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		StringBuilder b = new StringBuilder();
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) b.append(texts(((ViewGroup) v).getChildAt(k)));
		return b.toString();
	}

	/** The rows a list would show, as the texts of each row view. */
	static List<String> rows(ListView list) {
		List<String> l = new ArrayList<String>();
		// Each row is built fresh with getView(k, null, list), without a recycled view. A null
		// adapter yields an empty list, and header rows are counted like the others.
		for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) l.add(texts(list.getAdapter().getView(k, null, list)).trim());
		return l;
	}

	/**
	 * Waits until exactly n rows show, then reads them once more. A list that passes n without
	 * stopping on it never satisfies the wait.
	 */
	private static List<String> rowsOnce(final ListView list, final int n) throws Exception {
		waitUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == n;
			}
		});
		return rows(list);
	}

	/** The list of one tab of NewMyInvestmentActivity, after tapping its title. */
	private static PullToRefreshListView tab(NewMyInvestmentActivity my, int title, int page) {
		click(my, title);
		ViewPager pager = (ViewPager) my.findViewById(R.id.didViewPage);
		// The list is read from the view of the fragment that the pager adapter gives for this
		// page, so that page's view must already exist.
		return (PullToRefreshListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.didlistView);
	}

	private static View link(ListView list, int row, int id) {
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}

	/**
	 * Returns only the next intent on the queue; a start left unread by an earlier tap would be
	 * returned in place of this one.
	 */
	private static Intent started(Activity from, View tapped) {
		tapped.performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void myInvestmentsByStateWithTheirLinks() throws Exception {
		// Four bids: 101 is still bidding after 16 days, 104 has ended by then, and the two bids
		// in 102 are repaying, one of them with the rate coupon.
		investor(400000);
		bid(101, 100, "");
		bid(104, 1000, "");
		bid(102, 1000, "new");
		bid(102, 379000, "");
		later(16 * DAY);
		NewMyInvestmentActivity my = Robolectric.buildActivity(NewMyInvestmentActivity.class).setup().get();

		PullToRefreshListView bidding = tab(my, R.id.myInvestmen_inDid_text, 0);
		assertTrue(rowsOnce(bidding.getRefreshableView(), 1).get(0).matches("新手专享001 .* 100.00 投资金额\\(元\\) 100.00 投资本金\\(元\\) 1.00 应收利息\\(元\\) 项目详情 还款计划"));
		Intent detail = started(my, link(bidding.getRefreshableView(), 0, R.id.myInvestment_particularsText));
		assertEquals(newProjectParticularsActivity.class.getName(), detail.getComponent().getClassName());
		// The project link passes the project id in the idkey extra, here 101.
		assertEquals(101, detail.getIntExtra("idkey", 0));
		Intent plan = started(my, link(bidding.getRefreshableView(), 0, R.id.myInvestment_investmentText));
		assertEquals(InvestDetailOfBorrowSelectActivity.class.getName(), plan.getComponent().getClassName());
		// The plan link tells the plan screen which tab it came from: 0 for bidding, and 2 for
		// ended at the later check.
		assertEquals(0, plan.getIntExtra("fromTag", -1));

		PullToRefreshListView repaying = tab(my, R.id.myInvestmen_returnedMoney_text, 1);
		List<String> rows = rowsOnce(repaying.getRefreshableView(), 2);
		assertTrue(rows.get(0), rows.get(0).matches("稳盈宝A12 .* 379000.00 .* 379000.00 .* 9948.75 应收利息\\(元\\) 项目合同 还款计划"));
		// The coupon bid's row shows "+ 1%" after the project name.
		assertTrue(rows.get(1), rows.get(1).matches("稳盈宝A12 \\+ 1% .* 1000.00 .* 1000.00 .* 28.74 应收利息\\(元\\) 项目合同 还款计划"));

		PullToRefreshListView ended = tab(my, R.id.myInvestmen_endDid_text, 2);
		assertTrue(rowsOnce(ended.getRefreshableView(), 1).get(0).matches("短期宝S07 .* 1000.00 .* 1000.00 .* 3.75 应收利息\\(元\\) 项目合同 还款计划"));
		assertEquals(2, started(my, link(ended.getRefreshableView(), 0, R.id.myInvestment_investmentText)).getIntExtra("fromTag", -1));
		// On an ended investment the contract link only shows a toast and starts no screen.
		link(ended.getRefreshableView(), 0, R.id.myInvestment_particularsText).performClick();
		waitForToast("正式合同请到官网下载查看");
		// Worked number: the bids total 100 + 1000 + 1000 + 379000 = 381100, which leaves 400000 −
		// 381100 = 18900. The ended 1000 bid then returns its capital plus 3.75 interest, so 18900
		// + 1003.75 = 19903.75.
		assertEquals("400000 - 381100 bid + 1003.75 repaid", 19903.75, server.member(phone).get("accountMoney").getAsDouble(), 0.001);
	}

	@Test
	public void repaymentScheduleSplitsCapitalInterestAndCoupon() throws Exception {
		investor(400000);
		bid(102, 1000, "new");
		bid(102, 379000, "");
		// After 31 days the first period is paid, so the first two plan rows are settled and the
		// other five are pending.
		later(31 * DAY);
		NewMyInvestmentActivity my = Robolectric.buildActivity(NewMyInvestmentActivity.class).setup().get();
		PullToRefreshListView repaying = tab(my, R.id.myInvestmen_returnedMoney_text, 1);
		rowsOnce(repaying.getRefreshableView(), 2);
		// Row 1 of the repaying tab is the 1000 bid that carries the coupon.
		link(repaying.getRefreshableView(), 1, R.id.myInvestment_investmentText).performClick();
		InvestDetailOfBorrowSelectActivity plan = next(my, InvestDetailOfBorrowSelectActivity.class);

		List<String> rows = rowsOnce((ListView) plan.findViewById(R.id.InvestDetailOfBorrowSelect_ListView), 7);
		String[] want = { "0.83 (已收加息券利息)", "8.75 (已还利息)", "0.83 (待收加息券利息)", "8.75 (待收利息)", "0.83 (待收加息券利息)", "1000.00 (待收本金)",
				"8.75 (待收利息)" };
		// Each row must start with a yyyy-MM-dd date. The parentheses in each label are escaped so
		// that matches reads them literally. The 1000.00 capital comes in row 5, before the last
		// interest row.
		for (int k = 0; k < want.length; k++) assertTrue(rows.get(k), rows.get(k).matches("\\d{4}-\\d\\d-\\d\\d " + want[k].replace("(", "\\(").replace(")", "\\)")));
	}

	@Test
	public void calendarDayOpensItsRows() throws Exception {
		investor(3000);
		bid(102, 1000, "new");
		bid(102, 2000, "");
		later(31 * DAY);
		ReturneMoneyActivity calendar = Robolectric.buildActivity(ReturneMoneyActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) calendar.findViewById(R.id.lv_rechargeRecord)).getRefreshableView();
		// Five rows, with a column header at position 1.
		List<String> rows = rowsOnce(list, 5);
		assertEquals("日期 未还(元) 已还(元)", rows.get(1));
		// Worked number: the day already paid holds 8.75 + 0.83 + 17.50 = 27.08, the three rows
		// its detail shows below.
		assertTrue(rows.get(2), rows.get(2).matches("\\d{4}-\\d\\d-\\d\\d 0.00 27.08"));
		// 3027.08 equals the 3000 invested plus 27.08.
		assertTrue(rows.get(4), rows.get(4).matches("\\d{4}-\\d\\d-\\d\\d 3027.08 0.00"));

		// Tapping a day row opens that day's detail screen.
		list.getAdapter().getView(2, null, list).performClick();
		ReturnedMoneyDetailActivity day = next(calendar, ReturnedMoneyDetailActivity.class);
		assertEquals("回款详情", text(day, R.id.titleBar_text_title));
		rows = rows((ListView) day.findViewById(R.id.lv_returned_money_detail));
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("\\d{4}-\\d\\d-\\d\\d 稳盈宝A12 8.75 \\(已还利息\\)"));
		assertTrue(rows.get(1), rows.get(1).endsWith("稳盈宝A12 0.83 (已收加息券利息)"));
		assertTrue(rows.get(2), rows.get(2).endsWith("稳盈宝A12 17.50 (已还利息)"));
	}

	@Test
	public void listsPageToTheEnd() throws Exception {
		investor(6000);
		for (int k = 0; k < 6; k++) {
			// Six bids one day apart, so the bidding tab holds one more row than its first page.
			bid(102, 1000, "");
			server.advance(DAY);
		}
		NewMyInvestmentActivity my = Robolectric.buildActivity(NewMyInvestmentActivity.class).setup().get();
		PullToRefreshListView bidding = tab(my, R.id.myInvestmen_inDid_text, 0);
		rowsOnce(bidding.getRefreshableView(), 5);
		// A pull with true loads the next page: the tab grows from 5 to 6 rows, and the calendar
		// from 12 to 20. A further pull only shows the toast.
		pull(bidding.getRefreshableView(), true);
		rowsOnce(bidding.getRefreshableView(), 6);
		pull(bidding.getRefreshableView(), true);
		waitForToast("没有更多数据了");

		ReturneMoneyActivity calendar = Robolectric.buildActivity(ReturneMoneyActivity.class).setup().get();
		PullToRefreshListView days = (PullToRefreshListView) calendar.findViewById(R.id.lv_rechargeRecord);
		rowsOnce(days.getRefreshableView(), 12);
		pull(days.getRefreshableView(), true);
		rowsOnce(days.getRefreshableView(), 20);
		pull(days.getRefreshableView(), true);
		waitForToast("没有更多数据了");
	}

	@Test
	public void pullingDownShowsANewBid() throws Exception {
		investor(2000);
		bid(102, 1000, "");
		NewMyInvestmentActivity my = Robolectric.buildActivity(NewMyInvestmentActivity.class).setup().get();
		PullToRefreshListView bidding = tab(my, R.id.myInvestmen_inDid_text, 0);
		rowsOnce(bidding.getRefreshableView(), 1);
		bid(102, 1000, "");
		// A pull with false reloads from the top and picks up the second bid, made after the
		// screen opened.
		pull(bidding.getRefreshableView(), false);
		rowsOnce(bidding.getRefreshableView(), 2);
	}

	@Test
	public void emptyAndLoggedOut() throws Exception {
		newUser("");
		// Starting from 3 lets the later assertion prove that the empty-state button set it to 0.
		ContentActivity.selectid = 3;
		Robolectric.buildActivity(ContentActivity.class).setup();
		NewMyInvestmentActivity my = Robolectric.buildActivity(NewMyInvestmentActivity.class).setup().get();
		String[] empty = { "暂无投标中的项目 立即投标", "暂无回款中的项目 立即投标", "暂无已结束的项目 立即投标" };
		int[] titles = { R.id.myInvestmen_inDid_text, R.id.myInvestmen_returnedMoney_text, R.id.myInvestmen_endDid_text };
		for (int k = 0; k < 3; k++) {
			// The empty layout is looked up under the list's parent, not inside the list.
			final View none = ((View) tab(my, titles[k], k).getParent()).findViewById(R.id.myInvestmen_empty_layout);
			waitUntil(empty[k], new Callable<Boolean>() {
				public Boolean call() {
					return none.getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(empty[k], texts(none).trim());
		}
		((View) tab(my, titles[2], 2).getParent()).findViewById(R.id.tv_toubiaoNow).performClick();
		assertTrue(my.isFinishing());
		assertEquals(0, ContentActivity.selectid);
		final ReturneMoneyActivity calendar = Robolectric.buildActivity(ReturneMoneyActivity.class).setup().get();
		waitUntil("no calendar", new Callable<Boolean>() {
			public Boolean call() {
				return calendar.findViewById(R.id.ll_statNoDatarecord).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("暂无回款计划", text(calendar, R.id.tv_noDataDescText));
		String[] plans = { "正在融资中", "正在还款中", "暂无数据" };
		for (int k = 0; k < 3; k++) {
			// An id with no plan gives each of the three fromTag values, 0 to 2, its own empty
			// message.
			Intent i = new Intent(my, InvestDetailOfBorrowSelectActivity.class).putExtra("idkey", 999).putExtra("fromTag", k);
			final InvestDetailOfBorrowSelectActivity plan = Robolectric.buildActivity(InvestDetailOfBorrowSelectActivity.class, i).setup().get();
			waitUntil(plans[k], new Callable<Boolean>() {
				public Boolean call() {
					return plan.findViewById(R.id.InvestDetailOfBorrowSelect_null).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(plans[k], text(plan, R.id.data_null_messageText));
		}

		// Clearing the cookie logs the user out. The calendar then shows a not-logged-in toast,
		// while the other two screens show the failure toast.
		SharedPreferencesUtil.setString(my, "mitavia", "userCookie", "");
		Robolectric.buildActivity(NewMyInvestmentActivity.class).setup();
		waitForToast(NET);
		Robolectric.buildActivity(ReturneMoneyActivity.class).setup();
		waitForToast("用户未登录...");
		Robolectric.buildActivity(InvestDetailOfBorrowSelectActivity.class, new Intent().putExtra("idkey", 1)).setup();
		waitForToast(NET);
	}
}
