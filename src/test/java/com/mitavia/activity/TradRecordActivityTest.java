/*
 * Checks the transaction record screen, opened from the my-account grid, against the records the
 * test server holds. filter opens the filter panel and taps one grid cell; empty waits for the
 * empty-state view and joins its text and the button label into one string, so one assertEquals
 * checks both. The first test lists two recharges and a withdrawal, newest first, and then narrows
 * the list by type. The second walks every filter on an empty account, then tries the button
 * without an escrow account and a logged-out screen.
 */
package com.mitavia.activity;

import static com.mitavia.activity.RechageRecordeActivityTest.detail;
import static com.mitavia.activity.RechageRecordeActivityTest.row;
import static com.mitavia.activity.RechageRecordeActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.tools.SharedPreferencesUtil;

import fu.mitavia.mypullTorefresh.PullToRefreshListView;

/** The transaction record and its filter. */
public class TradRecordActivityTest extends EscrowTestCase {

	/** Opens the filter and taps the item; returns the tapped cell. */
	private static TextView filter(TradRecordActivity screen, int pos) {
		// The filter panel must be visible before its grid is used.
		click(screen, R.id.iv_trad_record_filter);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_filterTradRecord).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.gv_filterTradrecord);
		// The adapter builds the cell for pos. The same view is passed to performItemClick, with
		// pos as both position and id, and is returned so callers can check the colour the click
		// gives it.
		View cell = grid.getAdapter().getView(pos, null, grid);
		grid.performItemClick(cell, pos, pos);
		// Work the click posts to the main looper runs here, before the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) cell;
	}

	/** Waits for the empty view and returns its text and the button's label (or "-" when hidden). */
	private static String empty(final TradRecordActivity screen, final String text) throws Exception {
		// The empty view shows only after the list request answers, so this waits for it to be
		// visible and to show the expected text.
		waitUntil("the empty text " + text, new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.ll_statNoTradrecord).getVisibility() == View.VISIBLE && text.equals(text(screen, R.id.tv_noDataRecordTv));
			}
		});
		assertEquals(View.GONE, screen.findViewById(R.id.lv_tradRecord).getVisibility());
		View b = screen.findViewById(R.id.btn_tradNow);
		// With the button hidden the result is, for example, "暂无提现记录|-".
		return text + "|" + (b.getVisibility() == View.VISIBLE ? text(screen, R.id.btn_tradNow) : "-");
	}

	@Test
	public void recordListsEveryMoveAndTheFilterKeepsOneType() throws Exception {
		// The account is funded with 1000 before the withdrawal of 300 and the recharge of 50 that
		// follow.
		String phone = richUser("1000");
		server.pay(gateway(money(1, "1000", "300"), 1, phone));
		server.pay(recharge(phone, "50"));
		ContentActivity content = myTab();
		tapGrid(content, R.drawable.ic_trad_record_item);
		TradRecordActivity screen = next(content, TradRecordActivity.class);
		// rows waits for three rows, newest first: the 50 recharge, the 300 withdrawal, then the
		// 1000 recharge.
		Adapter a = rows(screen, R.id.lv_tradRecord, 3);
		assertEquals("充值|50.00 元|收", row(a, 0));
		assertEquals("提现|300.00 元|支", row(a, 1));
		assertEquals("充值|1000.00 元|收", row(a, 2));

		// Position 2 is the withdrawal filter; the title follows it and one row is left.
		filter(screen, 2);
		assertEquals("提现", text(screen, R.id.tv_titleDesc));
		a = rows(screen, R.id.lv_tradRecord, 1);
		assertEquals("交易详情|300.00元|ICBC|提现到银行卡,手续费0.00元", detail(screen, a, 0));
		filter(screen, 3);
		assertEquals("暂无投资记录|马上去投资", empty(screen, "暂无投资记录"));
		// Position 1 keeps the recharges: the 50 and the 1000.
		filter(screen, 1);
		assertEquals(2, rows(screen, R.id.lv_tradRecord, 2).getCount());
	}

	@Test
	public void eachFilterNamesItsEmptyListAndItsButtonLeadsOn() throws Exception {
		String phone = newUser("");
		ContentActivity content = myTab();
		tapGrid(content, R.drawable.ic_trad_record_item);
		TradRecordActivity screen = next(content, TradRecordActivity.class);
		assertEquals("暂无交易记录|马上去投资", empty(screen, "暂无交易记录"));
		// Indexed by filter position; position 0 is never tapped here, so its entry is empty. Only
		// the withdrawal filter hides the button.
		String[] expected = { "", "暂无充值记录|马上去充值", "暂无提现记录|-", "暂无投资记录|马上去投资", "暂无本金解冻记录|马上去投资", "暂无待收利息记录|马上去投资" };
		// Each filter is tapped in turn from 5 down to 1; the tapped cell must take the highlight
		// colour.
		for (int pos = 5; pos >= 1; pos--) {
			TextView cell = filter(screen, pos);
			assertEquals(Color.parseColor("#73b6fa"), cell.getCurrentTextColor());
			// The split keeps the text before "|", which is what empty waits for.
			assertEquals(expected[pos], empty(screen, expected[pos].split("\\|")[0]));
		}

		// Not bound: 马上去充值 asks to open the escrow account first.
		click(screen, R.id.btn_tradNow);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button opens a screen that is passed the user's phone as cellPhoneStr.
		assertEquals(phone, started(screen).getStringExtra("cellPhoneStr"));

		// Blanking the cookie makes the next screen start as logged out.
		SharedPreferencesUtil.setString(app(), "mitavia", "userCookie", "");
		TradRecordActivity out = start(TradRecordActivity.class, new Intent());
		waitForToast("用户未登录...");
		// pulling up the empty list asks again, without a crash
		ShadowToast.reset();
		// The toast was reset first, so this wait sees a new toast raised by the pull-up (true) on
		// the list.
		pull(((PullToRefreshListView) out.findViewById(R.id.lv_tradRecord)).getRefreshableView(), true);
		waitForToast("用户未登录...");
	}
}
