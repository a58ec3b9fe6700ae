package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mitavia.AppTestCase;
import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.framgent.NewHomeFragmentTest;

public class WebView_AD_ActivityTest extends AppTestCase {

	/** The page as the web view shows it (loaded url, then the links of its body), from the stand-in. */
	static List<String> links(WebView_AD_Activity page) throws Exception {
		// The page the web view last loaded is fetched directly.
		String url = shadowOf((WebView) page.findViewById(R.id.ad_webView)).getLastLoadedUrl();
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		List<String> links = new ArrayList<String>();
		links.add(url);
		// Only single-quoted href values are matched.
		Matcher m = Pattern.compile("href='([^']*)'").matcher(html);
		while (m.find()) {
			// Relative links resolve against the page's url.
			links.add(new URL(new URL(url), m.group(1)).toString());
		}
		return links;
	}

	/** Taps a link: the web view asks its client, loads it and reports the page finished. */
	static WebView_AD_Activity follow(Intent opened, String link) {
		// Each link gets a fresh page built from the same intent, so one link's finish does not
		// carry over to the next.
		WebView_AD_Activity page = Robolectric.buildActivity(WebView_AD_Activity.class, opened).setup().get();
		WebView web = (WebView) page.findViewById(R.id.ad_webView);
		// The web view is driven by hand: the client is asked first, then told the page finished,
		// as a real load would do. Idling runs what they post.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		shadowOf(web).getWebViewClient().onPageFinished(web, link);
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	@Test
	public void bannerAndTickerOpenCampaignPagesWhoseLinksOpenAppScreens() throws Exception {
		final ActivityController<ContentActivity> home = NewHomeFragmentTest.openHome(1);
		final ViewPager banner = (ViewPager) home.get().findViewById(R.id.homelistheaderview_rollview);
		waitUntil("the 2 banners", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter().getCount() == 2;
			}
		});
		// a quick tap (under 200 ms); the first touch of a run may take longer, so tap again as a user would
		waitUntil("a tap on the banner", new Callable<Boolean>() {
			public Boolean call() {
				// Going back to item 0 on each try keeps the tap on the first banner.
				banner.setCurrentItem(0, false);
				long t = SystemClock.uptimeMillis();
				// Down and up 50 ms apart at one point count as a tap.
				banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
				banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
				return shadowOf(home.get()).peekNextStartedActivity() != null;
			}
		});
		WebView_AD_Activity page = next(home.get(), WebView_AD_Activity.class);
		assertEquals("活动详情", text(page, R.id.titleBar_text_title));
		List<String> links = links(page);
		// The page opens with nohead=true appended.
		assertEquals(server.baseUrl() + "page/newbie.html?nohead=true", links.get(0));

		// 立即投资: the project's detail screen
		WebView_AD_Activity linked = follow(page.getIntent(), links.get(1));
		Intent detail = shadowOf(linked).getNextStartedActivity();
		assertEquals(newProjectParticularsActivity.class.getName(), detail.getComponent().getClassName());
		// The project detail gets idkey 101.
		assertEquals(101, detail.getIntExtra("idkey", 0));
		assertTrue(linked.isFinishing());
		// 查看全部项目: the invest tab
		linked = follow(page.getIntent(), links.get(2));
		// The tab switch reaches home through its new intent; 1 is the invest tab.
		home.newIntent(shadowOf(linked).getNextStartedActivity());
		assertEquals(1, ContentActivity.selectid);

		// the ticker's first item: the activity page; logged out, 查看我的红包 asks for the login
		ViewGroup ticker = (ViewGroup) home.get().findViewById(R.id.conver);
		ticker.getChildAt(0).performClick();
		page = next(home.get(), WebView_AD_Activity.class);
		links = links(page);
		assertEquals(server.baseUrl() + "page/activity.html?nohead=true", links.get(0));
		linked = follow(page.getIntent(), links.get(1));
		Intent login = shadowOf(linked).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen opens with fromTag 1.
		assertEquals(1, login.getIntExtra("fromTag", 0));
		// 返回首页 closes the page
		linked = follow(page.getIntent(), links.get(2));
		assertTrue(linked.isFinishing());
		// 返回首页 finishes the page without starting anything.
		assertEquals(null, shadowOf(linked).getNextStartedActivity());
		// logged in, 查看我的红包 opens the my-account tab
		login(newUser(""), "abc12345");
		linked = follow(page.getIntent(), links.get(1));
		home.newIntent(shadowOf(linked).getNextStartedActivity());
		// Logged in, the tab switches to 2.
		assertEquals(2, ContentActivity.selectid);
		// logged in, back on the splash's big ad leads to the gesture setup, not home
		WebView_AD_Activity big = Robolectric.buildActivity(WebView_AD_Activity.class, new Intent().putExtra(StaticData.WEBHELPURLTAG, 72)
				.putExtra(StaticData.ADWEBVIEWTAG, "").putExtra(StaticData.WELCOMEADTAG, links.get(0))).setup().get();
		click(big, R.id.titleBar_iamge_left_layout);
		assertEquals(SetGesturePasswordActivity.class.getName(), shadowOf(big).getNextStartedActivity().getComponent().getClassName());
	}
}
