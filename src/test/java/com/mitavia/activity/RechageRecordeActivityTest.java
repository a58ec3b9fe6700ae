/*
 * Checks the recharge and withdrawal record lists, reached from the money screens or started with
 * a record tag, and the labels that the record adapter and the detail screen pick for each status
 * and type. The lists carry a totals header at position 0, so record rows start at position 1 and
 * counts leave header views out. Helpers flatten a row or a detail screen into one "|"-joined
 * string, so each case is a single equality check.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.R;
import com.mitavia.adapter.RechargeAdapter;
import com.mitavia.data.StaticData;
import com.mitavia.model.ParamsBean;
import com.mitavia.model.RechargeRecordBena;
import com.mitavia.model.TransactionRecordBean;
import com.mitavia.model.WithdrawBean;

/** Recharge and withdrawal records, and the record labels per status and type. */
public class RechageRecordeActivityTest extends EscrowTestCase {

	/** Waits for rows in the screen's list (a pull-to-refresh list) and returns its adapter. */
	static Adapter rows(final Activity screen, int listId, final int count) throws Exception {
		final ListView lv = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Header views are subtracted, so count is the number of record rows only.
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == count;
			}
		});
		return lv.getAdapter();
	}

	/** The texts of one row: label, amount (and badge when shown). */
	static String row(Adapter a, int pos) {
		// Each row view is built fresh under a new FrameLayout parent, without a recycled view.
		View v = a.getView(pos, null, new FrameLayout(app()));
		TextView badge = (TextView) v.findViewById(R.id.tv_desc_img);
		return ((TextView) v.findViewById(R.id.tv_bid_desc)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_trad_count)).getText()
				+ (badge.getVisibility() == View.VISIBLE ? "|" + badge.getText() : "");
	}

	/** Taps a row and returns the detail screen's title, amount, counterpart and summary. */
	static String detail(Activity screen, Adapter a, int pos) throws Exception {
		a.getView(pos, null, new FrameLayout(app())).performClick();
		RechargeInfoDescActivity d = next(screen, RechargeInfoDescActivity.class);
		return text(d, R.id.titleBar_text_title) + "|" + text(d, R.id.tv_count_desc) + "|" + text(d, R.id.tv_tradObj) + "|"
				+ text(d, R.id.tv_trad_abstract);
	}

	static String header(Adapter a) {
		// Position 0 is the totals header; its text is the amount followed by the label.
		View h = a.getView(0, null, null);
		return text(h, R.id.tv_count_desc) + " " + text(h, R.id.tv_count_text);
	}

	/**
	 * Reads a text from any view, such as a row or a window's decor view, not only from an
	 * activity.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsShowTotalsLabelsAndOpenTheirDetails() throws Exception {
		// Worked setup: a 1000 recharge and a paid 2000 recharge, a 300 recharge left unpaid, and
		// a paid 500 withdrawal. Two further withdrawals of 2000 and 1000 are then opened.
		String phone = richUser("1000");
		server.pay(recharge(phone, "2000"));
		recharge(phone, "300");
		server.pay(gateway(money(1, "3000", "500"), 1, phone));
		String big = gateway(money(1, "2500", "2000"), 1, phone), late = gateway(money(1, "2500", "1000"), 1, phone);
		server.pay(big);
		// Once the 2000 withdrawal is paid, the server refuses to pay the 1000 one.
		assertFalse(server.pay(late));

		ZhiMaRechargeActivity charge = money(0, "500", "");
		click(charge, R.id.titleBar_right_layout);
		click(charge, R.id.btn_charge_recorde);
		RechageRecordeActivity records = next(charge, RechageRecordeActivity.class);
		Adapter a = rows(records, R.id.lv_rechargeRecord, 3);
		// Worked total: only paid recharges count, 1000 + 2000 = 3000. The unpaid 300 is still
		// listed, newest first at position 1.
		assertEquals("+ 3000.00元 累计充值", header(a));
		assertEquals("在线充值| + 300.00 元", row(a, 1));
		assertEquals("充值成功| + 2000.00 元", row(a, 2));
		assertEquals("充值成功| + 1000.00 元", row(a, 3));
		assertEquals("充值详情|+ 2000.00元|第三方支付|网关充值", detail(records, a, 2));
		assertEquals("充值详情|+ 300.00元|@网站管理员@|网关充值", detail(records, a, 1));

		ZhiMaRechargeActivity withdraw = money(1, "500", "");
		click(withdraw, R.id.titleBar_text_right);
		records = next(withdraw, RechageRecordeActivity.class);
		a = rows(records, R.id.lv_rechargeRecord, 3);
		// Withdrawal total 500 + 2000 = 2500. The refused 1000 is listed under the failure label
		// but not added.
		assertEquals("- 2500.00元 累计提现", header(a));
		assertEquals("提现失败| - 1000.00 元", row(a, 1));
		assertEquals("提现成功| - 2000.00 元", row(a, 2));
		assertEquals("提现详情|- 500.00元|第三方支付|手续费0.00元", detail(records, a, 3));
	}

	@Test
	public void recordsPageByTenAndShowEmptyAndLoggedOut() throws Exception {
		String phone = richUser(null);
		// Twelve recharges of 1 to 12, so the newest, 12, comes first.
		for (int k = 1; k <= 12; k++) recharge(phone, k + "");
		Intent b = new Intent().putExtra(StaticData.RECORDETAG, 101);
		RechageRecordeActivity records = start(RechageRecordeActivity.class, b);
		PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.lv_rechargeRecord);
		// The first page holds 10 rows with 12.00 at position 1. After the pull all 12 show, with
		// 1.00 at position 12 because the header takes position 0.
		assertEquals("在线充值| + 12.00 元", row(rows(records, R.id.lv_rechargeRecord, 10), 1));
		pull(list.getRefreshableView(), true);
		assertEquals("在线充值| + 1.00 元", row(rows(records, R.id.lv_rechargeRecord, 12), 12));
		pull(list.getRefreshableView(), true);
		waitForToast("没有更多数据了");

		// Tag 100 lists withdrawals, and this user has none.
		b.putExtra(StaticData.RECORDETAG, 100);
		final RechageRecordeActivity none = start(RechageRecordeActivity.class, b);
		waitUntil("the empty view", new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.ll_statNoDatarecord).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("暂无提现记录", text(none.getWindow().getDecorView(), R.id.tv_noDataDescText));

		com.mitavia.tools.SharedPreferencesUtil.setString(app(), "mitavia", "userCookie", "");
		start(RechageRecordeActivity.class, b);
		waitForToast("用户未登录...");
	}

	@Test
	public void rowAndDetailLabelsFollowStatusAndType() throws Exception {
		Gson g = new Gson();
		// Gson's fromJson on a string reads leniently, so the unquoted names and single-quoted
		// values parse.
		RechargeRecordBena r = g.fromJson("{msg:{list:[{status:'0',money:1},{status:'1',money:2},{status:'',money:3},{status:'5',money:4}]}}",
				RechargeRecordBena.class);
		WithdrawBean w = g.fromJson("{msg:{list:[{withdrawStatus:0},{withdrawStatus:1},{withdrawStatus:2},{withdrawStatus:3}]}}", WithdrawBean.class);
		TransactionRecordBean t = g.fromJson("{msg:{list:[{typeValue:'提现',lableType:'1',affectMoney:5},{typeValue:'充值',lableType:'2'},"
				+ "{lableType:'3'},{lableType:'4'},{lableType:'5'}]}}", TransactionRecordBean.class);
		List<String> seen = new ArrayList<String>();
		// The three constructors differ by parameter order: list then tag for recharges (101), tag
		// then list for withdrawals (100), and list second for transactions (106).
		Adapter[] as = { new RechargeAdapter(app(), r.msg.list, 101), new RechargeAdapter(app(), 100, w.msg.list),
				new RechargeAdapter(t.msg.list, app(), 106) };
		for (Adapter a : as) for (int k = 0; k < a.getCount(); k++) seen.add(row(a, k));
		// Recharge status "0" fails and "1" succeeds, while "" and "5" both fall to the online
		// label. Withdrawal statuses 0 to 3 each get their own label and show 0.00, as no amount
		// is given. Transaction rows take typeValue as the label and a badge per lableType;
		// affectMoney 5 shows as 5.00.
		assertEquals("[充值失败| + 1.00 元, 充值成功| + 2.00 元, 在线充值| + 3.00 元, 在线充值| + 4.00 元, "
				+ "提现失败| - 0.00 元, 提现成功| - 0.00 元, 申请提现| - 0.00 元, 在线提现| - 0.00 元, "
				+ "提现|5.00 元|支, 充值|0.00 元|收, |0.00 元|查, |0.00 元|解, |0.00 元|冻]", seen.toString());

		// Without a summary the detail shows the status label; 106 shows the type.
		String[][] cases = { { "101", "0", "充值失败" }, { "101", "", "在线充值" }, { "100", "2", "申请提现" }, { "100", "3", "在线提现" },
				{ "106", "", "" } };
		for (String[] c : cases) {
			// The amount 8 shows as "8.00元" in the 106 title line.
			ParamsBean p = new ParamsBean(0, Integer.parseInt(c[0]), 8, "", "", "利息");
			p.setStatus(c[1]);
			Intent b = new Intent().putExtra(StaticData.RECORDETAG, Integer.parseInt(c[0])).putExtra(StaticData.ACTIVITYPRAMS_BEAN, p);
			View d = start(RechargeInfoDescActivity.class, b).getWindow().getDecorView();
			assertEquals(c[2], text(d, R.id.tv_trad_abstract));
			// Every case shows the same counterpart.
			assertEquals("@网站管理员@", text(d, R.id.tv_tradObj));
			if (c[0].equals("106")) assertEquals("交易详情 利息 8.00元", text(d, R.id.titleBar_text_title) + " " + text(d, R.id.tv_count_text) + " " + text(d, R.id.tv_count_desc));
		}
	}
}
