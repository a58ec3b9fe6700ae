/*
 * Exercises the message centre: personal messages, whose read and delete state the server keeps,
 * and system messages, whose read and deleted ids are kept in shared preferences. Helpers drive
 * the list with synthetic touch gestures, a left swipe that reveals the delete button and an
 * upward drag that pages, then idle the main looper so the results land before any assertion.
 * shownList finds the visible tab page and waits for its row count, and rows renders every row as
 * an optional unread star plus title, so a whole list compares as one string.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.framgent.NewHomeFragmentTest;
import com.mitavia.tools.SharedPreferencesUtil;

import backend.BackendServer;

public class New2PushMessageActivityTest extends AppTestCase {

	@Override
	protected BackendServer newServer() throws Exception {
		// The server comes from NewHomeFragmentTest, whose home list the first test reserves from.
		return NewHomeFragmentTest.ownServer();
	}

	/** The rows as the list shows them: "*" for the unread dot, then the title. */
	static String rows(ListView list) {
		// Each row ends with ";" and an unread row starts with "*", so two unread rows read
		// "*A;*B;".
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			View r = list.getAdapter().getView(k, null, list);
			sb.append(r.findViewById(R.id.pushmessageType).getVisibility() == View.VISIBLE ? "*" : "")
					.append(((TextView) r.findViewById(R.id.pushmessage_titleText)).getText()).append(";");
		}
		return sb.toString();
	}

	/** The list of the tab shown, once it holds that many rows. */
	static ListView shownList(final New2PushMessageActivity centre, final int count) throws Exception {
		final ListView[] list = new ListView[1];
		waitUntil(count + " messages", new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup tabs = (ViewGroup) centre.findViewById(R.id.message_content);
				// When more than one page is shown the last one wins; the list stays null until a
				// page is shown.
				for (int i = 0; i < tabs.getChildCount(); i++) {
					if (tabs.getChildAt(i).isShown()) {
						list[0] = (ListView) tabs.getChildAt(i).findViewById(R.id.usermessageListView);
					}
				}
				return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count;
			}
		});
		return list[0];
	}

	/** Swipes the row left and taps its delete button. */
	static void swipeDelete(ListView list, int position) {
		// Worked path: down at x 300, then five moves of 50 px each ending at x 250, 200, 150, 100
		// and 50, then up at x 50. All points lie on the row's vertical middle, and the times rise
		// 30 ms per move.
		ViewGroup row = (ViewGroup) NewHomeFragmentTest.row(list, position);
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 300 - i * 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y, 0));
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// Idling the main looper runs the work the gesture and the delete posted, before the
		// caller reads the rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls to the end of the list, as far as the finger goes. */
	static void scrollToEnd(ListView list) {
		// Starts on the middle of the last row and drags up 6 px per move for ten moves, 60 px in
		// all, lifting 330 ms after the touch.
		View last = NewHomeFragmentTest.row(list, list.getAdapter().getCount() - 1);
		float y = last.getTop() + last.getHeight() / 2f;
		float x = list.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y - 6 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, y - 60, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static New2PushMessageActivity open() {
		return Robolectric.buildActivity(New2PushMessageActivity.class, new Intent().putExtra("fromTag", 1)).setup().get();
	}

	@Test
	public void personalMessagesAreReadDeletedAndAllMarkedRead() throws Exception {
		login(newUser(""), "abc12345");
		// a reservation from the home list, and its project opening, bring two more messages
		final ContentActivity home = NewHomeFragmentTest.openHome(10).get();
		waitUntil("member info", new Callable<Boolean>() {
			public Boolean call() {
				return ((ZhimaApplication) home.getApplication()).getMemberInfo() != null;
			}
		});
		// Once member info is loaded, the title-bar icon shows the new-message drawable.
		assertEquals(R.drawable.messege_new, NewHomeFragmentTest.drawable(home.findViewById(R.id.titleBar_iamge_right)));
		NewHomeFragmentTest.row(NewHomeFragmentTest.list(home), 4).findViewById(R.id.dadpter_bidlayout).performClick();
		waitForToast("预约成功,开标时将通知您");
		server.advance(3 * 3600000L);
		click(home, R.id.titleBar_right_layout);
		New2PushMessageActivity centre = next(home, New2PushMessageActivity.class);
		ListView list = shownList(centre, 3);
		assertEquals("*预约项目已开标;*预约成功;*注册成功;", rows(list));

		// Opening a message marks it read: after the delete, the first title has lost its star.
		list.performItemClick(NewHomeFragmentTest.row(list, 0), 0, 0);
		MessageDetailsActivity detail = next(centre, MessageDetailsActivity.class);
		assertEquals("预约项目已开标", text(detail, R.id.messatedetail_title));
		assertTrue(text(detail, R.id.messatedetail_content).startsWith("您预约的项目稳盈宝A13已开放投标"));
		swipeDelete(list, 1);
		assertEquals("预约项目已开标;*注册成功;", rows(list));
		// the server holds the read and the delete
		final ActivityController<New2PushMessageActivity> again = Robolectric.buildActivity(New2PushMessageActivity.class,
				new Intent().putExtra("fromTag", 1)).setup();
		list = shownList(again.get(), 2);
		assertEquals("预约项目已开标;*注册成功;", rows(list));
		scrollToEnd(list);
		waitForToast("没有更多消息了");
		// The right title-bar text marks every message read, so both stars go.
		click(again.get(), R.id.titleBar_text_right);
		waitUntil("all read", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows(shownList(again.get(), 2)).equals("预约项目已开标;注册成功;");
			}
		});

		// the session ends: the home tab finds it and forgets the cookie; the personal tab then asks for a login
		server.advance(8 * 86400000L);
		pull(NewHomeFragmentTest.list(home), false);
		waitUntil("the cookie dropped", new Callable<Boolean>() {
			public Boolean call() {
				return SharedPreferencesUtil.getString(home, "mitavia", "userCookie", "").isEmpty();
			}
		});
		again.pause().resume();
		click(again.get(), R.id.userMessage);
		waitForToast("请先登录");
		next(again.get(), LoginActivity.class);
	}

	@Test
	public void systemMessagesPageAndKeepReadsAndDeletesLocally() throws Exception {
		New2PushMessageActivity centre = open();
		// With no user logged in, the select button is hidden.
		assertEquals(View.GONE, centre.findViewById(R.id.selectMessageBtn).getVisibility());
		ListView list = shownList(centre, 15);
		scrollToEnd(list);
		// The first page holds 15 rows, and the drag loads the last 2.
		list = shownList(centre, 17);
		scrollToEnd(list);
		waitForToast("没有更多消息了");
		assertTrue(rows(list).startsWith("*新手专享项目上线;*节假日提现安排;*资金存管说明;*平台上线公告;*公告13;"));

		list.performItemClick(NewHomeFragmentTest.row(list, 0), 0, 0);
		MessageDetailsActivity detail = next(centre, MessageDetailsActivity.class);
		assertEquals("新手专享项目上线", text(detail, R.id.messatedetail_title));
		swipeDelete(list, 1);
		assertTrue(rows(list).startsWith("新手专享项目上线;*资金存管说明;*平台上线公告;"));
		// Reading one message and deleting another stores one "#"-prefixed id under each key.
		assertEquals("#90004", SharedPreferencesUtil.getString(centre, "mitavia", "readMessageId", ""));
		assertEquals("#90003", SharedPreferencesUtil.getString(centre, "mitavia", "delMessageId", ""));

		// kept on the phone: the next visit leaves the deleted one out and shows the read one read
		centre = open();
		// Worked count: the first page held 15 rows, and the deleted one is left out, which gives
		// 14.
		list = shownList(centre, 14);
		assertTrue(rows(list).startsWith("新手专享项目上线;*资金存管说明;*平台上线公告;*公告13;"));
		// On this visit a tap alone clears the row's star in the list.
		list.performItemClick(NewHomeFragmentTest.row(list, 1), 1, 1);
		assertTrue(rows(list).startsWith("新手专享项目上线;资金存管说明;*平台上线公告;*公告13;"));
		click(centre, R.id.titleBar_text_right);
		assertFalse(rows(list).contains("*"));
		// Marking all read appends ids to the read key, each with a "#" in front.
		assertTrue(SharedPreferencesUtil.getString(centre, "mitavia", "readMessageId", "").endsWith("#9104#9103"));
	}
}
