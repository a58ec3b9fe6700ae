/*
 * Walks through the more tab: it opens the tab host, switches to the more tab and taps a row, then
 * follows the screen that row starts. The tests cover the help centre pages in a WebView, the
 * contact links that hand off to the dialler, mail, browser and clipboard, the feedback form's
 * checks and its submission to the test server, and the update check, both at start-up and from
 * the tab. Activities started on the way are read from the Robolectric shadows, so each step
 * drains earlier starts before checking its own.
 */
package com.mitavia.framgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.mitavia.AppTestCase;
import com.mitavia.MainActivity;
import com.mitavia.R;
import com.mitavia.activity.ContactUSActivity;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.FeedBackActivity;
import com.mitavia.activity.PhoneDialogActivity;
import com.mitavia.activity.WebViewActivity;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.zmAPI.DataInterface;

/** The more tab — help centre, contact, feedback and the app update. */
public class MoreFragmentTest extends AppTestCase {

	/** Starts the tab host, opens the more tab and taps the row. */
	private static ContentActivity tapRow(int row) {
		// selectid is static, so a value left by an earlier test would carry over; resetting it
		// gives every test the same starting tab.
		ContentActivity.selectid = 0;
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		// Drains every start queued while the tab host was set up, so the next start read is the
		// one caused by the tap.
		while (shadowOf(content).getNextStartedActivity() != null) {
			// nothing from earlier screens
		}
		ContentActivity.bottombar.MoreLayout.performClick();
		// Runs the work posted by the tab switch before the row is clicked, so the row exists in
		// the shown tab.
		shadowOf(Looper.getMainLooper()).idle();
		click(content, row);
		return content;
	}

	/** A tapped link as the WebView handles it: the client is asked, the page enters the history and finishes. */
	private static void pageLoaded(WebView web, String url) {
		// Replays a real load in order: the client decides on the URL, the page goes into the
		// history, the finish callback runs, and the main looper drains whatever that callback
		// posted.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, url);
		shadowOf(web).pushEntryToHistory(url);
		client.onPageFinished(web, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void helpCentre() throws Exception {
		ContentActivity content = tapRow(R.id.help);
		WebViewActivity help = next(content, WebViewActivity.class);
		assertEquals("帮助中心", text(help, R.id.titleBar_text_title));
		WebView web = (WebView) help.findViewById(R.id.webView);
		// The help screen opens on the address DataInterface builds for request 42.
		String start = web.getUrl();
		assertEquals(DataInterface.url(42, null), start);
		// Fetches the start page from the test server to confirm it links to the same account list
		// that is opened further down.
		InputStream page = new URL(start).openStream();
		String html = new String(page.readAllBytes(), "UTF-8");
		page.close();
		assertTrue(html.contains("help_list.html?pid=55b0c3e49fe08948573c2838"));

		// Puts the start page in the history so the back presses at the end have a page to return
		// to.
		shadowOf(web).pushEntryToHistory(start);
		String dir = server.baseUrl() + "app_handler/app_helper_zepto/";
		// The feedback and phone helper links start other screens, and the WebView stays on the
		// start page afterwards.
		pageLoaded(web, dir + "app_helper_sight.html");
		assertEquals(FeedBackActivity.class.getName(), started(help).getComponent().getClassName());
		pageLoaded(web, dir + "app_helper_tel.html");
		assertEquals(PhoneDialogActivity.class.getName(), started(help).getComponent().getClassName());
		assertEquals(start, web.getUrl());

		// The title follows the page: the list page and the detail page each set their own title.
		pageLoaded(web, dir + "help_list.html?pid=55b0c3e49fe08948573c2838");
		assertEquals("账户管理", text(help, R.id.titleBar_text_title));
		pageLoaded(web, dir + "help_detail.html");
		assertEquals("解决方案", text(help, R.id.titleBar_text_title));
		// One ACTION_DOWN event is reused for all three presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Each back press steps back one page and restores that page's title; once the start page
		// is reached, the next press finishes the activity.
		help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("账户管理", text(help, R.id.titleBar_text_title));
		help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("帮助中心", text(help, R.id.titleBar_text_title));
		assertEquals(start, web.getUrl());
		help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(help.isFinishing());
	}

	@Test
	public void contactUs() throws Exception {
		ContactUSActivity contact = next(tapRow(R.id.contactUs), ContactUSActivity.class);
		assertEquals("版本：V1.0", text(contact, R.id.versionNumbertextView));

		// The phone row opens a sheet; tapping the number starts ACTION_DIAL, which only opens the
		// dialler, and the sheet finishes.
		click(contact, R.id.Phone);
		PhoneDialogActivity sheet = next(contact, PhoneDialogActivity.class);
		click(sheet, R.id.phioneDialog_phone);
		Intent dial = started(sheet);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		assertTrue(sheet.isFinishing());

		click(contact, R.id.emailText);
		Dialog email = ShadowDialog.getLatestDialog();
		long t = SystemClock.uptimeMillis();
		// The OK view in the email dialog is driven by a raw ACTION_DOWN touch at (5, 5) rather
		// than performClick.
		email.findViewById(R.id.email_okText).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent mail = started(contact);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		click(contact, R.id.weiboText);
		Intent weibo = started(contact);
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("http://weibo.com/u/1000000001", weibo.getDataString());

		// The WeChat row copies the account name to the clipboard and confirms with a toast
		// instead of starting a screen.
		click(contact, R.id.weixinText);
		assertEquals("文本已复制到粘贴板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("mitavia_app", clip.getText().toString());
	}

	@Test
	public void sendFeedback() throws Exception {
		FeedBackActivity feedback = next(tapRow(R.id.feedBack), FeedBackActivity.class);
		// The checks run in order: empty content first, then a missing contact, then a malformed
		// contact.
		click(feedback, R.id.feedback_ok_button);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_opinionCompleteTextView2, "投资记录页面加载慢");
		// The counter shows what is left: the text has 9 characters, so 200 - 9 = 191.
		assertEquals("191/200", text(feedback, R.id.feedback_opinionTextNumberShow));
		click(feedback, R.id.feedback_ok_button);
		assertEquals("手机号或邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_usercontact, "12345");
		click(feedback, R.id.feedback_ok_button);
		assertEquals("手机号或邮箱填写不规范", ShadowToast.getTextOfLatestToast());

		EditText opinion = (EditText) feedback.findViewById(R.id.feedback_opinionCompleteTextView2);
		// Fills exactly 200 characters with the cursor at the end, so the appended character
		// pushes the text one past the limit.
		char[] full = new char[200];
		Arrays.fill(full, '慢');
		opinion.setText(new String(full));
		opinion.setSelection(200);
		opinion.getText().append('!');
		// The text watcher shows the limit toast and removes the extra character, leaving the 200
		// characters and a counter of 0/200.
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(new String(full), opinion.getText().toString());
		assertEquals("0/200", text(feedback, R.id.feedback_opinionTextNumberShow));

		type(feedback, R.id.feedback_opinionCompleteTextView2, "希望增加 按月还款 的项目");
		// An address with a plus sign passes the contact check.
		type(feedback, R.id.feedback_usercontact, "user+1@mail.example");
		click(feedback, R.id.feedback_ok_button);
		// Submission is asynchronous, so the test waits for the thanks toast before checking that
		// the screen closed and the server stored both fields.
		waitForToast("感谢您的反馈,我们会尽快处理");
		assertTrue(feedback.isFinishing());
		assertEquals("希望增加 按月还款 的项目", server.lastFeedback()[0]);
		assertEquals("user+1@mail.example", server.lastFeedback()[1]);
	}

	@Test
	public void updateOfferedAtStartIsInstalled() throws Exception {
		// Starting the main screen runs the version check in the background; the test polls until
		// the flag it stores in the "mitavia" preferences turns true.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil("the update flag", new Callable<Boolean>() {
			public Boolean call() {
				return SharedPreferencesUtil.getBoolean(main, "mitavia", "IS_NEW_VERSION", false);
			}
		});
		String apk = SharedPreferencesUtil.getString(main, "mitavia", "IS_NEW_VERSION_DOWNLOAD_URL", "");
		// The stored download address points at the package served by the test server.
		assertEquals(server.baseUrl() + "apk/mitavia-1.4.0.apk", apk);

		// The tab host shows the update dialog; its own start-up launches are drained first so the
		// installer is the next start read.
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		while (shadowOf(content).getNextStartedActivity() != null) {
			// the splash's own next screens
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upBtn).performClick();
		// Accepting the update clears the stored download address before the download finishes.
		assertEquals("", SharedPreferencesUtil.getString(content, "mitavia", "IS_NEW_VERSION_DOWNLOAD_URL", ""));
		final Intent[] install = new Intent[1];
		final ContentActivity from = content;
		// The download runs off the main thread, so the test polls until an activity start
		// appears.
		waitUntil("the installer", new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(from).getNextStartedActivity();
				return install[0] != null;
			}
		});
		// The install intent carries the APK MIME type, and its data is a local file.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		ZipFile file = new ZipFile(install[0].getData().getPath());
		InputStream version = file.getInputStream(file.getEntry("version.txt"));
		// Opening that file as a zip and reading version.txt confirms it is the package the server
		// offered.
		assertTrue(new String(version.readAllBytes(), "UTF-8").startsWith("versionName=1.4.0"));
		file.close();
	}

	@Test
	public void updateAskedFromMoreTab() throws Exception {
		// Changes the installed version through the package manager's mutable PackageInfo; at
		// 1.4.0 it equals the offered version, so the check reports the app as current.
		android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.versionName = "1.4.0";
		ContentActivity content = tapRow(R.id.update);
		waitForToast("当前版本已经是最新版");

		// With 1.0 the installed version is older, so the same row shows the update dialog.
		info.versionName = "1.0";
		click(content, R.id.update);
		waitUntil("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.dialog_upBtn) != null;
			}
		});
		ConnectivityManager cm = (ConnectivityManager) content.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the upgrade button report no network and start nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upBtn).performClick();
		assertEquals("没有检测到网络，稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(content).getNextStartedActivity());
	}
}
