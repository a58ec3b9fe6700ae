package com.mitavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.OpenThirdpartyActivity;
import com.mitavia.activity.RegisterZhiMaActivity;
import com.mitavia.activity.SetGesturePasswordActivity;
import com.mitavia.activity.YiBaoWebViewActivity;
import com.mitavia.activity.ZhiMaRechargeActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import backend.BackendServer;
import fu.mitavia.mypullTorefresh.PullToRefreshBase;

/**
 * Base of the job tests: the backend stand-in in-process on a free port, the app's hosts pointed at
 * it, and the steps a user takes (type, click, follow the next screen) with bounded waits for the
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Started on first use and kept for every later test in the same JVM.
	 */
	protected static BackendServer server;
	/**
	 * Added to the time in newPhone so two calls within the same microsecond still differ.
	 */
	private static int users;
	/**
	 * Set only while a test runs on its own server; restored after the test.
	 */
	private BackendServer sharedServer;

	/** The stand-in of each test: null keeps the shared one; a class whose tests fill projects or move its clock returns one of its own. */
	protected BackendServer newServer() throws Exception {
		return null;
	}

	@Before
	public void pointAppAtBackend() throws Exception {
		// The emulated phone has an IMEI, as the app's device keys expect.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// Tests whose newServer returns null share this one.
		if (server == null) {
			server = startServer(null);
		}
		BackendServer own = newServer();
		if (own != null) {
			sharedServer = server;
			server = own;
		}
		String base = server.baseUrl();
		// The URLs are rewritten before every test because a test may have swapped the server. The
		// derived URLs are built from the base so they follow it.
		DataInterface.BASE_URL = base;
		DataInterface.SHARE_URL = base + DataInterface.share;
		DataInterface.AHARE_FOR_WEB = base + "img/share_red.png";
		DataInterface.AHARE_FOR_ZHIMA = base + "img/share_icon.png";
		DataInterface.CHARITY_IMAGE_URL = base;
	}

	/** Stops the test's own stand-in and puts the shared one back. */
	@After
	public void sharedServerAgain() {
		if (sharedServer != null) {
			// Only a test's own server is stopped; the shared one keeps running.
			server.stop();
			server = sharedServer;
			sharedServer = null;
		}
	}

	/** The stand-in's starting data (stubs/backend/data.json), for a test to add to. */
	protected static JsonObject startingData() throws Exception {
		// Read afresh on each call, so a test may change its copy freely.
		return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), "UTF-8")).getAsJsonObject();
	}

	/** A started stand-in with the given data (null: the starting data). */
	protected static BackendServer startServer(JsonObject data) throws Exception {
		File f = new File("stubs/backend/data.json");
		if (data != null) {
			// Custom data goes to a temporary file deleted when the JVM exits; the starting file
			// is never written.
			f = File.createTempFile("data", ".json");
			f.deleteOnExit();
			Files.write(f.toPath(), data.toString().getBytes("UTF-8"));
		}
		BackendServer s = new BackendServer(f);
		// Port 0 asks for a free port; baseUrl() gives the address actually bound.
		s.start(0);
		return s;
	}

	/** A reply still on its way when the last test ended never finishes: its address must not keep later requests waiting. */
	@Before
	public void releaseWaitingRequests() throws Exception {
		java.util.Map<?, ?> map = (java.util.Map<?, ?>) queued("mWaitingRequests");
		// Each collection is cleared while holding its own lock, the same monitor the queue
		// synchronizes on.
		synchronized (map) {
			map.clear();
		}
		java.util.Set<?> current = (java.util.Set<?>) queued("mCurrentRequests");
		synchronized (current) {
			current.clear();
		}
	}

	private static Object queued(String field) throws Exception {
		// Reads a private field of Volley's RequestQueue. getDeclaredField throws if the name is
		// absent.
		java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(VolleyUtil.getInstance(app()).getmRequestQueue());
	}

	/** Runs the main looper until every request the app has sent has had its reply delivered, so no late reply overtakes a later one. */
	protected static void waitForReplies() throws Exception {
		// A request stays in this set until it finishes, so an empty set means every reply has
		// been delivered.
		final java.util.Set<?> current = (java.util.Set<?>) queued("mCurrentRequests");
		waitUntil("the replies", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (current) {
					return current.isEmpty();
				}
			}
		});
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 30 seconds. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time. Each poll also moves the looper's clock 50 ms, and the
		// sleep lets network threads run.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Waits for the activity to start another one, checks its class and builds it up to resumed. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent i = started(from);
		// Comparing names makes a wrong screen fail with both class names shown.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	/** Waits for the next screen started from the activity and returns its intent, not built. */
	protected static Intent started(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so a later call will not see it
				// again.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Starts a screen the way the app does, with the intent's extras. */
	protected static <T extends Activity> T start(Class<T> screen, Intent extras) {
		// setClass changes the intent that was passed in.
		return Robolectric.buildActivity(screen, extras.setClass(app(), screen)).setup().get();
	}

	protected static ZhimaApplication app() {
		return (ZhimaApplication) RuntimeEnvironment.getApplication();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		assertNotNull(activity.findViewById(id));
		activity.findViewById(id).performClick();
		// Runs main-thread work posted by the click. Network replies still need waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void waitForToast(final String toast) throws Exception {
		waitUntil("toast " + toast, new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A phone number no earlier test has used. */
	protected static String newPhone() {
		// Eight zero-padded digits follow 138: a value of 42 gives 13800000042.
		return String.format("138%08d", (System.nanoTime() / 1000 + ++users) % 100000000);
	}

	/** The phone as the app shows it, its middle four digits starred. */
	protected static String mask(String phone) {
		// Assumes an 11-digit number: 13800000042 becomes 138****0042.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** The session cookie the app holds. */
	protected static String cookie() {
		// Returns "" when no session is held.
		return SharedPreferencesUtil.getString(app(), "mitavia", "userCookie", "");
	}

	/** Registers through the register screen, as a user does (the inviter's phone, or ""); returns the register screen. */
	protected static RegisterZhiMaActivity register(final String phone, String password, String inviter) throws Exception {
		// The key is read before the screen is built, so newKey waits for this screen's own
		// request.
		String oldKey = key(RegisterZhiMaActivity.class, "REG_RANDOM_MSG");
		RegisterZhiMaActivity register = Robolectric.buildActivity(RegisterZhiMaActivity.class).setup().get();
		newKey(RegisterZhiMaActivity.class, "REG_RANDOM_MSG", oldKey);
		type(register, R.id.register_phone_editText, phone);
		click(register, R.id.registered_verificationCode_button);
		waitUntil("the SMS code", new Callable<Boolean>() {
			public Boolean call() {
				return server.lastSms(phone) != null;
			}
		});
		// The code comes from the server's record of the last SMS sent to the phone.
		type(register, R.id.registered_verificationCode_editText, server.lastSms(phone));
		type(register, R.id.registered_possword_editText, password);
		type(register, R.id.registered_invitationCode_editText, inviter);
		click(register, R.id.registered_ok_button);
		return register;
	}

	/**
	 * A new user (password abc12345) signed up through the register screen with the inviter's phone or "",
	 * tapping again while the screen's key was late; the app then holds the new session. Returns the phone.
	 */
	protected static String newUser(String inviter) throws Exception {
		// before is kept so the final assert proves that a new session replaced the old one.
		final String phone = newPhone(), before = cookie();
		final RegisterZhiMaActivity register = register(phone, "abc12345", inviter);
		waitUntil("the gesture screen after registering", new Callable<Boolean>() {
			public Boolean call() {
				String t = ShadowToast.getTextOfLatestToast();
				// These two toasts mean the key arrived late; the toast is cleared and the button
				// tapped again.
				if ("操作失败,请稍后再试".equals(t) || "密码解析失败,请重试".equals(t)) {
					ShadowToast.reset();
					click(register, R.id.registered_ok_button);
				}
				Intent i;
				// Drains every started intent, since other screens may be started before the
				// gesture screen.
				while ((i = shadowOf(register).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(SetGesturePasswordActivity.class.getName())) {
						return true;
					}
				}
				return false;
			}
		});
		// The cookie itself is the failure message.
		assertTrue(cookie(), cookie().contains("SID=") && !cookie().equals(before));
		return phone;
	}

	/** Logs in through the login screen; returns the gesture screen that follows a login. */
	protected static SetGesturePasswordActivity login(String phone, String password) throws Exception {
		String oldKey = key(LoginActivity.class, "LOGIN_RANDOM_MSG");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The key is static and asked for only once the captcha image is shown (which clears the code field).
		newKey(LoginActivity.class, "LOGIN_RANDOM_MSG", oldKey);
		type(login, R.id.login_userName_editText, phone);
		type(login, R.id.login_password_editText, password);
		// The captcha is read only after the new key arrives, since showing its image clears the
		// code field.
		type(login, R.id.login_verification_editText, captcha(login));
		while (shadowOf(login).getNextStartedActivity() != null) {
			// drop screens started earlier (say, the gesture screen after a registration)
		}
		click(login, R.id.login_ok_button);
		return next(login, SetGesturePasswordActivity.class);
	}

	/** The encryption key a screen keeps in a static field, asked for from the server when the screen opens. */
	protected static String key(Class<?> screen, String field) throws Exception {
		java.lang.reflect.Field f = screen.getDeclaredField(field);
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/** Waits until the screen holds a key other than old (login and password screens ask for it after each captcha image). */
	protected static void newKey(final Class<?> screen, final String field, final String old) throws Exception {
		waitUntil("a new key on " + screen.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !old.equals(key(screen, field));
			}
		});
	}

	/** The text of the captcha image the screen was last shown. */
	protected static String captcha(Activity screen) {
		// The captcha is looked up by the screen's stored "islogin" value.
		return server.captcha(SharedPreferencesUtil.getString(screen, "mitavia", "islogin", ""));
	}

	/** Opens the user's escrow account through its form and pays the gateway step. */
	protected static void openAccount(String phone) throws Exception {
		OpenThirdpartyActivity form = start(OpenThirdpartyActivity.class, new Intent().putExtra("cellPhoneStr", phone));
		type(form, R.id.openThirdparty_editUserName, "张三");
		type(form, R.id.openThirdparty_editUserNumberId, "110101199003071234");
		click(form, R.id.openThirdparty_nextBtn);
		// pay must report success for the order carried by a tag-4 gateway page.
		assertTrue(server.pay(gateway(form, 4, phone)));
	}

	/** Submits the amount on the recharge screen; returns the gateway order, not paid yet. */
	protected static String recharge(String phone, String amount) throws Exception {
		ZhiMaRechargeActivity screen = start(ZhiMaRechargeActivity.class, new Intent().putExtra("tagKey", 0).putExtra("accountMoney", "0"));
		type(screen, R.id.charge_money_editText, amount);
		click(screen, R.id.rechargeActivity_okbtn);
		return gateway(screen, 0, phone);
	}

	/** Waits for the gateway page the screen opens, checks its tag and returns its pending order. */
	protected static String gateway(Activity from, int tag, String phone) throws Exception {
		Intent page = started(from);
		assertEquals(YiBaoWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(tag, page.getIntExtra("tag", -1));
		// The page must carry the server's latest pending order for that phone.
		assertEquals(server.lastPendingOrder(phone), page.getStringExtra("req"));
		return page.getStringExtra("req");
	}

	/** Posts the form (name, value, ...) straight to the stand-in with the session cookie, as the app's request would; returns the reply. */
	protected static JsonObject post(String path, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie());
		StringBuilder body = new StringBuilder();
		// Arguments come in name and value pairs; an odd count throws at form[k + 1]. Only values
		// are URL-encoded: "1 2" is sent as 1+2.
		for (int k = 0; k < form.length; k += 2) {
			body.append(k == 0 ? "" : "&").append(form[k]).append('=').append(URLEncoder.encode(form[k + 1], "UTF-8"));
		}
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws on an HTTP error status, so only a successful reply is parsed.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	/** A gateway step (open the account, recharge, bid) posted straight to the stand-in, then paid as the gateway would. */
	protected static void paidStep(String path, String... form) throws Exception {
		JsonObject step = post(path, form);
		// code 0 is required; the order to pay is read from msg.req.
		assertEquals(step.toString(), 0, step.get("code").getAsInt());
		assertTrue(step.toString(), server.pay(step.getAsJsonObject("msg").get("req").getAsString()));
	}

	/** The text a share sheet (the chooser of a send) was given. */
	protected static String shared(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Drags the list's pull-to-refresh frame down from its top (refresh) or up from its end (next page), laid out
	 * tall enough for every row, once the replies already in have been shown and the frame has ended its last load.
	 */
	protected static void pull(ListView list, boolean up) throws Exception {
		final PullToRefreshBase<?> frame = (PullToRefreshBase<?>) list.getParent();
		// Replies already in are drawn before the load state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil("the list's last load to end", new Callable<Boolean>() {
			public Boolean call() {
				return !frame.isPullRefreshing() && !frame.isPullLoading();
			}
		});
		// At 9000 px tall every row is laid out, so the list sits at both its top and its end and
		// either pull can start.
		frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
		frame.layout(0, 0, 480, 9000);
		// Each run drags 900 or 1000 px in ten steps of 90 or 100 px. The first step passes the
		// touch slop, and half the travel, 450 or 500 px, is what the label grows by.
		float from = up ? 8000 : 100, to = up ? 7000 : 1000;
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 10; k++) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * k / 10, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, to, 0));
		// Runs the refresh listener's posted work.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
