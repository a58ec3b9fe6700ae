/*
 * Tests the my-account tab of ContentActivity against the backend server: its member header, its
 * grid of shortcuts, the asset overview, personal info with avatar upload, and sharing. openTab
 * builds a fresh tab host, drops screens that setup already started, switches to the tab and keeps
 * the controller in a field so tests can pause, resume or destroy the host later. shown waits
 * until the tab shows the masked phone, which marks the member info as loaded. The grid helpers
 * find cells by their label, click them and return the intent started, or list all labels in
 * order. paidStep sets up account data on the server (binding, recharges) before the tab is
 * opened.
 */
package com.mitavia.framgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.DeblockingActivity;
import com.mitavia.activity.LoginActivity;
import com.mitavia.activity.PandectPropertyActivity;
import com.mitavia.activity.UserinfoActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.tools.SharedPreferencesUtil;

/** The my-account tab, its grid, the asset overview, personal info and sharing. */
public class MyZhiMaFragment_NewTest extends AppTestCase {

	/**
	 * Controller of the most recent openTab call; each call replaces it.
	 */
	private ActivityController<ContentActivity> controller;

	/** Starts the tab host and opens the my-account tab. */
	private ContentActivity openTab() throws Exception {
		// selectid is static, so a value set earlier by other code would otherwise carry into this
		// host.
		ContentActivity.selectid = 0;
		controller = Robolectric.buildActivity(ContentActivity.class).setup();
		ContentActivity content = controller.get();
		// Drains every intent started during setup, so later getNextStartedActivity calls see only
		// what the tab itself starts.
		while (shadowOf(content).getNextStartedActivity() != null) {
			// screens the sign-up started
		}
		ContentActivity.bottombar.MyzhimaLayout.performClick();
		// Runs the work the tab switch posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return content;
	}

	/** Waits until the tab shows the member info of the phone. */
	private static ContentActivity shown(final ContentActivity content, String phone) throws Exception {
		// The tab shows the phone masked, so the comparison uses the same mask.
		final String masked = mask(phone);
		waitUntil("member info", new Callable<Boolean>() {
			public Boolean call() {
				return masked.equals(text(content, R.id.myZhiMa_userPhoneTextView));
			}
		});
		return content;
	}

	private static View cell(ContentActivity content, String name) {
		GridView grid = (GridView) content.findViewById(R.id.gridview);
		// Scans only the grid's attached children, so the item must already be laid out; an
		// unknown label fails the test with its name.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item)).getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no grid item " + name);
	}

	private static Intent tap(ContentActivity content, String name) {
		GridView grid = (GridView) content.findViewById(R.id.gridview);
		View cell = cell(content, name);
		// Uses the child index as the adapter position, which holds while the grid's first visible
		// item is item 0.
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the tap started nothing, for example when it showed a dialog instead.
		return shadowOf(content).getNextStartedActivity();
	}

	private static String order(ContentActivity content) {
		GridView grid = (GridView) content.findViewById(R.id.gridview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Every label is followed by a comma, so a prefix such as "分享有礼,充值," pins the first
			// two items.
			sb.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item)).getText()).append(',');
		}
		return sb.toString();
	}

	private static MotionEvent touch(long down, long at, int action, float x, float y) {
		return MotionEvent.obtain(down, at, action, x, y, 0);
	}

	/** The picture an image view shows, or null. */
	private static Bitmap picture(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** The image view shows the uploaded (red) avatar. */
	private static boolean showsUpload(View image) {
		Bitmap b = picture(image);
		// The uploaded picture is 150 pixels wide and red, so its width and its centre pixel at
		// 75, 75 identify it.
		return b != null && b.getWidth() == 150 && b.getPixel(75, 75) == Color.RED;
	}

	/** Picks a gallery picture and crops it on the personal-info screen, as the picker and crop screens answer. */
	private static void pickAndCrop(UserinfoActivity info) {
		info.findViewById(R.id.userinfo_userAvatarImageView).performClick();
		// The avatar dialog's library option starts a pick; answering with a content URI makes the
		// screen start a square crop (aspectX 1), whose result carries the bitmap in "data".
		ShadowDialog.getLatestDialog().findViewById(R.id.fromLibrary).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	@Test
	public void accountTabForTwoUsers() throws Exception {
		// logged out, the tab opens the login screen
		SharedPreferencesUtil.remove(app(), "mitavia", "userCookie");
		ContentActivity loggedOut = openTab();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		String a = newUser("");
		final ContentActivity first = shown(openTab(), a);
		assertEquals("", text(first, R.id.myZhiMa_userNmaeTextView));
		assertEquals("0.00", text(first, R.id.myZhiMa_maAccountMoneyShow));
		// The default passed is true, so false proves the app stored it.
		assertFalse(SharedPreferencesUtil.getBoolean(first, "mitavia", "isBind", true));
		// With no payment account the recharge cell starts nothing and asks in a dialog to open
		// one.
		assertNull(tap(first, "充值"));
		assertEquals("您尚未开通第三方支付账户，是否立即开通？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		waitUntil("the avatar and the blurred header", new Callable<Boolean>() {
			public Boolean call() {
				Bitmap avatar = picture(first.findViewById(R.id.myZhiMa_userAvatarImageView));
				return avatar != null && avatar.getWidth() == 150
						&& ((ImageView) first.findViewById(R.id.iv_toplayout_blur)).getDrawable() != null;
			}
		});
		assertEquals(a, ((ZhimaApplication) first.getApplication()).getMemberInfo().getMsg().getCellPhoneStr());

		String b = newUser("");
		// The name is URL-encoded as the app would send it; binding and a 100 recharge give the
		// tab a name and balance to show.
		paidStep("zm_inter/trade/registbind", "realName", URLEncoder.encode("王芳", "UTF-8"), "idCardNo", "110101199003071234", "userPhone", b, "email",
				"wf@mail.example");
		paidStep("zm_inter/trade/charge", "money", "100");
		final ContentActivity second = shown(openTab(), b);
		assertEquals("王芳", text(second, R.id.myZhiMa_userNmaeTextView));
		assertEquals("100.00", text(second, R.id.myZhiMa_maAccountMoneyShow));
		assertEquals("100.00", text(second, R.id.myZhiMa_allMoneyShow));
		assertEquals("王芳", SharedPreferencesUtil.getString(second, "mitavia", "user_realname", ""));
		assertEquals(b, SharedPreferencesUtil.getString(second, "mitavia", "user_callphone", ""));
		assertEquals(b, ((ZhimaApplication) second.getApplication()).getMemberInfo().getMsg().getCellPhoneStr());
		String[] screens = { "充值", "ZhiMaRechargeActivity", "提现", "ZhiMaRechargeActivity", "资产总览", "PandectPropertyActivity",
				"我的投资", "NewMyInvestmentActivity", "回款计划", "ReturneMoneyActivity", "交易记录", "TradRecordActivity",
				"银行卡", "MyBackCardActivity", "红包礼券", "CardVoucherActivity", "芝麻公益", "CharityActivity", "设置", "SetingActivity",
				"推荐返利", "InviteFriendsActivity" };
		// The array alternates a cell label and the simple name of the activity it starts, hence
		// the step of 2.
		for (int k = 0; k < screens.length; k += 2) {
			assertEquals(screens[k], "com.mitavia.activity." + screens[k + 1], tap(second, screens[k]).getComponent().getClassName());
		}
		Intent withdraw = tap(second, "提现");
		// Withdraw starts the same activity as recharge, told apart by tagKey 1, and passes the
		// balance as a string.
		assertEquals(1, withdraw.getIntExtra("tagKey", -1));
		assertEquals("100.00", withdraw.getStringExtra("accountMoney"));

		// a recharge made elsewhere shows after pulling the header down
		paidStep("zm_inter/trade/charge", "money", "50");
		View pull = second.findViewById(R.id.pullscroll_layout);
		long t = SystemClock.uptimeMillis();
		// A 1000-pixel pull in 40 ms, a fast pull far past the refresh mark.
		pull.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 40));
		pull.dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_MOVE, 100, 1040));
		pull.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 100, 1040));
		waitUntil("the refreshed balance", new Callable<Boolean>() {
			public Boolean call() {
				return "150.00".equals(text(second, R.id.myZhiMa_maAccountMoneyShow));
			}
		});

		// so does a slow pull past the mark, and a tap after it leaves the header as it is
		paidStep("zm_inter/trade/charge", "money", "50");
		t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 40));
		// A slow pull: twenty 40-pixel steps every 100 ms to y 840, then a pause at 840 before
		// release.
		for (int k = 1; k <= 20; k++) {
			pull.dispatchTouchEvent(touch(t, t + k * 100, MotionEvent.ACTION_MOVE, 100, 40 + k * 40));
		}
		pull.dispatchTouchEvent(touch(t, t + 2400, MotionEvent.ACTION_MOVE, 100, 840));
		pull.dispatchTouchEvent(touch(t, t + 2500, MotionEvent.ACTION_UP, 100, 840));
		waitUntil("the balance after a slow pull", new Callable<Boolean>() {
			public Boolean call() {
				return "200.00".equals(text(second, R.id.myZhiMa_maAccountMoneyShow));
			}
		});
		// Lets the header's return animation finish before its height is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View header = second.findViewById(R.id.rl_myzhima_top_layout);
		int height = header.getLayoutParams().height;
		t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 40));
		pull.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 100, 40));
		// a spring-back would stretch the header at its first step
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Same height means the plain tap did not start a spring-back.
		assertEquals(height, header.getLayoutParams().height);

		// a quick swipe up flings the content on
		t = SystemClock.uptimeMillis();
		// Five 40-pixel steps up every 10 ms, 200 pixels in 60 ms, fast enough to fling.
		pull.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 600));
		for (int k = 1; k <= 5; k++) {
			pull.dispatchTouchEvent(touch(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, 600 - k * 40));
		}
		pull.dispatchTouchEvent(touch(t, t + 60, MotionEvent.ACTION_UP, 100, 400));
		int released = pull.getScrollY();
		// each frame draws the screen, as the display does
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Ten 16 ms frames; the scroll view moves its fling forward while it is drawn, so each
		// frame runs the looper and then draws.
		for (int k = 0; k < 10; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			((View) pull.getParent()).draw(frame);
		}
		// The message shows both positions if the content did not keep scrolling.
		assertTrue(released + " then " + pull.getScrollY(), pull.getScrollY() > released);
	}

	@Test
	public void gridTapBeforeMemberInfoHasLoaded() throws Exception {
		String phone = newUser("");
		ContentActivity content;
		synchronized (server) {
			// the stand-in answers nothing while the test holds it
			content = openTab();
			// Cleared so the count below covers only the two taps that follow.
			ShadowToast.reset();
			assertNull(tap(content, "资产总览"));
			content.findViewById(R.id.myZhiMa_userAvatarImageView).performClick();
			assertNull(shadowOf(content).getNextStartedActivity());
			// One toast for the grid tap and one for the avatar tap, both refused while member
			// info is missing.
			assertEquals(2, ShadowToast.shownToastCount());
			assertEquals("网络不畅，请检查网络", ShadowToast.getTextOfLatestToast());
		}
		// Once the lock is released the reply arrives and the same grid tap opens the overview.
		shown(content, phone);
		assertEquals(PandectPropertyActivity.class.getName(), tap(content, "资产总览").getComponent().getClassName());
	}

	@Test
	public void dragOrderKeptAcrossRestart() throws Exception {
		String phone = newUser("");
		final ContentActivity content = shown(openTab(), phone);
		GridView grid = (GridView) content.findViewById(R.id.gridview);
		View from = cell(content, "分享有礼"), to = grid.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The centre of the cell being dragged.
		float x = from.getLeft() + from.getWidth() / 2, y = from.getTop() + from.getHeight() / 2;
		grid.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x, y));
		// Holding past twice the long-press timeout plus 200 ms makes the press a long press that
		// starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2 + 200));
		// Drops the cell just inside the first cell's corner.
		grid.dispatchTouchEvent(touch(t, t + 600, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5));
		grid.dispatchTouchEvent(touch(t, t + 700, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5));
		shadowOf(Looper.getMainLooper()).idle();
		String dragged = order(content);
		assertTrue(dragged.startsWith("分享有礼,充值,"));
		// Destroying the host and opening a new one shows the order was stored, not only kept in
		// the old views.
		controller.pause().stop().destroy();

		assertEquals(dragged, order(shown(openTab(), phone)));
	}

	@Test
	public void shareTheApp() throws Exception {
		String phone = newUser("");
		ContentActivity content = shown(openTab(), phone);
		// The share text ends with the server's share address.
		assertTrue(shared(tap(content, "分享有礼")).endsWith(server.baseUrl() + com.mitavia.zmAPI.DataInterface.share));
	}

	@Test
	public void assetOverview() throws Exception {
		String phone = newUser("");
		paidStep("zm_inter/trade/registbind", "realName", URLEncoder.encode("李雷", "UTF-8"), "idCardNo", "110101199003071234", "userPhone", phone, "email", "");
		// A recharge of 80.5 shows as "80.50 元" for both the available and the total money.
		paidStep("zm_inter/trade/charge", "money", "80.5");
		ContentActivity content = shown(openTab(), phone);
		Intent intent = tap(content, "资产总览");
		PandectPropertyActivity overview = Robolectric.buildActivity(PandectPropertyActivity.class, intent).setup().get();
		assertEquals("80.50 元", text(overview, R.id.accountMoneyShow));
		assertEquals("80.50 元", text(overview, R.id.allMoneyShow));
		assertEquals("0.00 元", text(overview, R.id.freezeMoneyShow));
		assertEquals("0.00 元", text(overview, R.id.rebateMoneyShow));
	}

	@Test
	public void personalInfoAndAvatar() throws Exception {
		final String phone = newUser("");
		paidStep("zm_inter/trade/registbind", "realName", URLEncoder.encode("王芳", "UTF-8"), "idCardNo", "110101199003071234", "userPhone", phone, "email",
				"wf@mail.example");
		final ContentActivity content = shown(openTab(), phone);
		content.findViewById(R.id.myZhiMa_userAvatarImageView).performClick();
		UserinfoActivity info = next(content, UserinfoActivity.class);
		assertEquals("真实姓名:", text(info, R.id.Userinfo_nameTitleTextView));
		assertEquals("王芳", text(info, R.id.Userinfo_nameTextView));
		// The ID number is shown with only its first four and last four digits.
		assertEquals("1101**********1234", text(info, R.id.Userinfo_idTextView));
		assertEquals("wf@mail.example", text(info, R.id.Userinfo_emailTextView));

		pickAndCrop(info);
		waitForToast("头像上传成功");
		// The server stores the new avatar under a name ending in "_1.png".
		assertTrue(server.member(phone).get("userHead").getAsString().endsWith("_1.png"));

		// back on the tab the new avatar is loaded and kept for the gesture screens
		info.finish();
		// Pausing and resuming the host makes the tab load member info again.
		controller.pause().resume();
		waitUntil("the new avatar on the tab", new Callable<Boolean>() {
			public Boolean call() {
				return showsUpload(content.findViewById(R.id.myZhiMa_userAvatarImageView))
						&& SharedPreferencesUtil.getString(content, "mitavia", "photo", "").endsWith("_1.png");
			}
		});
		// Opens the gesture screen to check it reuses the stored avatar.
		Intent lock = new Intent(content, DeblockingActivity.class).putExtra("tag", 0);
		final DeblockingActivity deblocking = Robolectric.buildActivity(DeblockingActivity.class, lock).setup().get();
		waitUntil("the new avatar on the gesture screen", new Callable<Boolean>() {
			public Boolean call() {
				return showsUpload(deblocking.findViewById(R.id.deblocking_userAvatarImageView));
			}
		});

		// the session ended elsewhere: the stand-in refuses the next upload
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "zm_inter/members/logout").openConnection();
		// Logs out on the server with the app's own cookie, ending the session the app still
		// holds.
		c.setRequestProperty("Cookie", cookie());
		c.getInputStream().close();
		content.findViewById(R.id.myZhiMa_userAvatarImageView).performClick();
		pickAndCrop(next(content, UserinfoActivity.class));
		waitForToast("头像上传失败，请稍后重试");
		// The refused upload left the stored avatar unchanged.
		assertTrue(server.member(phone).get("userHead").getAsString().endsWith("_1.png"));
	}
}
