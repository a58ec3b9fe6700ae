package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavia.AppTestCase;
import com.mitavia.R;

import fu.mitavia.mypullTorefresh.PullToRefreshListView;

/** Steps of a member's account for the invite and charity tests: sign up with an inviter, open the escrow account, recharge. */
public abstract class MemberTestCase extends AppTestCase {

	private static int phones = new java.util.Random().nextInt(90000000);

	/** A phone number no other test of this run has used. */
	protected static String phone() {
		return "139" + String.format("%08d", ++phones);
	}

	/** Registers through the register screen, the inviter's phone (or "") in the invite field; the app then holds the new session. */
	protected static void signUp(final String phone, String inviter) throws Exception {
		RegisterZhiMaActivity register = Robolectric.buildActivity(RegisterZhiMaActivity.class).setup().get();
		type(register, R.id.register_phone_editText, phone);
		click(register, R.id.registered_verificationCode_button);
		waitUntil("the SMS code", new Callable<Boolean>() {
			public Boolean call() {
				return server.lastSms(phone) != null;
			}
		});
		type(register, R.id.registered_verificationCode_editText, server.lastSms(phone));
		type(register, R.id.registered_possword_editText, "abc12345");
		type(register, R.id.registered_invitationCode_editText, inviter);
		click(register, R.id.registered_ok_button);
		started(register, SetGesturePasswordActivity.class);
	}

	/** Opens the escrow account through its screen and pays the gateway step. */
	protected static void openAccount(String phone) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenThirdpartyActivity.class);
		i.putExtra("tagKey", 4);
		i.putExtra("cellPhoneStr", phone);
		OpenThirdpartyActivity open = Robolectric.buildActivity(OpenThirdpartyActivity.class, i).setup().get();
		type(open, R.id.openThirdparty_editUserName, "张三");
		type(open, R.id.openThirdparty_editUserNumberId, "110101199003077777");
		click(open, R.id.openThirdparty_nextBtn);
		paid(open, phone);
	}

	/** Recharges through the recharge screen and pays the gateway step. */
	protected static void recharge(String phone, String money) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhiMaRechargeActivity.class);
		i.putExtra("accountMoney", "0.00");
		i.putExtra("tagKey", 0);
		ZhiMaRechargeActivity charge = Robolectric.buildActivity(ZhiMaRechargeActivity.class, i).setup().get();
		type(charge, R.id.charge_money_editText, money);
		click(charge, R.id.rechargeActivity_okbtn);
		paid(charge, phone);
	}

	/** Waits for the gateway page the screen opens, then pays its step as the gateway would. */
	protected static void paid(Activity from, String phone) throws Exception {
		started(from, YiBaoWebViewActivity.class);
		assertTrue(server.pay(server.lastPendingOrder(phone)));
	}

	/** The text the share sheet was given. */
	protected static String shared(Activity from) throws Exception {
		Intent chooser = started(from, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** A finger drag on the pull-to-refresh list: up at the end of the list loads the next page. */
	protected static void pull(PullToRefreshListView list, boolean up) {
		for (int k = 0; k < 2; k++) { // the second pass settles the last row at the bottom edge
			list.getRefreshableView().setSelection(up ? list.getRefreshableView().getCount() - 1 : 0);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
		}
		long t = SystemClock.uptimeMillis();
		float[] ys = up ? new float[] { 700, 600, 100, 100 } : new float[] { 100, 200, 700, 700 };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < 4; k++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, acts[k], 100, ys[k], 0));
		}
	}

	/** The texts of the screen's views, joined by "|". */
	protected static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(b.length() == 0 ? "" : "|").append(text(a, id));
		return b.toString();
	}

	/** The text of a view in the list's row at the position (headers count). */
	protected static String cell(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Waits until the screen starts the given one (null: the share sheet), taking the screens started so far off the queue; returns its intent. */
	protected static Intent started(final Activity from, final Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil((expected == null ? "share sheet" : expected.getSimpleName()) + " started", new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				while ((i = shadowOf(from).getNextStartedActivity()) != null) {
					if (expected == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
						next[0] = i;
					}
				}
				return next[0] != null;
			}
		});
		return next[0];
	}
}
