/*
 * Robolectric tests of the home tab, run against a backend seeded with the starting data plus
 * extra projects and system messages. `openHome` starts `ContentActivity` and waits for the
 * project rows. `row`, `text` and `rows` scroll the pull-to-refresh list and join each row's
 * visible texts into one string, so a whole page is compared in one assertion. The first test runs
 * paging, a refused pull, a pull-down after the server clock moves, and the ticker stopping once
 * the screen is torn down. The second idles the main looper across a countdown, and the third
 * feeds models straight to the adapter to check section order.
 */
package com.mitavia.framgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.activity.ContentActivity;
import com.mitavia.adapter.NewHomeListAdapater;
import com.mitavia.model.ProModel;
import com.mitavia.zmAPI.DataInterface;

import backend.BackendServer;
import fu.mitavia.mypullTorefresh.PullToRefreshListView;

public class NewHomeFragmentTest extends AppTestCase {

	/** A stand-in of its own (tests move its clock), with 10 more open projects and 13 more system messages. */
	public static BackendServer ownServer() throws Exception {
		JsonObject d = startingData();
		JsonArray older = new JsonArray();
		// The loop runs 13 times for messages, but only the first 10 passes add projects, with ids
		// 201 to 210.
		for (int k = 1; k <= 13; k++) {
			if (k <= 10) {
				d.getAsJsonArray("projects").add(JsonParser.parseString("{id:" + (200 + k) + ",borrowName:'稳盈宝B" + k
						+ "',borrowType:2,borrowInterestRate:9.5,borrowDuration:3,repaymentType:2,borrowMoney:100000,hasBorrow:0,borrowStatus:2,borrowMin:100,opensInHours:-1}"));
			}
			// Message ids are strings built as "9" plus 100+k, so k=1 gives "9101" and k=13 gives
			// "9113".
			older.add(JsonParser.parseString("{id:'9" + (100 + k) + "',title:'公告" + k + "',content:'内容" + k + "',daysAgo:40}"));
		}
		// The new messages go first and the starting messages are appended after them, so the
		// starting ones end the array.
		older.addAll(d.getAsJsonArray("systemMessages"));
		d.add("systemMessages", older);
		return startServer(d);
	}

	@Override
	protected BackendServer newServer() throws Exception {
		// Every test in this class gets this data, so each one starts on a fresh backend with an
		// unmoved clock.
		return ownServer();
	}

	/** Scrolls the list to the row and returns its view as shown. */
	public static View row(ListView list, int position) {
		// `setSelection` followed by idling the main looper lets the list lay out the chosen row
		// before it is read.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// A `ListView` only holds child views for visible rows, so the child index is the position
		// minus the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		View v = row.findViewById(id);
		// A hidden view reads as an empty string, so a section header that is not shown adds
		// nothing to the joined row text.
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	/** Starts the app's main screen on the home tab and waits for at least that many project rows. */
	public static ActivityController<ContentActivity> openHome(final int rows) throws Exception {
		// `selectid` is static, so a value left by an earlier test would otherwise carry over into
		// this activity.
		ContentActivity.selectid = 0;
		ActivityController<ContentActivity> home = Robolectric.buildActivity(ContentActivity.class).setup();
		final ListView list = list(home.get());
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The count must be strictly greater than `rows`, because position 0 is not a
				// project row: ten projects give a count of 11.
				return list.getAdapter() != null && list.getAdapter().getCount() > rows;
			}
		});
		return home;
	}

	public static ListView list(ContentActivity home) {
		// The pull-to-refresh wrapper holds the real `ListView`, and `getRefreshableView` unwraps
		// it.
		return ((PullToRefreshListView) home.findViewById(R.id.lv_item_news)).getRefreshableView();
	}

	public static int drawable(View v) {
		// The background is compared by the resource id it was loaded from, so tests can assert
		// against `R.drawable` ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Section header, name, rate and button of each row from the first on, as the list shows them. */
	static String rows(ListView list, int from, int to) {
		StringBuilder rows = new StringBuilder();
		for (int k = from; k <= to; k++) {
			View r = row(list, k);
			// Each row is written as header, name, a space, rate, button text and ';', for example
			// "推荐项目新手专享001 12%去投标;".
			rows.append(text(r, R.id.tv_homelist_adapter_tendertype)).append(text(r, R.id.dadpter_title_text1)).append(' ')
					.append(text(r, R.id.dadpter_annualizedText)).append(text(r, R.id.dadpter_bidlayout_textView)).append(';');
		}
		return rows.toString();
	}

	@Test
	public void homeShowsOverviewTickerAndProjectsPagedAndRefreshed() throws Exception {
		ActivityController<ContentActivity> controller = openHome(10);
		final ContentActivity home = controller.get();
		final ListView list = list(home);
		// Ten first-page project rows plus position 0 give 11.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("9%~12%", text(home, R.id.homelistheaderview_AnnualizedReturnTextView));
		assertEquals("150万4000元", text(home, R.id.homelistheaderview_InvestmentTextView));
		assertEquals("2万6063元", text(home, R.id.homelistheaderview_EarningsTextView));
		ViewGroup ticker = (ViewGroup) home.findViewById(R.id.conver);
		assertEquals(2, ticker.getChildCount());
		assertTrue(((TextView) ticker.getChildAt(0)).getText().toString().endsWith("平台累计成交额突破百万"));
		assertEquals(R.drawable.messege, drawable(home.findViewById(R.id.titleBar_iamge_right)));
		assertEquals("推荐项目新手专享001 12%去投标;活动专区短期宝S07 9%去投标;投资项目稳盈宝A12 10.5%去投标;稳盈宝A13 11%去预约;"
				+ "稳盈宝B1 9.5%去投标;稳盈宝B2 9.5%去投标;稳盈宝B3 9.5%去投标;稳盈宝B4 9.5%去投标;稳盈宝B5 9.5%去投标;稳盈宝B6 9.5%去投标;", rows(list, 1, 10));
		View first = row(list, 1);
		assertEquals("30天10万100元起投", text(first, R.id.dadpter_timeTextview) + text(first, R.id.dadpter_totalTextview) + text(first, R.id.dadpter_mini));
		assertEquals(R.drawable.isnewuser_yellow, drawable(first.findViewById(R.id.dadpter_icon_isNewUserIcon)));
		assertEquals(R.drawable.redbag_usercoupon_new, drawable(first.findViewById(R.id.dadpter_icon_redEnvelope)));
		assertTrue(row(list, 4).findViewById(R.id.timeClockView).isShown());

		// A pull up loads the next page, and the count grows from 11 to 15, ending with 稳盈宝B10 at
		// position 14.
		pull(list, true);
		waitUntil("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 15;
			}
		});
		assertEquals("稳盈宝B10 9.5%去投标;", rows(list, 14, 14));
		pull(list, true);
		waitForToast("没有更多数据了");

		// a refused page, banner and overview end the pull and leave the rows as they are
		String base = DataInterface.BASE_URL;
		// `BASE_URL` is static, so it is restored right after the check, or later requests and
		// tests would keep the changed prefix.
		DataInterface.BASE_URL = base + "zm_inter/mobile/rebate/rebateInfo?refused=";
		pull(list, false);
		waitForReplies();
		assertEquals(15, list.getAdapter().getCount());
		DataInterface.BASE_URL = base;

		// once 稳盈宝A13 has opened, a pull down shows page 1 again, with it open for bids
		server.advance(3 * 3600000L);
		pull(list, false);
		waitUntil("page 1 again", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 11;
			}
		});
		assertEquals("稳盈宝A13 11%去投标;", rows(list, 4, 4));

		// leaving the screen stops the ticker
		controller.pause().stop().destroy();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int left = ticker.getLeft();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, ticker.getLeft());
	}

	@Test
	public void countdownEndsInBidding() throws Exception {
		// Two hours less five minutes, 6,900,000 ms, leaves 稳盈宝A13 300 s before it opens, so
		// idling 301 s crosses that moment by one second.
		server.advance(2 * 3600000L - 300000);
		ListView list = list(openHome(10).get());
		View row = row(list, 4);
		assertEquals("稳盈宝A13 11%去预约;", rows(list, 4, 4));
		assertTrue(row.findViewById(R.id.timeClockView).isShown());
		// `idleFor` advances the paused looper's clock and runs the countdown's delayed work
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
		assertEquals("去投标", text(row, R.id.dadpter_bidlayout_textView));
		assertFalse(row.findViewById(R.id.timeClockView).isShown());
		assertTrue(row.findViewById(R.id.roundProgressBar2).isShown());
	}

	@Test
	public void recommendedComeFirstAndSectionsFollowTheOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Only the name, `isTuijian` and `activityCode` change between the five models; the other
		// fields are the same so every row renders alike.
		String f = "{borrowName:'%s',isTuijian:%d,activityCode:'%s',borrowStatus:7,borrowProgress:'100',validTime:'0',currentTime:'0',borrowInterestRate:'9'}";
		List<ProModel> l = new ArrayList<ProModel>();
		for (String p : new String[] { "A,0,X", "B,0,", "C,1,", "D,0,", "E,1,X" }) {
			// A limit of -1 keeps the trailing empty field, so "B,0," splits into three parts with
			// an empty code instead of leaving `v[2]` out of range.
			String[] v = p.split(",", -1);
			l.add(new Gson().fromJson(String.format(f, v[0], Integer.parseInt(v[1]), v[2]), ProModel.class));
		}
		NewHomeListAdapater adapter = new NewHomeListAdapater(context, l, null, true);
		StringBuilder shown = new StringBuilder();
		for (int k = 0; k < adapter.getCount(); k++) {
			View r = adapter.getView(k, null, new ListView(context));
			TextView header = (TextView) r.findViewById(R.id.tv_homelist_adapter_tendertype);
			// A header is counted only when the view `adpter_titleText1` is visible, so rows
			// inside a section contribute just their name.
			shown.append(r.findViewById(R.id.adpter_titleText1).getVisibility() == View.VISIBLE ? header.getText() : "")
					.append(((TextView) r.findViewById(R.id.dadpter_title_text1)).getText()).append(';');
		}
		// recommended first, in their order; a campaign right after them opens 活动专区, the first plain one 投资项目
		assertEquals("推荐项目C;E;活动专区A;投资项目B;D;", shown.toString());
	}
}
