/*
 * Robolectric tests that lay out a PullToRefreshListView over three rows, replay short touch
 * gestures on it, and check which refresh callback each gesture reached, through a listener that
 * appends "down" or "up" to a shared list. Each test starts from a fresh view built in setUp, and
 * each drag ends with a new layout so the next gesture and check see a positioned view.
 */
package fu.mitavia.mypullTorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Pulls on a short list, driven by touch events: which callback each pull reaches. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView list;
	/**
	 * Callback log in call order; the tests compare it with whole lists, so order and repeats both
	 * count.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		list.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		layout();
	}

	/**
	 * Measures at exactly 480 by 800 and lays out; it is called again after each gesture and after
	 * a refresh completes, so children such as the header are placed before the next check.
	 */
	private void layout() {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Three touch points: down at fromY, a move one sixth of the way, then a move to toY; for
		// 100 to 500 that is 100, about 166.7, then 500.
		float[] ys = { fromY, fromY + (toY - fromY) / 6, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
		// The release comes at toY, 60 ms after the down and after the moves at 20 and 40 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
		layout();
	}

	@Test
	public void pullDownRefreshesAndShowsTheHeaderLabels() {
		list.setLastUpdatedLabel("2016-01-01 10:00");
		drag(100, 500);
		assertEquals(Arrays.asList("down"), calls);
		assertTrue(list.isPullRefreshing());
		String header = ((TextView) list.getChildAt(0)).getText().toString();
		assertTrue(header, header.contains("正在加载...") && header.contains("2016-01-01 10:00"));

		drag(100, 500);
		assertEquals("no second refresh while one runs", 1, calls.size());
		// Completing the refresh and laying out again re-arms the view, so the next pull fires a
		// second "down".
		list.onPullDownRefreshComplete();
		layout();
		drag(100, 500);
		assertEquals(Arrays.asList("down", "down"), calls);
	}

	@Test
	public void pullUpLoadsOnlyWhenEnabledAndMoreData() {
		// Dragging from 500 up to 100 is a pull up, the opposite direction to the pulls in the
		// other test.
		drag(500, 100);
		assertEquals("pull-load is off by default", 0, calls.size());

		list.setPullLoadEnabled(true);
		drag(500, 100);
		assertEquals(Arrays.asList("up"), calls);
		list.onPullUpRefreshComplete();

		list.setHasMoreData(false);
		drag(500, 100);
		assertEquals(1, calls.size());
	}

	@Test
	public void shortOrDisabledPullsDoNothing() {
		// An 80-pixel pull, then a full pull with pull-refresh disabled; neither may fire a
		// callback.
		drag(100, 180);
		list.setPullRefreshEnabled(false);
		drag(100, 500);
		assertEquals(0, calls.size());
	}
}
