package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.tools.SharedPreferencesUtil;

/** Base of the escrow-account and money tests: users, the 我的 tab and its grid, gateway steps, pulls. */
public abstract class EscrowTestCase extends AppTestCase {

	/** The tab index is static: a new process starts on the home tab. */
	@After
	public void homeTabAgain() {
		ContentActivity.selectid = 0;
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a new user through the register screen; the session cookie is then stored. */
	protected static String newUser() throws Exception {
		String phone = newPhone();
		final Activity register = register(phone, "abc12345");
		waitUntil("the gesture screen after registering", new Callable<Boolean>() {
			public Boolean call() {
				// Sent before this screen's register key arrived (none yet, or a stale one): tap again.
				String t = ShadowToast.getTextOfLatestToast();
				if ("操作失败,请稍后再试".equals(t) || "密码解析失败,请重试".equals(t)) {
					ShadowToast.reset();
					click(register, R.id.registered_ok_button);
				}
				return shadowOf(register).getNextStartedActivity() != null;
			}
		});
		assertTrue(!"".equals(SharedPreferencesUtil.getString(app(), "mitavia", "userCookie", "")));
		return phone;
	}

	/** A new user whose escrow account is open (form, gateway, paid), with a bank card and the paid balance. */
	protected static String richUser(String balance) throws Exception {
		String phone = newUser();
		Bundle b = new Bundle();
		b.putString("cellPhoneStr", phone);
		OpenThirdpartyActivity form = open(OpenThirdpartyActivity.class, b);
		type(form, R.id.openThirdparty_editUserName, "赵六");
		type(form, R.id.openThirdparty_editUserNumberId, "110101199001011234");
		click(form, R.id.openThirdparty_nextBtn);
		assertTrue(server.pay(gateway(form, 4, phone)));
		if (balance != null) {
			assertTrue(server.pay(bindCard(phone)));
			assertTrue(server.pay(recharge(phone, balance)));
		}
		return phone;
	}

	/** Taps the add row of the bank-card screen; returns the gateway order. */
	protected static String bindCard(String phone) throws Exception {
		final MyBackCardActivity card = open(MyBackCardActivity.class, null);
		waitUntil("the add row", new Callable<Boolean>() {
			public Boolean call() {
				return card.findViewById(R.id.myBackCard_addCard).getVisibility() == View.VISIBLE;
			}
		});
		click(card, R.id.myBackCard_addCard);
		return gateway(card, 2, phone);
	}

	/** Submits an amount on the recharge (0) or withdrawal (1) screen. */
	protected static ZhiMaRechargeActivity money(int tag, String balance, String amount) throws Exception {
		Bundle b = new Bundle();
		b.putString("accountMoney", balance);
		b.putInt("tagKey", tag);
		ZhiMaRechargeActivity s = open(ZhiMaRechargeActivity.class, b);
		if (tag == 1) waitForCard(s);
		type(s, R.id.charge_money_editText, amount);
		click(s, R.id.rechargeActivity_okbtn);
		return s;
	}

	/** The withdrawal screen reads its fee flags (request 46) on resume; waits for them. */
	protected static void waitForCard(final ZhiMaRechargeActivity s) throws Exception {
		waitUntil("the card data", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				java.lang.reflect.Field f = ZhiMaRechargeActivity.class.getDeclaredField("bankCardBean");
				f.setAccessible(true);
				return f.get(s) != null;
			}
		});
	}

	protected static String recharge(String phone, String amount) throws Exception {
		return gateway(money(0, "0", amount), 0, phone);
	}

	/** Opens the 我的 tab of the home screen and waits for the member info. */
	protected static ContentActivity myTab() throws Exception {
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
			View v = grid.getAdapter().getView(i, null, grid);
			if (v.getId() == icon) {
				grid.performItemClick(v, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no grid item " + icon);
	}

	/** Starts a screen the way the app does, with the given extras. */
	protected static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent i = new Intent(app(), screen);
		if (extras != null) i.putExtras(extras);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The next screen started from the activity, not built. */
	protected static Intent started(final Activity from) throws Exception {
		final Intent[] i = new Intent[1];
		waitUntil("a started screen", new Callable<Boolean>() {
			public Boolean call() {
				return (i[0] = shadowOf(from).getNextStartedActivity()) != null;
			}
		});
		return i[0];
	}

	/** Waits for the gateway page the screen opens, checks its tag and returns its pending order. */
	protected static String gateway(Activity from, int tag, String phone) throws Exception {
		Intent page = started(from);
		assertEquals(YiBaoWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(tag, page.getIntExtra("tag", -1));
		assertEquals(server.lastPendingOrder(phone), page.getStringExtra("req"));
		return page.getStringExtra("req");
	}

	/** Pulls the list up from its end, as a finger does. */
	protected static void pullUp(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float[] ys = { 600, 500, 100 };
		for (int k = 0; k < 3; k++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[k], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts a form to the stand-in with the session cookie, as the app's request would. */
	protected static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", SharedPreferencesUtil.getString(app(), "mitavia", "userCookie", ""));
		c.getOutputStream().write(form.getBytes("UTF-8"));
		c.getInputStream().close();
	}
}
