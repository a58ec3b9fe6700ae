package com.mitavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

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
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.RegisterZhiMaActivity;
import com.mitavia.activity.SetGesturePasswordActivity;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import backend.BackendServer;

/**
 * Base of the job tests: the backend stand-in in-process on a free port, the app's hosts pointed at
 * it, and the steps a user takes (type, click, follow the next screen) with bounded waits for the
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static BackendServer server;
	private static int users;

	@Before
	public void pointAppAtBackend() throws Exception {
		// The emulated phone has an IMEI, as the app's device keys expect.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		if (server == null) {
			server = new BackendServer();
			server.start(0);
		}
		String base = server.baseUrl();
		DataInterface.BASE_URL = base;
		DataInterface.SHARE_URL = base + DataInterface.share;
		DataInterface.AHARE_FOR_WEB = base + "img/share_red.png";
		DataInterface.AHARE_FOR_ZHIMA = base + "img/share_icon.png";
		DataInterface.CHARITY_IMAGE_URL = base;
	}

	/** A reply still on its way when the last test ended never finishes: its address must not keep later requests waiting. */
	@Before
	public void releaseWaitingRequests() throws Exception {
		java.lang.reflect.Field waiting = com.android.volley.RequestQueue.class.getDeclaredField("mWaitingRequests");
		waiting.setAccessible(true);
		java.util.Map<?, ?> map = (java.util.Map<?, ?>) waiting.get(VolleyUtil.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue());
		synchronized (map) {
			map.clear();
		}
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 15 seconds. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Waits for the activity to start another one, checks its class and builds it up to resumed. */
	protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		assertNotNull(activity.findViewById(id));
		activity.findViewById(id).performClick();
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
		return String.format("138%08d", (System.nanoTime() / 1000 + ++users) % 100000000);
	}

	/** Registers through the register screen, as a user does; returns the register screen. */
	protected static RegisterZhiMaActivity register(final String phone, String password) throws Exception {
		final Object oldKey = staticField(RegisterZhiMaActivity.class, "REG_RANDOM_MSG");
		RegisterZhiMaActivity register = Robolectric.buildActivity(RegisterZhiMaActivity.class).setup().get();
		waitUntil("the register key", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !oldKey.equals(staticField(RegisterZhiMaActivity.class, "REG_RANDOM_MSG"));
			}
		});
		type(register, R.id.register_phone_editText, phone);
		click(register, R.id.registered_verificationCode_button);
		waitUntil("the SMS code", new Callable<Boolean>() {
			public Boolean call() {
				return server.lastSms(phone) != null;
			}
		});
		type(register, R.id.registered_verificationCode_editText, server.lastSms(phone));
		type(register, R.id.registered_possword_editText, password);
		click(register, R.id.registered_ok_button);
		return register;
	}

	/** Logs in through the login screen; returns the gesture screen that follows a login. */
	protected static SetGesturePasswordActivity login(String phone, String password) throws Exception {
		final Object oldKey = staticField(LoginActivity.class, "LOGIN_RANDOM_MSG");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The key is static and asked for only once the captcha image is shown (which clears the code field).
		waitUntil("the captcha and its login key", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !oldKey.equals(staticField(LoginActivity.class, "LOGIN_RANDOM_MSG"));
			}
		});
		type(login, R.id.login_userName_editText, phone);
		type(login, R.id.login_password_editText, password);
		type(login, R.id.login_verification_editText,
				server.captcha(SharedPreferencesUtil.getString(login, "mitavia", "islogin", "")));
		while (shadowOf(login).getNextStartedActivity() != null) {
			// drop screens started earlier (say, the gesture screen after a registration)
		}
		click(login, R.id.login_ok_button);
		return next(login, SetGesturePasswordActivity.class);
	}

	/** The encryption key a screen keeps in a static field, asked for when the screen opens. */
	private static Object staticField(Class<?> cls, String name) throws Exception {
		java.lang.reflect.Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
