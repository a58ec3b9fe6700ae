package com.mitavia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.tools.SharedPreferencesUtil;

/** Base of the escrow-account and money tests: funded users, the money screens, the 我的 tab and its grid. */
public abstract class EscrowTestCase extends AppTestCase {

	/** The tab index is static: a new process starts on the home tab. */
	@After
	public void homeTabAgain() {
		// Without this reset, the next test's ContentActivity would open on whatever tab the last
		// one left.
		ContentActivity.selectid = 0;
	}

	/** A new user whose escrow account is open (form, gateway, paid), with a bank card and the paid balance. */
	protected static String richUser(String balance) throws Exception {
		String phone = newUser("");
		openAccount(phone);
		// A null balance stops after the account is opened: no card and no recharge.
		if (balance != null) {
			assertTrue(server.pay(bindCard(phone)));
			assertTrue(server.pay(recharge(phone, balance)));
		}
		return phone;
	}

	/** Taps the add row of the bank-card screen; returns the gateway order. */
	protected static String bindCard(String phone) throws Exception {
		final MyBackCardActivity card = start(MyBackCardActivity.class, new Intent());
		waitUntil("the add row", new Callable<Boolean>() {
			public Boolean call() {
				return card.findViewById(R.id.myBackCard_addCard).getVisibility() == View.VISIBLE;
			}
		});
		click(card, R.id.myBackCard_addCard);
		// Gateway step 2 is binding a card.
		return gateway(card, 2, phone);
	}

	/** Submits an amount on the recharge (0) or withdrawal (1) screen. */
	protected static ZhiMaRechargeActivity money(int tag, String balance, String amount) throws Exception {
		ZhiMaRechargeActivity s = start(ZhiMaRechargeActivity.class, new Intent().putExtra("accountMoney", balance).putExtra("tagKey", tag));
		// The withdrawal screen needs the card data before the amount can be submitted.
		if (tag == 1) waitForCard(s);
		type(s, R.id.charge_money_editText, amount);
		click(s, R.id.rechargeActivity_okbtn);
		return s;
	}

	/** The withdrawal and bank-card screens read the card and fee flags (request 46) on resume; waits for the reply. */
	protected static void waitForCard(final Activity s) throws Exception {
		waitUntil("the card data", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// bankCardBean is private and has no visible sign of arrival, so it is read by
				// reflection.
				java.lang.reflect.Field f = s.getClass().getDeclaredField("bankCardBean");
				f.setAccessible(true);
				return f.get(s) != null;
			}
		});
	}

	/** Opens the 我的 tab of the home screen and waits for the member info. */
	protected static ContentActivity myTab() throws Exception {
		// The flag is removed first, so its return shows that this screen's member request was
		// answered.
		SharedPreferencesUtil.remove(app(), "mitavia", "isBind");
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		ContentActivity.bottombar.MyzhimaLayout.performClick();
		waitUntil("the member info", new Callable<Boolean>() {
			public Boolean call() {
				return app().getSharedPreferences("mitavia", 0).contains("isBind");
			}
		});
		return content;
	}

	/** Taps the grid item of the 我的 tab whose icon is the given drawable. */
	protected static void tapGrid(ContentActivity content, int icon) {
		AdapterView<?> grid = (AdapterView<?>) content.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView builds a fresh row each time. The grid item is matched by the id that row
			// carries.
			View v = grid.getAdapter().getView(i, null, grid);
			if (v.getId() == icon) {
				grid.performItemClick(v, i, i);
				// Runs the work the click posted, such as starting the next screen.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails loudly when the icon is not in the grid rather than tapping nothing.
		throw new AssertionError("no grid item " + icon);
	}
}
