/*
 * Drives the invite screens against the backend: the first two tests share one inviter with three
 * invitees, log in, open the invite page, its records and its rebate-detail screens, and check
 * texts, rows, toasts and started intents. Screens are built with Robolectric, and every
 * asynchronous load is awaited with waitUntil on a visible sign such as a filled text, a row count
 * or a toast. The last test needs no backend: it passes a hand-written reply through Gson into
 * RebateListAdapter and reads the rows.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mitavia.R;
import com.mitavia.adapter.RebateListAdapter;
import com.mitavia.model.RebateRecordBean;

import fu.mitavia.mypullTorefresh.PullToRefreshListView;

/** The invite page, its first-visit guide and share, the invite records and the rebate details. */
public class InviteFriendsActivityTest extends MemberTestCase {

	/** An inviter with three invitees: two bid 2000 and 1000 yuan (rebates 20 and 10), one only registered. */
	private static String inviter, bid2000, bid1000, registered;

	/**
	 * Builds the users only on the first call, and later tests reuse the static fields. inviter is
	 * assigned last, so if a step throws midway the guard stays open and the next call builds a
	 * new set.
	 */
	private static void inviterWithFriends() throws Exception {
		if (inviter != null) return;
		String a = newUser("");
		bid2000 = newUser(a);
		// With the 1.00% ratio the invite page shows, 2000 yields a 20.00 rebate and 1000 a 10.00
		// one, 30.00 together.
		invest(bid2000, "2000");
		bid1000 = newUser(a);
		invest(bid1000, "1000");
		// This invitee makes no bid, so it counts as invited but brings no rebate.
		registered = newUser(a);
		inviter = a;
	}

	/** A paid bid through the bid screen, as the project page opens it, after opening an account and recharging. */
	private static void invest(String phone, final String money) throws Exception {
		openAccount(phone);
		assertTrue(server.pay(recharge(phone, money)));
		// The extras give the bid screen the project data directly, so no project page has to be
		// opened first.
		final DidActivity did = start(DidActivity.class, new Intent().putExtra("borrowId", "102").putExtra("canInvest", "100000")
				.putExtra("interestRate", "10.5").putExtra("duration", 3).putExtra("borrowMin", 1000).putExtra("useHongbao", 1).putExtra("repaymentType", 4));
		// Typing waits until the balance text starts with the recharged amount, so the bid is made
		// only after the screen has the new money.
		waitUntil("the balance", new Callable<Boolean>() {
			public Boolean call() {
				return text(did, R.id.did_didbalance_numberText).startsWith(money);
			}
		});
		type(did, R.id.did_didinvestmentAmount_number_EditText, money);
		click(did, R.id.did_didBtn);
		// The bid ends in a gateway step, and paying that order completes the investment.
		assertTrue(server.pay(gateway(did, 3, phone)));
	}

	private static InviteFriendsActivity invitePage() throws Exception {
		final InviteFriendsActivity page = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		// A non-empty invite code is the sign that the invite data has arrived.
		waitUntil("the invite data", new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.tv_invitefriend_invitecode).length() > 0;
			}
		});
		return page;
	}

	@Test
	public void invitePageShowsCodeAndTotalsThenTheGuideOnceAndShares() throws Exception {
		inviterWithFriends();
		login(inviter, "abc12345");
		InviteFriendsActivity page = invitePage();
		// The invite code is the inviter's phone. Both rebate fields read 30.00, which is 20 + 10,
		// and both counts read 3 because the invitee who only registered is counted too.
		assertEquals(inviter + "|1.00%|30.00|30.00|3|3", texts(page, R.id.tv_invitefriend_invitecode, R.id.tv_invitefriend_inviteration,
				R.id.tv_invitefriend_rebate_total_value, R.id.tv_invitefriend_rebate_today, R.id.tv_invitefriend_invite_total_,
				R.id.tv_invitefriend_invite_today_value));
		assertTrue(text(page, R.id.tv_invitefriend_activity_rules_view).startsWith("活动规则:\n1.好友注册时填写您的手机号为推荐人\n2."));

		// On the first visit the page starts the guide, and the guide is built from that intent.
		final InviteFriendGuideActivity guide = Robolectric.buildActivity(InviteFriendGuideActivity.class,
				started(page, InviteFriendGuideActivity.class)).setup().get();
		waitUntil("the rule", new Callable<Boolean>() {
			public Boolean call() {
				return text(guide, R.id.tv_activerule).equals("邀请好友 赚取返利");
			}
		});
		assertTrue(text(guide, R.id.tv_inviterule_content).startsWith("1.邀请好友注册并开通第三方支付账户\n2."));
		click(guide, R.id.tv_inviteguide_isee);
		// After tv_inviteguide_isee, the first tap on the content leaves the guide open and the
		// second finishes it.
		click(guide, R.id.ll_content_view);
		assertTrue(!guide.isFinishing());
		click(guide, R.id.ll_content_view);
		assertTrue(guide.isFinishing());

		click(page, R.id.btn_invitefriend_invite);
		// shared reads the share intent started by the invite button, and its link must end with
		// the inviter's phone.
		assertTrue(shared(started(page, null)).endsWith("invite.html?phone=" + inviter));

		// The guide comes once per user.
		InviteFriendsActivity again = invitePage();
		// A second of looper time gives any delayed guide start the chance to happen before the
		// test asserts that none came.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void inviteRecordsListTheInviteesAndTheRebateRowsOpenTheRebateDetails() throws Exception {
		inviterWithFriends();
		login(inviter, "abc12345");
		InviteFriendsActivity page = invitePage();
		// The right title-bar button opens the invite records.
		click(page, R.id.titleBar_text_right);
		RebateActivity records = records(started(page, RebateActivity.class));
		assertEquals("累计邀请人数(人): 3|累计返利奖励(元): 30.00", texts(records, R.id.tv_count_persion, R.id.tv_count_rebate));
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_rechargeRecord)).getRefreshableView();
		// The adapter holds one row more than the three invitees, so the invitee rows are read
		// from position 1.
		assertEquals(3 + 1, list.getAdapter().getCount());
		// Invitees come in reverse order of creation: registered was created last and bid2000
		// first. An invitee without a rebate shows dashes for the amount and the status.
		assertEquals(mask(registered) + "|  ----|----", row(list, 1));
		assertEquals(mask(bid1000) + "|10.00|返利完成", row(list, 2));
		assertEquals(mask(bid2000) + "|20.00|返利完成", row(list, 3));

		// Both rebate summaries open the same detail screen and are told apart by its title. Each
		// lists the 10.00 and 20.00 rebates.
		click(page, R.id.rl_invitefriend_layout1);
		assertRebates(started(page, TradRecordActivity.class), "返利金额");
		click(page, R.id.rl_invitefriend_layout2);
		assertRebates(started(page, TradRecordActivity.class), "今日返利");
	}

	@Test
	public void loggedOutOrWithoutInviteesTheScreensSayWhy() throws Exception {
		// The page is built with no login, so the invite data request fails and the ratio stays
		// empty.
		final InviteFriendsActivity out = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		waitForToast("获取邀请返利信息异常");
		assertEquals("", text(out, R.id.tv_invitefriend_inviteration));
		click(out, R.id.btn_invitefriend_invite);
		waitForToast("网络不畅，请检查网络");
		Robolectric.buildActivity(RebateActivity.class).setup();
		waitForToast("用户未登录...");

		// No login call follows, yet invitePage loads its data for this new user.
		String alone = newUser("");
		click(invitePage(), R.id.rl_invitefriend_layout3);
		// Robolectric keeps one queue of started intents for all activities, so reading it through
		// out finds the records intent that the new invite page started.
		final RebateActivity records = Robolectric.buildActivity(RebateActivity.class, started(out, RebateActivity.class)).setup().get();
		waitUntil("the empty records", new Callable<Boolean>() {
			public Boolean call() {
				return records.findViewById(R.id.ll_statNoDatarecord).getVisibility() == View.VISIBLE;
			}
		});
		// A user with no invitees sees the empty view, and its button shares the same invite link.
		assertEquals("暂无邀请记录|马上邀请好友", texts(records, R.id.tv_noDataDescText, R.id.btn_rechargeNow));
		click(records, R.id.btn_rechargeNow);
		assertTrue(shared(started(records, null)).endsWith("invite.html?phone=" + alone));
		// Each detail flag shows its own empty text.
		assertEmptyRebates("100", "暂无返利金额记录");
		assertEmptyRebates("101", "暂无今日返利记录");
	}

	@Test
	public void inviteRecordsPageThroughMoreThanTenInvitees() throws Exception {
		String many = newUser("");
		// Eleven invitees are one more than the ten the first page shows.
		for (int k = 0; k < 11; k++) {
			newUser(many);
		}
		login(many, "abc12345");
		final RebateActivity records = records(new Intent(RuntimeEnvironment.getApplication(), RebateActivity.class));
		assertEquals("累计邀请人数(人): 11", text(records, R.id.tv_count_persion));
		final PullToRefreshListView pulled = (PullToRefreshListView) records.findViewById(R.id.lv_rechargeRecord);
		final ListView list = pulled.getRefreshableView();
		// The adapter holds 10 invitee rows plus the one extra row.
		assertEquals(10 + 1, list.getAdapter().getCount());
		// A true pull adds the next page, giving 11 + 1 rows.
		pull(list, true);
		waitUntil("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 11 + 1;
			}
		});
		// Another pull past the last page brings the no-more-data toast. isPullLoading must also
		// turn false, or the list would still be loading.
		pull(list, true);
		waitUntil("the end of the list", new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()) && !pulled.isPullLoading();
			}
		});
		// A false pull reloads from the first page, back to 10 + 1 rows.
		pull(list, false);
		waitUntil("page 1 again", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10 + 1;
			}
		});
	}

	@Test
	public void rebateRowsShowDashesWithoutARebateAndTheStatusLabels() {
		// Gson reads the single-quoted JSON because fromJson parses leniently.
		String json = "{'code':0,'msg':{'count':6,'money':3.5,'page':{'totalPage':1,'list':["
				+ "{'rebateLoginName':'','rebateUserName':'王五','rebateAmount':1.5,'rebateTime':0,'actionType':1,'rebateStatus':1},"
				+ "{'rebateLoginName':'a','rebateAmount':2,'actionType':1,'rebateStatus':3},"
				+ "{'rebateLoginName':'b','rebateAmount':0,'actionType':1,'rebateStatus':4},"
				+ "{'rebateLoginName':'c','rebateAmount':-1,'actionType':1,'rebateStatus':2,'rebateStatusString':'已发放'},"
				+ "{'rebateLoginName':'d','rebateAmount':5,'actionType':-1,'rebateStatus':2},"
				+ "{'rebateLoginName':'e','rebateAmount':5,'actionType':0,'rebateStatus':7}]}}}";
		RebateRecordBean bean = new Gson().fromJson(json, RebateRecordBean.class);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new RebateListAdapter(RuntimeEnvironment.getApplication(), bean.msg.page.list));
		// Row by row: an empty rebateLoginName falls back to rebateUserName. Amounts show two
		// decimals, so 1.5 reads 1.50, and -1 shows dashes. actionType -1 dashes both amount and
		// status. Statuses 1 and 3 share a label and 4 has another. Status 2 takes
		// rebateStatusString, and 7 shows dashes.
		assertEquals("王五|1.50|待返利", row(list, 0));
		assertEquals("a|2.00|待返利", row(list, 1));
		assertEquals("b|0.00|未开通", row(list, 2));
		assertEquals("c|  ----|已发放", row(list, 3));
		assertEquals("d|  ----|----", row(list, 4));
		assertEquals("e|5.00|----", row(list, 5));
	}

	private static RebateActivity records(Intent intent) throws Exception {
		final RebateActivity records = Robolectric.buildActivity(RebateActivity.class, intent).setup().get();
		waitUntil("the records", new Callable<Boolean>() {
			public Boolean call() {
				return records.findViewById(R.id.tv_count_persion) != null;
			}
		});
		return records;
	}

	private static String row(ListView list, int position) {
		// Joins the name, rebate and status cells of one row with |, so a single assertion
		// compares the whole row.
		return cell(list, position, R.id.tv_user_name) + "|" + cell(list, position, R.id.tv_rebate_count) + "|" + cell(list, position, R.id.tv_rebate_stat);
	}

	private static void assertRebates(Intent intent, String title) throws Exception {
		TradRecordActivity detail = Robolectric.buildActivity(TradRecordActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_tradRecord)).getRefreshableView();
		waitUntil("the rebate rows", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly two rows, one for each bidding invitee; the invitee who only
				// registered has no rebate line.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		assertEquals(title, text(detail, R.id.tv_titleDesc));
		// The filter icon is hidden on these rebate lists.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_trad_record_filter).getVisibility());
		assertEquals("邀请返利 10.00 元", cell(list, 0, R.id.tv_bid_desc) + " " + cell(list, 0, R.id.tv_trad_count));
		assertEquals("邀请返利 20.00 元", cell(list, 1, R.id.tv_bid_desc) + " " + cell(list, 1, R.id.tv_trad_count));
	}

	private static void assertEmptyRebates(String flag, final String empty) throws Exception {
		final TradRecordActivity detail = Robolectric.buildActivity(TradRecordActivity.class,
				TradRecordActivity.newIntent(RuntimeEnvironment.getApplication(), flag)).setup().get();
		waitUntil(empty, new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the flag's empty text and the empty layout being shown.
				return text(detail, R.id.tv_noDataRecordTv).equals(empty) && detail.findViewById(R.id.ll_statNoTradrecord).getVisibility() == View.VISIBLE;
			}
		});
	}
}
