package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavia.AppTestCase;
import com.mitavia.R;

import backend.BackendServer;

/** Base of the invest tests: a stand-in of each test's own (bids fill projects), users with money, row and dialog reading. */
public abstract class InvestTestCase extends AppTestCase {
	@Override
	protected BackendServer newServer() throws Exception {
		return startServer(null);
	}

	/** A registered user with an open escrow account and a paid recharge, on the home screen with its member info. */
	protected static String investor(String money) throws Exception {
		String phone = newUser("");
		openAccount(phone);
		assertTrue(server.pay(recharge(phone, money)));
		// Drains the screens the home screen started, so later checks of started activities see
		// only new ones.
		while (shadowOf(home()).getNextStartedActivity() != null) {
			// screens started on the way are not followed
		}
		return phone;
	}

	/** Waits for the user's gateway step and has the stand-in mark it paid. */
	protected static void pay(final String phone) throws Exception {
		waitUntil("a gateway step", new Callable<Boolean>() {
			public Boolean call() {
				return server.lastPendingOrder(phone) != null;
			}
		});
		assertTrue(server.pay(server.lastPendingOrder(phone)));
	}

	/** The home screen as the app starts it; waits for the member info when logged in. */
	protected static ContentActivity home() throws Exception {
		// Cleared first, so the wait below sees this screen's reply and not an earlier one.
		app().setMemberInfo(null);
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		// A logged-out home screen never loads member info, so there is nothing to wait for.
		if (cookie().length() > 0) {
			waitUntil("the member info", new Callable<Boolean>() {
				public Boolean call() {
					return app().getMemberInfo() != null;
				}
			});
		}
		return content;
	}

	/** The project page, opened the way a list row opens it; waits for its bar. */
	protected static newProjectParticularsActivity project(final int id) throws Exception {
		// projectBean is static. Clearing it makes the wait see this page's load, not the previous
		// page's.
		newProjectParticularsActivity.projectBean = null;
		newProjectParticularsActivity page = start(newProjectParticularsActivity.class, new Intent().putExtra("idkey", id));
		waitUntil("the project " + id, new Callable<Boolean>() {
			public Boolean call() {
				return newProjectParticularsActivity.projectBean != null;
			}
		});
		return page;
	}

	/** The bid screen, reached through the project page's bar "立即投标", with the balance loaded. */
	protected static DidActivity bid(int id) throws Exception {
		newProjectParticularsActivity page = project(id);
		assertEquals("立即投标", text(page, R.id.particulars_didText));
		click(page, R.id.particulars_didLayout);
		return loaded(next(page, DidActivity.class));
	}

	protected static DidActivity loaded(final DidActivity did) throws Exception {
		// memberInfo is private. When it is set, the balance has loaded and the amount checks can
		// run.
		final java.lang.reflect.Field member = DidActivity.class.getDeclaredField("memberInfo");
		member.setAccessible(true);
		waitUntil("the balance", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return member.get(did) != null;
			}
		});
		return did;
	}

	/** Hands the result of the picker "from" opened back to it. */
	protected static void result(Activity from, Activity picker) {
		// The result goes to the request that "from" started, as the framework would deliver it.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts under a view, space-separated. */
	protected static String texts(View v) {
		// Hidden subtrees add nothing, so texts of gone views do not match.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Each text ends with one space, so a TextView alone ends in " ".
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) b.append(texts(((ViewGroup) v).getChildAt(k)));
		return b.toString();
	}

	protected static View row(ListView list, int k) {
		return list.getAdapter().getView(k, null, list);
	}

	protected static int rows(ListView list) {
		// A list without an adapter yet counts as empty.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	protected static ListView rows(final ListView list, final int count) throws Exception {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the exact count, not at least that many.
				return rows(list) == count;
			}
		});
		return list;
	}

	protected static void waitFor(String what, final View v, final String expected) throws Exception {
		waitUntil(what + ": " + expected, new Callable<Boolean>() {
			public Boolean call() {
				return texts(v).contains(expected);
			}
		});
	}

	/** The message of the dialog on top, answered with the button. */
	protected static String dialog(int button) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Read before the click, since the button dismisses the dialog.
		String message = shadowOf(d).getMessage().toString();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	protected static Intent started(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails if nothing was started, as well as when a different screen was started.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}
}
