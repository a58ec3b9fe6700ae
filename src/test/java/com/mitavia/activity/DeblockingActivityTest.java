/*
 * Tests the gesture lock. Registering leads to the set-pattern screen, while later starts and long
 * pauses lead to the unlock screen. Failed tries or an expired session lead to login. The helpers
 * synthesise touch gestures over the 3×3 lock view, set the preference flags that let a start skip
 * the guide and the ad, and read preferences. Timing rules are driven by writing stored timestamps
 * directly, and the server clock is shifted to age the login cookie.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mitavia.AppTestCase;
import com.mitavia.MainActivity;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;

/** Setting the gesture pattern and unlocking with it; the two-minute lock, the lock-out, cookie expiry. */
public class DeblockingActivityTest extends AppTestCase {

	/** Draws over the lock's points (keys '1'-'9', row by row): down on the first, moves over the rest, up. */
	static void draw(Activity screen, int id, String points) {
		View lock = screen.findViewById(id);
		// The grid is three cells across the shorter side, centred in the view. For a 300×600
		// view, cells are 100 pixels and the grid starts 150 pixels down, so point '5' (index 4)
		// lands at (150, 300).
		float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f, x = 0, y = 0;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length(); i++) {
			// Maps '1'..'9' to 0..8, giving the column as p % 3 and the row as p / 3.
			int p = points.charAt(i) - '1';
			x = (lock.getWidth() - cell * 3) / 2 + cell * (p % 3 + 0.5f);
			y = (lock.getHeight() - cell * 3) / 2 + cell * (p / 3 + 0.5f);
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up event reuses the last point, so the gesture ends on it.
		lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the posted main-thread work, so the lock's texts and any started screen are in
		// place before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers and sets the pattern on the gesture screen that follows; returns that screen (it has started home, not built here). */
	static SetGesturePasswordActivity signUp(String phone, String pattern) throws Exception {
		SetGesturePasswordActivity set = next(register(phone, "abc12345", ""), SetGesturePasswordActivity.class);
		// The first drawing sets the pattern and the second confirms it.
		draw(set, R.id.gestureLockView, pattern);
		draw(set, R.id.gestureLockView, pattern);
		// getNextStartedActivity removes that intent from the queue, so callers start with an
		// empty one.
		assertEquals(ContentActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		return set;
	}

	/** A later start of the app: the guide was seen and today's ad shown. */
	static MainActivity start(Activity any) {
		SharedPreferencesUtil.setBoolean(any, "mitavia", "SPLASH_GUAID_TIME" + Util.getVersionName(any), true);
		SharedPreferencesUtil.setLong(any, "mitavia", "openTime", System.currentTimeMillis());
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String pref(Activity a, String key) {
		return SharedPreferencesUtil.getString(a, "mitavia", key, "");
	}

	@Test
	public void setThePatternAfterRegistering() throws Exception {
		SetGesturePasswordActivity set = next(register(newPhone(), "abc12345", ""), SetGesturePasswordActivity.class);
		assertEquals(1, set.getIntent().getIntExtra("gotoTag", -1));
		// Back is refused on this screen: a toast asks for a pattern and the screen stays open.
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitForToast("请设置手势密码");
		assertFalse(set.isFinishing());
		// Two points are below the three-point minimum.
		draw(set, R.id.gestureLockView, "12");
		assertEquals("至少要绘制3个点，请重试", text(set, R.id.gv_textview));
		draw(set, R.id.gestureLockView, "1478");
		assertEquals("请再次绘制进行确认", text(set, R.id.gv_textview));
		click(set, R.id.gv_message_textview); // "重新设置"
		assertEquals("请绘制手势密码", text(set, R.id.gv_textview));
		// A confirmation that differs, 1236 against 1235, fails, so the next two drawings start
		// over.
		draw(set, R.id.gestureLockView, "1235");
		draw(set, R.id.gestureLockView, "1236");
		assertEquals("确认失败，请重新设置手势密码", text(set, R.id.gv_textview));
		draw(set, R.id.gestureLockView, "1235");
		draw(set, R.id.gestureLockView, "1235");
		assertEquals("绘制成功", text(set, R.id.gv_textview));
		// The pattern is stored as the digit string of its points in order.
		assertEquals("1235", pref(set, StaticData.GESTURE_KEY));
		assertEquals(1, next(set, ContentActivity.class).getIntent().getIntExtra("posTag", 0));
	}

	@Test
	public void unlockAtTheStartForEachUser() throws Exception {
		// Two users with different patterns, the second with five points, check that each one's
		// own pattern is used.
		for (String pattern : new String[] { "1235", "98741" }) {
			SetGesturePasswordActivity set = signUp(newPhone(), pattern);
			DeblockingActivity lock = next(start(set), DeblockingActivity.class);
			// An unlock at app start carries tag 0; the background lock below carries 1.
			assertEquals(0, lock.getIntent().getIntExtra("tag", -1));
			assertEquals("欢迎您", text(lock, R.id.welcome_textview));
			draw(lock, R.id.deblocking_gestureLockView, "12");
			assertEquals("至少要绘制3个点，请重试", text(lock, R.id.deblocking_gv_textview));
			draw(lock, R.id.deblocking_gestureLockView, "1236");
			// One wrong try of the five allowed leaves four.
			assertEquals("错误次数1,您还可以重试4次 ", text(lock, R.id.deblocking_gv_textview));
			draw(lock, R.id.deblocking_gestureLockView, pattern);
			assertEquals("密码正确", text(lock, R.id.deblocking_gv_textview));
			next(lock, ContentActivity.class);
		}
	}

	@Test
	public void twoMinutesInTheBackgroundLockTheScreenWhileLoggedIn() throws Exception {
		SetGesturePasswordActivity set = signUp(newPhone(), "1235");
		ActivityController<SetingActivity> screen = Robolectric.buildActivity(SetingActivity.class).setup();
		// A short trip to the background and back does not lock.
		screen.pause().stop().restart().start().resume();
		assertNull(shadowOf(screen.get()).getNextStartedActivity());

		screen.pause().stop();
		// Backdating the stored time by 121 seconds, just over two minutes, makes the return count
		// as a long absence.
		SharedPreferencesUtil.setLong(set, "mitavia", StaticData.NOWTIME, System.currentTimeMillis() - 121000);
		screen.restart().start().resume();
		DeblockingActivity lock = next(screen.get(), DeblockingActivity.class);
		assertEquals(1, lock.getIntent().getIntExtra("tag", -1));
		draw(lock, R.id.deblocking_gestureLockView, "1235");
		// After a background lock, the right pattern just closes the lock screen and starts
		// nothing.
		assertTrue(lock.isFinishing());
		assertNull(shadowOf(lock).getNextStartedActivity());

		// Without a login cookie, the same absence no longer locks.
		SharedPreferencesUtil.remove(set, "mitavia", "userCookie");
		screen.pause().stop();
		SharedPreferencesUtil.setLong(set, "mitavia", StaticData.NOWTIME, System.currentTimeMillis() - 121000);
		screen.restart().start().resume();
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
	}

	@Test
	public void fiveFailuresWipeTheSessionEvenAcrossADetourToLogin() throws Exception {
		String phone = newPhone();
		SetGesturePasswordActivity set = signUp(phone, "1235");
		DeblockingActivity lock = next(start(set), DeblockingActivity.class);
		draw(lock, R.id.deblocking_gestureLockView, "1236");
		draw(lock, R.id.deblocking_gestureLockView, "1236");
		// Two failures, then a detour to login through the forgotten-pattern link.
		click(lock, R.id.forgetgesturepassword_text);
		LoginActivity login = next(lock, LoginActivity.class);
		assertEquals(0, login.getIntent().getIntExtra("fromTag", -1));
		click(login, R.id.login_close);
		lock = next(login, DeblockingActivity.class);
		// Closing login returns to the lock with the failure count still at 2.
		assertEquals("错误次数2,您还可以重试3次 ", text(lock, R.id.deblocking_gv_textview));
		draw(lock, R.id.deblocking_gestureLockView, "1236");
		draw(lock, R.id.deblocking_gestureLockView, "1236");
		assertEquals("错误次数4,您还可以重试1次 ", text(lock, R.id.deblocking_gv_textview));
		draw(lock, R.id.deblocking_gestureLockView, "1236");
		// The fifth failure shows the error layout, and after it even the right pattern no longer
		// unlocks.
		assertEquals(View.VISIBLE, lock.findViewById(R.id.errorMwssageLayout).getVisibility());
		draw(lock, R.id.deblocking_gestureLockView, "1235");
		assertFalse(lock.isFinishing());

		login = next(lock, LoginActivity.class);
		// Login now opens with fromTag 1.
		assertEquals(1, login.getIntent().getIntExtra("fromTag", -1));
		// The session, pattern, photo and real name have been cleared, while the stored phone
		// number is kept.
		for (String key : new String[] { "userCookie", StaticData.GESTURE_KEY, "photo", StaticData.USER_REALNAME }) {
			assertEquals(key, "", pref(set, key));
		}
		assertEquals(phone, pref(set, StaticData.USERPHONENUM));
		click(login, R.id.login_close);
		assertEquals(1, next(login, ContentActivity.class).getIntent().getIntExtra("posTag", 0));
	}

	@Test
	public void anExpiredCookieAtTheStartLogsOutInsteadOfLocking() throws Exception {
		// Registering with the server clock eight days back yields a cookie that is already old
		// once the clock is put back; finally restores the clock even if signUp fails.
		server.advance(-8 * 86400000L);
		SetGesturePasswordActivity set;
		try {
			set = signUp(newPhone(), "1235");
		} finally {
			server.advance(8 * 86400000L);
		}
		// The start goes straight home and clears the cookie instead of opening the lock.
		next(start(set), ContentActivity.class);
		assertEquals("", pref(set, "userCookie"));
	}
}
