/*
 * Drives a 3×3 gesture lock with synthetic touches and records what the finish listener reports as
 * "success:key". With an empty key the view is in set mode, where a pattern must reach the limit
 * of 4 points. With a key set, the drawn points are compared with it in order. A flag can also
 * stop the view from reporting at all.
 */
package com.mitavia.gesturePassword;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Draws patterns with touch events on a 300×300 lock (cells 100 px) and checks what is reported. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockViewTest {
	private GestureLockView lock;
	private String result;

	@Before
	public void setUp() {
		lock = new GestureLockView(RuntimeEnvironment.getApplication(), null);
		// Laying out the view without a parent gives it its 300 px size, so each cell is 100 px.
		lock.layout(0, 0, 300, 300);
		lock.setLimitNum(4);
		lock.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			@Override
			public void OnGestureFinish(boolean success, String key) {
				result = success + ":" + key;
			}
		});
	}

	/** Touches the points (1-9) in order: down on the first, moves over the rest, up. */
	private String draw(String points) {
		result = null;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length(); i++) {
			// Converts '1'–'9' to 0–8 and touches near the cell centre; for '5', p = 4 gives (152,
			// 148).
			int p = points.charAt(i) - '1';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			lock.onTouchEvent(MotionEvent.obtain(t, t, action, p % 3 * 100 + 52, p / 3 * 100 + 48, 0));
		}
		// The lift is over cell 9, and the expected keys show that it adds no point.
		lock.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 290, 290, 0));
		return result;
	}

	@Test
	public void setModeNeedsTheLimit() {
		lock.setKey("");
		// Three points are below the limit of 4 and fail, while four points succeed and are
		// reported as the new key.
		assertEquals("false:123", draw("123"));
		assertEquals("true:1235", draw("1235"));
	}

	@Test
	public void checkModeComparesWithTheKey() {
		lock.setKey("14789");
		assertEquals("true:14789", draw("14789"));
		assertEquals("false:1478", draw("1478"));
		// The same points in reverse order fail, so the order counts as well as the set of points.
		assertEquals("false:98741", draw("98741"));
	}

	@Test
	public void lockedViewIgnoresDrawing() {
		lock.setKey("123");
		// While the flag is true, a drawn pattern reaches no listener at all, not even as a
		// failure.
		lock.setGestureLockCanDraw(true);
		assertEquals(null, draw("123"));
		lock.setGestureLockCanDraw(false);
		assertEquals("true:123", draw("123"));
	}
}
