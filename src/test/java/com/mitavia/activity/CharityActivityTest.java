/*
 * Drives the charity screens through Robolectric against a backend server set up by
 * MemberTestCase. It covers the project list with its banner header and paging, the project web
 * page with its donation panel and share link, the recharge and payment-gateway round trip, and
 * the donation records. Helpers reach each screen by tapping a row, reading the intent that tap
 * recorded and building the next activity from it, so most tests run list, project page, panel,
 * donate in that order. The donor account is created once and cached in a static field, so tests
 * that use it compare against a balance read at their start rather than a fixed sum. The progress
 * test instead feeds hand-made items straight to the list adapter, with no server involved.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitavia.R;
import com.mitavia.adapter.BenifitListAdapter;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.StaticData;
import com.mitavia.model.CharityListFormBean.CharityListMsgBean.CharityList;

import backend.BackendServer;
import fu.mitavia.mypullTorefresh.PullToRefreshListView;

/** The charity projects, donating to one and sharing it, and my donation records. */
public class CharityActivityTest extends MemberTestCase {

	/**
	 * Exposes the running test's method name so newServer can pick server data per test.
	 */
	@Rule
	public TestName name = new TestName();

	/** A stand-in without charity banners for the test that needs the page with no header. */
	@Override
	protected BackendServer newServer() throws Exception {
		// Any test whose name does not start with "withoutABanner" gets null here.
		if (!name.getMethodName().startsWith("withoutABanner")) {
			return null;
		}
		// Starts from the usual seeded data and replaces charityAds with an empty array, so the
		// list is built with no header view.
		JsonObject data = startingData();
		data.add("charityAds", new JsonArray());
		return startServer(data);
	}

	/** A member with an escrow account and 300 yuan recharged. */
	private static String donor;

	private static String donor() throws Exception {
		// Built lazily: a new user, an opened escrow account and a paid 300 recharge. The field is
		// set only after the payment assertion passes, so a failed setup is not cached and the
		// next caller retries it.
		if (donor == null) {
			String d = newUser("");
			openAccount(d);
			assertTrue(server.pay(recharge(d, "300")));
			donor = d;
		}
		return donor;
	}

	private static CharityActivity projects() throws Exception {
		CharityActivity list = Robolectric.buildActivity(CharityActivity.class).setup().get();
		final ListView rows = rows(list);
		waitUntil("the projects", new Callable<Boolean>() {
			public Boolean call() {
				// The wrapped adapter counts header views too: one banner header plus the first
				// page of ten projects gives 11.
				return rows.getAdapter() != null && rows.getHeaderViewsCount() == 1 && rows.getAdapter().getCount() == 1 + 10;
			}
		});
		return list;
	}

	private static ListView rows(android.app.Activity a) {
		// The list sits inside the pull-to-refresh wrapper with this id, and the inner ListView
		// holds the adapter and headers; the records screen reuses the same id.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_rechargeRecord)).getRefreshableView();
	}

	/** Taps the project row (1 = first project) and opens its page. */
	private static WebViewCharityActivity project(CharityActivity list, int position) throws Exception {
		// The list's adapter counts the banner header as position 0, so position 1 is the first
		// project.
		return Robolectric.buildActivity(WebViewCharityActivity.class, pageIntent(list, position)).setup().get();
	}

	private static Intent pageIntent(CharityActivity list, int position) throws Exception {
		// Clicking the row view the adapter builds runs the list's own click handling; the intent
		// it started then builds the project page.
		rows(list).getAdapter().getView(position, null, rows(list)).performClick();
		return started(list, WebViewCharityActivity.class);
	}

	/** Follows a link of the project page, as a tap on it does. */
	private static void follow(WebViewCharityActivity page, String link) {
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The page's last URL ends in "_app.html"; swapping that for "/" plus the link turns
		// ".../charity/2_app.html" into ".../charity/2/appCharityDonation", which is handed to the
		// page's WebViewClient as if the page navigated there.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl().replace("_app.html", "/" + link));
	}

	private static void panel(final WebViewCharityActivity page) throws Exception {
		follow(page, "appCharityDonation");
		// The panel appears only after the page has handled the link, so this waits before any
		// typing.
		waitUntil("the donation panel", new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.rl_donation_option).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static void donate(WebViewCharityActivity page, String amount) {
		type(page, R.id.et_donation_num, amount);
		click(page, R.id.btn_donation);
	}

	private static double balance(String phone) {
		// Reads the balance from the server's member record rather than the app, so it reflects
		// what has actually been charged.
		return server.member(phone).get("accountMoney").getAsDouble();
	}

	@Test
	public void projectsShowProgressAndPageOnAndTheBannerPageInvitesFriends() throws Exception {
		CharityActivity list = projects();
		ListView rows = rows(list);
		// Row 1 is the first project because row 0 is the banner.
		assertEquals("山区儿童午餐计划|24%|共80份爱心|目标50000元", row(rows, 1));
		assertEquals("冬日暖衣行动|100%|共64份爱心|目标10000元", row(rows, 3));
		final PullToRefreshListView pulled = (PullToRefreshListView) list.findViewById(R.id.lv_rechargeRecord);
		pull(rows, true);
		final ListView all = rows;
		waitUntil("page 2", new Callable<Boolean>() {
			public Boolean call() {
				// The second page adds one project (header + 11 = 12), and waiting for the load to
				// finish lets the next pull start a fresh load that finds no more data.
				return all.getAdapter().getCount() == 12 && !pulled.isPullLoading();
			}
		});
		// Position 11 is the eleventh project, the one page 2 added.
		assertEquals("自闭症儿童康复", cell(rows, 11, R.id.tv_title_desc));
		pull(rows, true);
		waitForToast("没有更多数据了");

		click(list, R.id.titleBar_text_right);
		started(list, CharityRecordListActivity.class);

		// A tap on the banner opens its page; its invite link needs a login, then shares.
		View banner = rows.getAdapter().getView(0, null, rows).findViewById(R.id.homelistheaderview_rollview);
		// A down and an up at the same point 50 ms apart act as a tap on the banner's roll view.
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 20, 0));
		Intent ad = started(list, WebViewActivity.class);
		assertEquals(68, ad.getIntExtra(StaticData.WEBHELPURLTAG, 0));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, ad).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(server.baseUrl() + "page/charity_activity.html?nohead=true", shadowOf(web).getLastLoadedUrl());
		String invite = server.baseUrl() + "page/invite?appInviteFriendsToAbtainRebate=true";
		// Logged out, the invite link opens LoginActivity with fromTag 1; after newUser the same
		// link shares an invite URL ending in that user's phone.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, invite);
		assertEquals(1, started(page, LoginActivity.class).getIntExtra("fromTag", 0));
		String friend = newUser("");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, invite);
		assertTrue(shared(started(page, null)).endsWith("invite.html?phone=" + friend));
	}

	@Test
	public void withoutABannerAPullDownShowsTheFirstPageAgain() throws Exception {
		CharityActivity list = Robolectric.buildActivity(CharityActivity.class).setup().get();
		final ListView rows = rows(list);
		// projects() cannot be used here because it waits for a banner header.
		waitForReplies();
		assertEquals(0, rows.getHeaderViewsCount());
		assertEquals(10, rows.getAdapter().getCount());
		// Pulling up loads the next page: 10 becomes 11.
		pull(rows, true);
		waitForReplies();
		assertEquals(11, rows.getAdapter().getCount());
		// The banner is asked for again with the list; its reply must not end the refresh before the list's.
		pull(rows, false);
		waitForReplies();
		// Back to 10 shows the refresh dropped the second page and kept only the first.
		assertEquals(10, rows.getAdapter().getCount());
	}

	@Test
	public void donatingOpensTheGatewayAndOncePaidMovesTheMoneyAndThePageShares() throws Exception {
		String me = donor();
		login(me, "abc12345");
		// The starting balance comes from the server, since the cached donor may already have been
		// used.
		double before = balance(me);
		ActivityController<WebViewCharityActivity> controller = Robolectric.buildActivity(WebViewCharityActivity.class,
				pageIntent(projects(), 2));
		final WebViewCharityActivity page = controller.setup().get();
		assertEquals("乡村图书角", text(page, R.id.titleBar_text_title));
		panel(page);
		// %.2f formats with two decimals, so 300 becomes "300.00".
		assertEquals("可用余额(元): " + String.format("%.2f", before), text(page, R.id.tv_avalble_num));

		// The recharge link leads to a donation recharge; back on the page, the panel shows the new balance.
		click(page, R.id.tv_rechage);
		ZhiMaRechargeActivity charge = Robolectric.buildActivity(ZhiMaRechargeActivity.class, started(page, ZhiMaRechargeActivity.class)).setup().get();
		assertTrue(charge.getIntent().getBooleanExtra("IS_DONATION", false));
		type(charge, R.id.charge_money_editText, "100");
		click(charge, R.id.rechargeActivity_okbtn);
		assertTrue(server.pay(gateway(charge, 0, me)));
		// Runs the page through the lifecycle of leaving for the recharge screen and coming back.
		controller.pause().stop().restart().start().resume();
		waitUntil("the panel closed", new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.rl_donation_option).getVisibility() == View.GONE;
			}
		});
		// For a starting 300 this is "400.00", matched against the app's member info string.
		final String more = String.format("%.2f", before + 100);
		waitUntil("the new balance", new Callable<Boolean>() {
			public Boolean call() {
				return more.equals(((ZhimaApplication) page.getApplication()).getMemberInfo().getMsg().getAccountMoney());
			}
		});
		panel(page);
		assertEquals("可用余额(元): " + more, text(page, R.id.tv_avalble_num));

		donate(page, "50");
		YiBaoWebViewActivity gateway = Robolectric.buildActivity(YiBaoWebViewActivity.class, started(page, YiBaoWebViewActivity.class)).setup().get();
		assertEquals("示例公益", text(gateway, R.id.titleBar_text_title));
		assertEquals(2, gateway.getIntent().getIntExtra("CHARITY_ID", 0));
		// Until the gateway order is paid the balance still holds the 100 recharge; paying it
		// takes 50 off, leaving before + 50.
		assertEquals(before + 100, balance(me), 0.001);
		assertTrue(server.pay(server.lastPendingOrder(me)));
		assertEquals(before + 50, balance(me), 0.001);

		follow(page, "appCharityShare");
		// The shared text is the project title, a space and the project's page on the local
		// server, on any port.
		assertTrue(shared(started(page, null)).matches("乡村图书角 http://127.0.0.1:\\d+/charity/2.html"));
	}

	@Test
	public void donationPanelChecksLoginFullProjectsAndTheAmount() throws Exception {
		// Before login() below, opening the panel only gives the not-logged-in toast.
		follow(project(projects(), 2), "appCharityDonation");
		waitForToast("用户未登录，请登录!");

		String me = donor();
		login(me, "abc12345");
		CharityActivity list = projects();
		// Project 3 is the one shown at 100% in the list test, so its panel refuses with the
		// full-project toast.
		follow(project(list, 3), "appCharityDonation");
		waitForToast("此标已满，请选择其他公益项!");

		WebViewCharityActivity page = project(list, 2);
		panel(page);
		// Each pair is an amount and the toast it should raise: empty, a fraction, zero, and more
		// than the balance.
		String[][] mistakes = { { "", "请输入金额" }, { "1.5", "请输入正确的金额" }, { "0", "最低捐赠1元" }, { "100000", "账户余额不足,请及时充值!" } };
		for (String[] m : mistakes) {
			donate(page, m[0]);
			waitForToast(m[1]);
		}
		// Project 4 has 100 left to raise, so 101 is rejected even though the balance covers it.
		WebViewCharityActivity nearlyFull = project(list, 4);
		panel(nearlyFull);
		assertEquals("可捐金额(元): 100", text(nearlyFull, R.id.tv_avalble_donation_num));
		donate(nearlyFull, "101");
		waitForToast("不能大于可投金额");
		// None of the rejected attempts left a pending order on the server.
		assertEquals(null, server.lastPendingOrder(me));
	}

	@Test
	public void donationRecordsSumTheDonationsAndOpenTheProjectAgain() throws Exception {
		CharityRecordListActivity out = Robolectric.buildActivity(CharityRecordListActivity.class).setup().get();
		// Without a login the records screen shows its empty state with the not-logged-in text.
		assertEquals(View.VISIBLE, out.findViewById(R.id.ll_statNoDatarecord_charity).getVisibility());
		assertEquals("用户未登录", text(out, R.id.tv_noDataDescText_charity));

		String me = newUser("");
		final CharityRecordListActivity none = Robolectric.buildActivity(CharityRecordListActivity.class).setup().get();
		waitUntil("the empty records", new Callable<Boolean>() {
			public Boolean call() {
				// Also requiring the screen not to be finishing yet makes the later isFinishing
				// check prove the button closed it.
				return none.findViewById(R.id.ll_statNoDatarecord_charity).getVisibility() == View.VISIBLE && !none.isFinishing();
			}
		});
		assertEquals("暂无捐赠记录|我要捐款", texts(none, R.id.tv_noDataDescText_charity, R.id.btn_rechargeNow_charity));
		click(none, R.id.btn_rechargeNow_charity);
		assertTrue(none.isFinishing());

		openAccount(me);
		assertTrue(server.pay(recharge(me, "100")));
		login(me, "abc12345");
		CharityActivity list = projects();
		// Donates 30 to project 6, then 20 to project 5; each donation is paid before the next.
		for (String[] d : new String[][] { { "6", "30" }, { "5", "20" } }) {
			WebViewCharityActivity page = project(list, Integer.parseInt(d[0]));
			panel(page);
			donate(page, d[1]);
			assertTrue(server.pay(gateway(page, 8, me)));
		}
		final CharityRecordListActivity records = Robolectric.buildActivity(CharityRecordListActivity.class).setup().get();
		waitUntil("the records", new Callable<Boolean>() {
			public Boolean call() {
				return records.findViewById(R.id.tv_charity_count) != null;
			}
		});
		assertEquals("捐赠次数: 2次|捐赠金额: 50元", texts(records, R.id.tv_charity_count, R.id.tv_charity_money_count));
		ListView rows = rows(records);
		// One summary header plus two records; the later donation, to project 5, is row 1.
		assertEquals(1 + 2, rows.getAdapter().getCount());
		assertEquals("社区助老餐桌|已捐金额: 20元", cell(rows, 1, R.id.tv_title_desc) + "|" + cell(rows, 1, R.id.tv_context_time));
		assertEquals("留守儿童音乐课|已捐金额: 30元", cell(rows, 2, R.id.tv_title_desc) + "|" + cell(rows, 2, R.id.tv_context_time));
		assertTrue(cell(rows, 1, R.id.tv_proData).startsWith("捐赠时间: "));
		pull(rows, true);
		waitForToast("没有更多数据了");

		rows.getAdapter().getView(1, null, rows).performClick();
		Intent again = started(records, WebViewCharityActivity.class);
		// Tapping a record reopens its project with the project's id, title and "_app.html" page
		// URL.
		assertEquals(5, again.getIntExtra("BORROWUID", 0));
		assertEquals("社区助老餐桌", again.getStringExtra("CHARITY_TITLE"));
		assertTrue(again.getStringExtra(StaticData.ACTIVITY_PARMS_URL).endsWith("/charity/5_app.html"));
	}

	@Test
	public void progressIsAWholePercentThatOnlyAFullProjectRoundsTo100() {
		// Reading the pairs: any share above zero shows at least 1%, 0.994 and 0.996 both show
		// 99%, and only exactly 1 shows 100%, which is also the only one that shows iv_full.
		float[] shares = { 0f, 0.001f, 0.5f, 0.994f, 0.996f, 1f };
		String[] shown = { "0%", "1%", "50%", "99%", "99%", "100%" };
		List<CharityList> items = new java.util.ArrayList<CharityList>();
		for (float f : shares) {
			CharityList c = new CharityList();
			c.investPercent = f;
			c.titleImage = "";
			items.add(c);
		}
		// A plain ListView with no header, so position k is item k.
		ListView rows = new ListView(RuntimeEnvironment.getApplication());
		rows.setAdapter(new BenifitListAdapter(RuntimeEnvironment.getApplication(), items));
		for (int k = 0; k < shares.length; k++) {
			assertEquals(shown[k], cell(rows, k, R.id.tv_proData));
			assertEquals(k == shares.length - 1 ? View.VISIBLE : View.GONE, rows.getAdapter().getView(k, null, rows).findViewById(R.id.iv_full).getVisibility());
		}
	}

	private static String row(ListView rows, int position) {
		// Joins title, progress, donation count and target with "|".
		return cell(rows, position, R.id.tv_title_desc) + "|" + cell(rows, position, R.id.tv_proData) + "|" + cell(rows, position, R.id.tv_invers_count)
				+ "|" + cell(rows, position, R.id.tv_need_count);
	}
}
