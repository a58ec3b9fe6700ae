/*
 * Robolectric tests of the invest tab, built on the `InvestTestCase` helpers and a backend with
 * four extra open 短期宝 projects. `tab` clicks the bottom-bar entry, finds the type tab by its text,
 * and reaches that page's fragment through the `ViewPager` tag `FragmentPagerAdapter` uses. It
 * then waits for the wanted row count. The tests cover paging, refused and failed requests, the
 * login, escrow-account and first-investment checks behind a row's bid button, and reserving.
 * Reserving is done from both the project page and the list, and each must show the other's
 * result.
 */
package com.mitavia.framgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.DidActivity;
import com.mitavia.activity.InvestTestCase;
import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.OpenThirdpartyActivity;
import com.mitavia.activity.YiBaoWebViewActivity;
import com.mitavia.activity.newProjectParticularsActivity;
import com.mitavia.zmAPI.DataInterface;

import backend.BackendServer;

/** The invest tab, one list per product type, the checks in front of a row's bid button, reserving. */
public class NewWMPFragmentTest extends InvestTestCase {

	/** The starting data plus four more open 短期宝 projects, so that type has two pages. */
	@Override
	protected BackendServer newServer() throws Exception {
		JsonObject data = startingData();
		JsonArray projects = data.getAsJsonArray("projects");
		for (int k = 1; k <= 4; k++) {
			// The fourth starting project is deep-copied on each pass, so the edits leave it and
			// the earlier copies unchanged; the copies get ids 111 to 114.
			JsonObject p = projects.get(3).getAsJsonObject().deepCopy();
			p.addProperty("id", 110 + k);
			p.addProperty("borrowName", "短期宝N0" + k);
			p.addProperty("hasBorrow", 0);
			p.addProperty("activityCode", "");
			projects.add(p);
		}
		return startServer(data);
	}

	/** Opens the invest tab and then the type tab with the given title; returns its list once loaded. */
	private static ListView tab(FragmentActivity content, String title, int count) throws Exception {
		// `bottombar` is a static field of `ContentActivity`, reached without a reference to the
		// activity.
		ContentActivity.bottombar.WmpLayout.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ViewGroup titles = (ViewGroup) ((ViewGroup) content.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		waitFor("the type tabs", titles, "新手专享 稳盈宝 短期宝");
		int k = 0;
		while (!texts(titles.getChildAt(k)).equals(title + " ")) k++;
		titles.getChildAt(k).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) content.findViewById(R.id.view_pager_new);
		// The pager's current item must match the clicked tab's index before that page's fragment
		// is looked up.
		assertEquals(k, pager.getCurrentItem());
		// `FragmentPagerAdapter` tags its fragments "android:switcher:" plus pager id plus
		// position, so the list of page k is found by that tag.
		return rows(((PullToRefreshListView) content.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + k)
				.getView().findViewById(R.id.zhimabaolistView)).getRefreshableView(), count);
	}

	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		// Unlike the home list, this list starts its rows at position 0.
		for (int k = 0; k < rows(list); k++) {
			View r = row(list, k);
			b.append(texts(r.findViewById(R.id.dadpter_title_text1)) + texts(r.findViewById(R.id.dadpter_bidlayout_textView)));
		}
		return b.toString().trim();
	}

	/** The home screen on its 我的 tab, which stores whether the escrow account is open. */
	private static ContentActivity myTab() throws Exception {
		// `isBind` is removed first, so the wait below only passes once the 我的 tab has stored the
		// account state again in this run.
		app().getSharedPreferences("mitavia", 0).edit().remove("isBind").commit();
		ContentActivity content = home();
		ContentActivity.bottombar.MyzhimaLayout.performClick();
		waitUntil("the account state", new Callable<Boolean>() {
			public Boolean call() {
				return app().getSharedPreferences("mitavia", 0).contains("isBind");
			}
		});
		return content;
	}

	private static void tapBid(ListView list, int k) {
		// The bid area is clicked rather than the row, because clicking the row opens the project
		// page instead.
		row(list, k).findViewById(R.id.dadpter_bidlayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oneTabPerTypeEachListPagedByFive() throws Exception {
		ContentActivity content = home();
		assertEquals("新手专享001 去投标", names(tab(content, "新手专享", 1)));
		assertEquals("稳盈宝A12 去投标 稳盈宝A13 去预约 稳盈宝A11 已满标 稳盈宝A09 还款中", names(tab(content, "稳盈宝", 4)));
		ListView list = tab(content, "短期宝", 5);
		// Button texts are stripped so that only the order of names is compared.
		assertEquals("短期宝S07 短期宝N01 短期宝N02 短期宝N03 短期宝N04", names(list).replace(" 去投标", ""));
		pull(list, true);
		// The second page adds one row, 短期宝S03, so the list grows from 5 to 6.
		rows(list, 6);
		assertTrue(names(list).endsWith(" 短期宝S03 已结束"));
		pull(list, true);
		waitForToast("没有更多数据了");
		pull(list, false);
		// A pull-down goes back to page 1 with its 5 rows.
		rows(list, 5);
		// A refused next page ends the pull, and the pull-down after it shows page 1 once, not appended.
		String base = DataInterface.BASE_URL;
		DataInterface.BASE_URL = base + "zm_inter/mobile/borrow/borrowProjectDetailServlet?refused=";
		pull(list, true);
		// The empty-view hint lives two parents above the list.
		waitFor("the refusal", ((View) list.getParent().getParent()).findViewById(R.id.ll_noData), "暂无可投项目");
		DataInterface.BASE_URL = base;
		pull(list, false);
		rows(list, 5);
		row(list, 1).performClick();
		assertEquals(111, started(content, newProjectParticularsActivity.class).getIntExtra("idkey", 0));
		tapBid(list, 1);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, started(content, LoginActivity.class).getIntExtra("fromTag", 0));
		// With no server behind the base URL, the pull fails at the network, and the same empty
		// view shows the network hint.
		DataInterface.BASE_URL = "http://127.0.0.1:1/";
		pull(list, false);
		waitFor("the network hint", ((View) list.getParent().getParent()).findViewById(R.id.ll_noData), "网络出错了\n下拉刷新试试吧！");
	}

	@Test
	public void bidButtonsCheckTheEscrowAccountAndNewUserProjects() throws Exception {
		newUser("");
		ContentActivity content = myTab();
		tapBid(tab(content, "稳盈宝", 4), 0);
		// A user without an escrow account gets this question, and confirming it opens the account
		// page with `tagKey` 4.
		assertEquals("您尚未开通第三方支付账户，是否立即开通？", dialog(DialogInterface.BUTTON_POSITIVE));
		assertEquals(4, started(content, OpenThirdpartyActivity.class).getIntExtra("tagKey", 0));

		String phone = investor("20000");
		content = myTab();
		tapBid(tab(content, "新手专享", 1), 0);
		DidActivity did = loaded(next(content, DidActivity.class));
		// Investing 100 in the new-user project through the bid page and payment makes this user
		// no longer new.
		type(did, R.id.did_didinvestmentAmount_number_EditText, "100");
		click(did, R.id.did_didBtn);
		next(did, YiBaoWebViewActivity.class);
		pay(phone);
		content = home();
		tapBid(tab(content, "新手专享", 1), 0);
		assertEquals("该项目仅限新用户进行首次投资", ShadowToast.getTextOfLatestToast());
		tapBid(tab(content, "稳盈宝", 4), 0);
		// After the first investment, an ordinary project's bid still opens the bid page, with the
		// borrow id passed as a string.
		assertEquals("102", next(content, DidActivity.class).getIntent().getStringExtra("borrowId"));
	}

	@Test
	public void reserveFromThePageAndFromTheList() throws Exception {
		newUser("");
		ContentActivity content = home();
		ListView list = tab(content, "稳盈宝", 4);
		// Row 1 is 稳盈宝A13, which is not yet open, so its button offers a reservation.
		assertEquals("去预约", texts(row(list, 1).findViewById(R.id.dadpter_bidlayout_textView)).trim());
		newProjectParticularsActivity page = project(103);
		assertEquals("立即预约", text(page, R.id.particulars_didText));
		click(page, R.id.particulars_didLayout);
		waitForToast("预约成功,开标时将通知您");
		assertEquals("已预约", text(page, R.id.particulars_didText));
		click(page, R.id.particulars_didLayout);
		assertEquals("您已成功预约!", ShadowToast.getTextOfLatestToast());

		tapBid(list, 1);
		waitForToast("您已预约过该项目");
		// After reserving on the project page, the list shows 已预约 for that row once it is reloaded
		// by the tap.
		assertEquals("稳盈宝A12 去投标 稳盈宝A13 已预约 稳盈宝A11 已满标 稳盈宝A09 还款中", names(list));
		tapBid(list, 1);
		assertEquals("您已成功预约!", ShadowToast.getTextOfLatestToast());

		// A second new user reserves from the list, and the project page then agrees with it.
		newUser("");
		list = tab(home(), "稳盈宝", 4);
		tapBid(list, 1);
		waitForToast("预约成功,开标时将通知您");
		assertEquals("已预约", texts(row(list, 1).findViewById(R.id.dadpter_bidlayout_textView)).trim());
		assertEquals("已预约", text(project(103), R.id.particulars_didText));
	}
}
