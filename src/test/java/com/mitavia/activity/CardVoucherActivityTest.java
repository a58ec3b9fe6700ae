/*
 * Exercises the voucher screens against a backend server. Each test builds its state by posting
 * the same requests the account and bid screens send. It then opens an activity through
 * Robolectric and reads its lists as the adapter draws them. The helpers fall into two groups. One
 * group registers members, makes paid bids and claims shared packets over HTTP. The other finds a
 * list, waits until it has settled at an exact row count, and flattens a row's visible texts into
 * one pipe-joined string for comparison. Creating another user replaces the stored login cookie,
 * so helpers that do so save the current cookie and put it back.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.zmAPI.DataInterface;

import backend.BackendServer;
import fu.mitavia.mypullTorefresh.PullToRefreshBase;

/**
 * The voucher summary, received and sent red envelopes, rate coupons. Each test has a
 * server of its own, as some move its clock.
 */
public class CardVoucherActivityTest extends AppTestCase {
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000, for moving the server clock.
	 */
	private static final long DAY = 86400000L;

	@Override
	protected BackendServer newServer() throws Exception {
		return startServer(null);
	}

	@Test
	public void summaryCountsWhatWaitsToBeUsed() throws Exception {
		member(2);
		// The bid spends the register envelope and the newbie coupon, so the summary only counts
		// what remains.
		invest(ticket(false, "注册红包"), ticket(true, "新手加息券"));
		final CardVoucherActivity card = Robolectric.buildActivity(CardVoucherActivity.class).setup().get();
		// The counts arrive asynchronously; the coupon count is awaited and the envelope count is
		// then read once.
		waitUntil("the counts", new Callable<Boolean>() {
			public Boolean call() {
				return text(card, R.id.tv_cardvoucher_rate_coupon_count).equals("(2张待使用)");
			}
		});
		// open, two invites and the first-bid envelope wait; the register ones went into the bid
		assertEquals("(4个待使用)", text(card, R.id.tv_cardvoucher_redvelope_count));
		// Each summary row opens its own list screen.
		click(card, R.id.rl_cardvoucher_layout1);
		next(card, NewReanEnvelopesActivity.class);
		click(card, R.id.rl_cardvoucher_layout2);
		next(card, RateCouponActivity.class);
	}

	@Test
	public void receivedEnvelopesBySubTabWithHelp() throws Exception {
		member(1);
		// One invited friend plus a bid that used the register envelope leaves three waiting and
		// one used.
		invest(ticket(false, "注册红包"), "");
		NewReanEnvelopesActivity page = Robolectric.buildActivity(NewReanEnvelopesActivity.class).setup().get();
		// Row 0 is a summary header, so three waiting envelopes make four rows.
		ListView list = rows(page, R.id.redEnvelopesList, 4);
		// 35.00 is the waiting total: the 20 first-bid envelope and the 10 open-account one leave
		// 5 for the third.
		assertEquals("待使用红包个数: |3|红包总金额(元): |35.00", texts(list, 0));
		// The rule text with its line break is one TextView; the expiry date is only checked to
		// begin with a four-digit year.
		assertTrue(texts(list, 1).matches("¥\\|20\\|●首投红包\\|单笔投资满1000元可用\n首次投资奖励\\|有效期至:\\d{4}-.*\\|立即使用"));
		assertTrue(texts(list, 3).startsWith("¥|10|●开户红包"));
		click(page, R.id.myRedEnvelopes_usedTab);
		list = rows(page, R.id.redEnvelopesList, 2);
		assertEquals("已使用红包个数: |1|红包总金额(元): |10.00", texts(list, 0));
		// The two-argument form prints the row on failure; a used envelope must not offer the use
		// button.
		assertTrue(texts(list, 1), texts(list, 1).startsWith("¥|10|●注册红包|") && !texts(list, 1).contains("立即使用"));
		click(page, R.id.myRedEnvelopes_zexpiredTab);
		// Nothing has expired yet, so the empty-state text shows instead of rows.
		waitForText(page, R.id.myRedEnvelopes_dataNull, "暂无已过期的红包");
		click(page, R.id.myRedEnvelopes_unusedTab);
		list = rows(page, R.id.redEnvelopesList, 4);
		// Going back to the waiting tab reloads the same header as before.
		assertEquals("待使用红包个数: |3|红包总金额(元): |35.00", texts(list, 0));

		click(page, R.id.ReanEnvelopesframe_helpBtn);
		// The help button opens a dialog whose two buttons each lead to a web page on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.readEnvelopesHelpBtn).performClick();
		assertHelpPage(next(page, WebViewActivity.class), "红包使用帮助", "help_list.html?pid=");
		click(page, R.id.ReanEnvelopesframe_helpBtn);
		View strategy = ShadowDialog.getLatestDialog().findViewById(R.id.readEnvelopesStrategyBtn);
		assertEquals("the campaign runs (81)", View.VISIBLE, strategy.getVisibility());
		strategy.performClick();
		assertHelpPage(next(page, WebViewActivity.class), "红包攻略", "bouns_gl.html?nohead");

		// The row drawn by the adapter still carries its click listener; using it sends the user
		// home with posTag 1.
		row(list, 1).findViewById(R.id.bt_myredvelope_use).performClick();
		// peek leaves the intent queued so next() can still check the home screen it starts.
		assertEquals(1, shadowOf(page).peekNextStartedActivity().getIntExtra("posTag", 0));
		next(page, ContentActivity.class);
		assertEquals(0, ContentActivity.selectid);
		// Using an envelope also closes the list screen.
		assertTrue(page.isFinishing());
	}

	@Test
	public void sentEnvelopesAndSharingOne() throws Exception {
		member(0);
		// The member's cookie is saved because the friends created below log in as themselves.
		String me = cookie();
		NewReanEnvelopesActivity page = Robolectric.buildActivity(NewReanEnvelopesActivity.class).setup().get();
		click(page, R.id.ReanEnvelopesOfmyemit);
		// Before any bid there are no sent packets, so the empty text shows.
		waitForText(page, R.id.myemit_dataNull, "暂无我发出的红包");

		// Each paid bid gives the member one packet of five envelopes to send.
		invest("", "");
		invest("", "");
		// Takes the second packet in the server's list; below it shows as row 2, after the header
		// and the untouched packet.
		String grabbed = sent().get(1).getAsJsonObject().get("sendUrl").getAsString();
		for (int k = 0; k < 5; k++) {
			// Five new users claim from it, which leaves it fully opened.
			claim(grabbed, newUser(""));
		}
		useCookie(me);
		// A fresh activity is built so the list loads with the claims in place.
		page = Robolectric.buildActivity(NewReanEnvelopesActivity.class).setup().get();
		click(page, R.id.ReanEnvelopesOfmyemit);
		ListView list = rows(page, R.id.myemitList, 3);
		assertEquals("我发出的红包个数: |2", texts(list, 0));
		assertTrue(texts(list, 1).matches("稳盈宝A12\\|0个已被拆开，还剩5个\\|\\d{4}-.*\\| 至 \\|\\d{4}-.*\\|发红包"));
		assertTrue(texts(list, 2).matches("稳盈宝A12\\|5个红包已被全部拆开\\|.*\\|已抢光"));
		// The send button of an exhausted packet starts nothing.
		row(list, 2).findViewById(R.id.emit_sendButton).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());

		row(list, 1).findViewById(R.id.emit_sendButton).performClick();
		// The share intent's text is the message followed by the packet link; the link is cut out
		// from its first "http".
		String shared = shared(shadowOf(page).getNextStartedActivity());
		assertTrue(shared, shared.startsWith("拆开红包,投资时可直接抵扣 " + server.baseUrl() + "packet/"));
		claim(shared.substring(shared.indexOf("http")), newFriend());
		// false pulls down, which reloads the list from the start.
		pull(list, false);
		// After one claim, the refreshed row shows one opened and four left.
		waitForText(list, 1, "稳盈宝A12|1个已被拆开，还剩4个");
	}

	@Test
	public void rateCouponsByTab() throws Exception {
		member(2);
		invest("", ticket(true, "新手加息券"));
		RateCouponActivity page = Robolectric.buildActivity(RateCouponActivity.class).setup().get();
		// Positions 0, 1 and 2 are below 3, so rows() looks them up as pager tabs instead of view
		// ids.
		ListView list = rows(page, 0, 3);
		// Two invited friends give two waiting coupons after the bid used the newbie one.
		assertEquals("待使用加息券个数:|2", texts(list, 0));
		assertTrue(texts(list, 1).matches("0.5%\\|●邀请加息券\\|●单笔投资不高于50000元可用\\|有效时间至:\\d{4}-\\d\\d-\\d\\d\\|立即使用"));
		click(page, R.id.ll_ratecoupon_usedtab);
		// The used tab is pager position 1 and holds the newbie coupon.
		ListView used = rows(page, 1, 2);
		assertEquals("已使用加息券个数:|1", texts(used, 0));
		assertTrue(texts(used, 1).matches("1%\\|●新手加息券\\|●单笔投资不高于10000元可用\\|有效时间至:.*"));
		click(page, R.id.ll_ratecoupon_zexpiredtab);
		final View expired = tab(page, 2);
		// With nothing expired, the expired tab shows its empty layout and hides its list.
		waitUntil("the empty layout", new Callable<Boolean>() {
			public Boolean call() {
				return expired.findViewById(R.id.ratecoupon_empty_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, expired.findViewById(R.id.lv_ratecoupon_unused_list).getVisibility());

		// Using a coupon sends the user home with posTag 1 and closes the coupon screen.
		row(list, 1).findViewById(R.id.tv_ratecoupon_use).performClick();
		assertEquals(1, next(page, ContentActivity.class).getIntent().getIntExtra("posTag", 0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void expiryMarksThenExpiredTabs() throws Exception {
		String phone = member(0);
		// The member's envelopes and the coupon come from signup and this bid, so they all start
		// their validity now.
		invest("", "");
		// After 28 days these have 2 days left and carry the soon-stale mark.
		server.advance(28 * DAY);
		// Logs in again after the clock jump, then keeps that cookie while a friend invited by
		// this phone is created.
		login(phone, "abc12345");
		String me = cookie();
		// The friend's invite envelope is made now, so it has its full 30 days and shows no mark.
		newUser(phone);
		useCookie(me);
		NewReanEnvelopesActivity page = Robolectric.buildActivity(NewReanEnvelopesActivity.class).setup().get();
		ListView list = rows(page, R.id.redEnvelopesList, 5);
		assertEquals("the invite envelope has 30 days left, the others 2", "GONE VISIBLE VISIBLE VISIBLE",
				marks(list, R.id.iv_soon_stale_checked));
		RateCouponActivity coupons = Robolectric.buildActivity(RateCouponActivity.class).setup().get();
		assertEquals("GONE VISIBLE", marks(rows(coupons, 0, 3), R.id.iv_stale_check));

		// Three more days, 31 in all, put the older items past their validity while the invite
		// envelope stays.
		server.advance(3 * DAY);
		page = Robolectric.buildActivity(NewReanEnvelopesActivity.class).setup().get();
		// Only the invite envelope is still waiting, so the list has the header and one row.
		assertEquals("GONE", marks(rows(page, R.id.redEnvelopesList, 2), R.id.iv_soon_stale_checked));
		click(page, R.id.myRedEnvelopes_zexpiredTab);
		list = rows(page, R.id.redEnvelopesList, 4);
		// The three envelopes from signup and the bid have moved to the expired tab, 40.00 in
		// total.
		assertEquals("已过期红包个数: |3|红包总金额(元): |40.00", texts(list, 0));
		// The expired register envelope must not offer the use button.
		assertTrue(texts(list, 3), texts(list, 3).startsWith("¥|10|●注册红包|") && !texts(list, 3).contains("立即使用"));
		click(page, R.id.ReanEnvelopesOfmyemit);
		// The unsent packet from the bid now reads as expired.
		assertTrue(texts(rows(page, R.id.myemitList, 2), 1).endsWith("|已过期"));
		coupons = Robolectric.buildActivity(RateCouponActivity.class).setup().get();
		// One coupon is still waiting, without the mark, and the newbie coupon has moved to the
		// expired tab.
		assertEquals("GONE", marks(rows(coupons, 0, 2), R.id.iv_stale_check));
		click(coupons, R.id.ll_ratecoupon_zexpiredtab);
		list = rows(coupons, 2, 2);
		assertEquals("已过期加息券个数:|1", texts(list, 0));
		assertTrue(texts(list, 1).startsWith("1%|●新手加息券|") && !texts(list, 1).contains("立即使用"));
	}

	@Test
	public void pullingUpPagesToTheEndAndPullingDownStartsOver() throws Exception {
		// Seven friends and seven bids give enough envelopes, packets and coupons to need more
		// than one page.
		member(7);
		for (int k = 0; k < 7; k++) {
			invest("", "");
		}
		NewReanEnvelopesActivity page = Robolectric.buildActivity(NewReanEnvelopesActivity.class).setup().get();
		// The first load stops short of the total: 7 rows with the header, against 11 once every
		// page is in.
		ListView list = rows(page, R.id.redEnvelopesList, 7);
		pageToTheEnd(list, 11);
		// Pulling down starts over from the first page, back to 7 rows.
		pull(list, false);
		rows(page, R.id.redEnvelopesList, 7);
		click(page, R.id.ReanEnvelopesOfmyemit);
		// Seven bids make seven sent packets, so the full list is 8 rows with the header.
		pageToTheEnd(rows(page, R.id.myemitList, 7), 8);
		RateCouponActivity coupons = Robolectric.buildActivity(RateCouponActivity.class).setup().get();
		// The coupon list likewise starts at 8 rows and ends at 9.
		list = rows(coupons, 0, 8);
		pageToTheEnd(list, 9);
		pull(list, false);
		rows(coupons, 0, 8);
	}

	@Test
	public void withoutTheNetwork() throws Exception {
		member(0);
		String base = DataInterface.BASE_URL;
		// Points the client at a loopback port where requests are expected to fail while the
		// device still reports a network.
		DataInterface.BASE_URL = "http://127.0.0.1:1/";
		CardVoucherActivity card = Robolectric.buildActivity(CardVoucherActivity.class).setup().get();
		// After the failure toast the summary counts fall back to zero.
		waitForToast("网络不畅，请检查网络");
		assertEquals("(0个待使用)", text(card, R.id.tv_cardvoucher_redvelope_count));
		assertEquals("(0张待使用)", text(card, R.id.tv_cardvoucher_rate_coupon_count));
		RateCouponActivity coupons = Robolectric.buildActivity(RateCouponActivity.class).setup().get();
		click(coupons, R.id.ll_ratecoupon_zexpiredtab);
		// The expired tab shows the network-unavailable layout, and the latest dialog is no longer
		// showing.
		waitForReplies();
		assertEquals(View.VISIBLE, tab(coupons, 2).findViewById(R.id.rl_net_unavalable).getVisibility());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// The address is restored; the second part removes the active network from the
		// connectivity service instead.
		DataInterface.BASE_URL = base;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The saved network info is kept so it can be put back below.
		shadowOf(cm).setActiveNetworkInfo(null);
		RateCouponActivity page = Robolectric.buildActivity(RateCouponActivity.class).setup().get();
		View error = tab(page, 0).findViewById(R.id.rl_net_unavalable);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Restoring the network and tapping the error layout reloads: one waiting coupon, and the
		// layout is hidden again.
		shadowOf(cm).setActiveNetworkInfo(network);
		error.performClick();
		assertEquals("待使用加息券个数:|1", texts(rows(page, 0, 2), 0));
		assertEquals(View.GONE, error.getVisibility());
	}

	// ------------------------------------------------------------- state through the stand-in

	/** Registers a user with an open, funded account and the given number of invited friends; stays logged in as the user. */
	private static String member(int friends) throws Exception {
		// Phone and cookie are read right after creation so the friends created below cannot
		// replace them.
		String phone = newUser(""), me = cookie();
		paidStep("zm_inter/trade/registbind", "realName", "张三", "idCardNo", "110101199001011234", "userPhone", phone, "email", "");
		// Charges 10000 to the opened account so later bids are funded.
		paidStep("zm_inter/trade/charge", "money", "10000");
		for (int k = 0; k < friends; k++) {
			// Each friend is registered with this member's phone passed in as inviter.
			newUser(phone);
		}
		useCookie(me);
		return phone;
	}

	/**
	 * Creates an unrelated user and returns their phone while keeping the current login.
	 */
	private static String newFriend() throws Exception {
		String me = cookie(), phone = newUser("");
		useCookie(me);
		return phone;
	}

	/** A paid 1000 yuan bid in project 102 (the requests the bid screens send), with envelope and coupon ids or "". */
	private static void invest(String envelope, String coupon) throws Exception {
		paidStep("zm_inter/trade/investmoney", "borrow_id", "102", "money", "1000", "hongbao_id", envelope, "userCouponId", coupon);
	}

	/**
	 * Finds the id of the type 0 envelope or coupon with the given title, among up to 50 listed;
	 * envelopes match on "title", coupons on "theme". Fails the test if none matches.
	 */
	private static String ticket(boolean coupon, String title) throws Exception {
		JsonObject r = coupon ? post("zm_inter/select/getUserCouponByType", "type", "0", "pageSize", "50")
				: post("zm_inter/mobile/select/gethongbao", "type", "0", "pageSize", "50", "bonusSource", "");
		for (JsonElement e : r.getAsJsonObject("msg").getAsJsonArray("list")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get(coupon ? "theme" : "title").getAsString().equals(title)) {
				return t.get("id").getAsString();
			}
		}
		throw new AssertionError("no " + title);
	}

	/**
	 * Lists up to 50 of the member's sent packets in the order the server returns them.
	 */
	private static com.google.gson.JsonArray sent() throws Exception {
		return post("zm_inter/mobile/select/gethongbao", "bonusSource", "send", "pageSize", "50").getAsJsonObject("msg").getAsJsonArray("list");
	}

	/** A friend opens the shared link and claims one envelope of the packet. */
	private static void claim(String link, String phone) throws Exception {
		// The claim address is the share link with ".html" swapped for "/claim" and the phone as
		// query, so a link ending in x.html becomes one ending in x/claim?phone=P.
		HttpURLConnection c = (HttpURLConnection) new URL(link.replace(".html", "/claim?phone=" + phone)).openConnection();
		assertEquals(200, c.getResponseCode());
	}

	private static void useCookie(String cookie) {
		// The app reads its login from this preference, so writing it switches user.
		SharedPreferencesUtil.setString(app(), "mitavia", "userCookie", cookie);
	}

	// ------------------------------------------------------------- reading and pulling lists

	/** The root view of a rate-coupon tab's fragment. */
	private static View tab(FragmentActivity page, int position) {
		// Fragments added by FragmentPagerAdapter are tagged "android:switcher:<pager
		// id>:<position>", so this finds the page at that position.
		return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_ratecoupon + ":" + position).getView();
	}

	/** Waits for every reply, then until the list (by id, or a rate-coupon tab's list by position) holds n rows, header included. */
	private static ListView rows(Activity page, int idOrTab, final int n) throws Exception {
		// Resource ids are large values, so any argument below 3 is taken as a coupon tab
		// position.
		View v = idOrTab < 3 ? tab((FragmentActivity) page, idOrTab).findViewById(R.id.lv_ratecoupon_unused_list) : page.findViewById(idOrTab);
		// The view ids name the pull-to-refresh wrapper; the inner ListView is what holds the
		// rows.
		final ListView list = (ListView) ((PullToRefreshBase<?>) v).getRefreshableView();
		waitForReplies();
		waitUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// A list only counts as settled when it and its parent are shown, it has exactly n
				// items and at least one child is laid out.
				return list.getVisibility() == View.VISIBLE && ((View) list.getParent()).getVisibility() == View.VISIBLE
						&& list.getCount() == n && list.getChildCount() > 0;
			}
		});
		return list;
	}

	/** A row as the list's adapter draws it (row 0 is the header). */
	private static View row(ListView list, int row) {
		// Asks the adapter for a new view of that position with nothing recycled, so rows off
		// screen can be read too.
		return list.getAdapter().getView(row, null, list);
	}

	/** The visible texts of a row, joined by "|". */
	private static String texts(ListView list, int row) {
		StringBuilder b = new StringBuilder();
		collect(row(list, row), b);
		// Drops the "|" that collect puts before the first text: texts "a" and "b" give "|a|b",
		// returned as "a|b".
		return b.substring(1);
	}

	private static void collect(View v, StringBuilder b) {
		// A view that is not visible is skipped with all its children, so only what the user sees
		// is collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Buttons extend TextView, so their labels, such as the use button's, end up in the
			// joined text.
			b.append('|').append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				collect(((ViewGroup) v).getChildAt(k), b);
			}
		}
	}

	/** The visibility of the expiry mark on each row after the header. */
	private static String marks(ListView list, int id) {
		String s = "";
		// Starts at 1 to skip the header; three rows after it could give "GONE VISIBLE VISIBLE".
		for (int k = 1; k < list.getCount(); k++) {
			s += (k > 1 ? " " : "") + (row(list, k).findViewById(id).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
		}
		return s;
	}

	private static void waitForText(final Activity page, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				// Also requires the view's parent to be visible, so text inside a hidden container
				// does not pass.
				return text(page, id).equals(text) && ((View) page.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static void waitForText(final ListView list, final int row, final String start) throws Exception {
		waitUntil(start, new Callable<Boolean>() {
			public Boolean call() {
				// The count is checked first so texts() is only asked for a row the list already
				// has.
				return list.getCount() > row && texts(list, row).startsWith(start);
			}
		});
	}

	/**
	 * Checks the title bar, that the web view last loaded an address on this server containing the
	 * expected path, and that the server answers it with 200.
	 */
	private static void assertHelpPage(WebViewActivity help, String title, String page) throws Exception {
		assertEquals(title, text(help, R.id.titleBar_text_title));
		String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl()) && url.contains(page));
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	/** Pulls up until the list holds all rows, then once more for the end toast. */
	private static void pageToTheEnd(final ListView list, final int all) throws Exception {
		// true pulls up to load more; waiting on the exact count covers the loads that follow.
		pull(list, true);
		waitUntil(all + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == all;
			}
		});
		// Toasts are cleared so the end-of-data toast checked next comes from the second pull.
		ShadowToast.reset();
		pull(list, true);
		waitForToast("没有更多数据了");
		// The extra pull must leave the row count unchanged.
		assertEquals(all, list.getCount());
	}
}
