/*
 * Drives the launcher activity through Robolectric to check both the first start and later starts.
 * The first test walks through the splash, the three-page guide and the home screen. It then
 * builds the launcher again to see the guide give way to the ad screen. The second test writes the
 * guide-seen flag itself and starts twice. With no boot image stored, the ad screen hands straight
 * on to the content screen. Once the boot-page address is in preferences, the image shows, a skip
 * countdown appears, and a tap opens the ad web page with the stored link.
 */
package com.mitavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitavia.activity.ADActivity;
import com.mitavia.activity.ContentActivity;
import com.mitavia.activity.GuideViewActivity;
import com.mitavia.activity.WebView_AD_Activity;
import com.mitavia.data.StaticData;
import com.mitavia.framgent.NewHomeFragment;
import com.mitavia.tools.SharedPreferencesUtil;

/** The splash, the first-run guide and the daily ad. */
public class MainActivityTest extends AppTestCase {

	@Test
	public void firstStartPlaysTheSplashThenTheGuideThenHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launcher goes through the splash and is expected to start the guide next.
		GuideViewActivity guide = next(main, GuideViewActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_activity);
		assertEquals(3, pages.getAdapter().getCount());
		// Moves to the last of the three pages, index 2, before tapping the enter button.
		pages.setCurrentItem(2);
		click(guide, R.id.button_into);
		ContentActivity content = next(guide, ContentActivity.class);
		// The content screen must open on its first tab, index 0, with the home fragment in its
		// frame.
		assertEquals(0, ContentActivity.selectid);
		assertTrue(content.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof NewHomeFragment);

		// The guide is done for this version: the next start goes on to the daily ad.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		next(again, ADActivity.class);
	}

	@Test
	public void dailyAdMovesOnWithoutAnImageThenShowsTheCachedOneAndOpensIt() throws Exception {
		final Activity app = Robolectric.buildActivity(MainActivity.class).get();
		// The flag key joins the flag name with the current version name, so both starts below
		// skip the guide.
		SharedPreferencesUtil.setBoolean(app, "mitavia", "SPLASH_GUAID_TIME" + com.mitavia.tools.Util.getVersionName(app), true);

		// No image cached yet: on to the home screen at once, while the boot page is fetched.
		ADActivity first = next(Robolectric.buildActivity(MainActivity.class).setup().get(), ADActivity.class);
		next(first, ContentActivity.class);
		waitUntil("the boot page cached", new Callable<Boolean>() {
			public Boolean call() {
				// With an empty default, this holds only once something non-empty has been stored
				// under the boot image key.
				return !"".equals(SharedPreferencesUtil.getString(app, "mitavia", StaticData.BOOTPAGEIMAGE_URL, ""));
			}
		});

		final ADActivity second = next(Robolectric.buildActivity(MainActivity.class).setup().get(), ADActivity.class);
		// On the second start the cached image is shown instead of the screen moving on at once.
		assertEquals(View.VISIBLE, second.findViewById(R.id.adImageView).getVisibility());
		waitUntil("the skip counter", new Callable<Boolean>() {
			public Boolean call() {
				return text(second, R.id.ad_CountdownText).startsWith("跳过 ");
			}
		});
		// Tapping the image must open the ad web page, passing the stored link under the welcome
		// tag.
		click(second, R.id.adImageView);
		WebView_AD_Activity page = next(second, WebView_AD_Activity.class);
		assertEquals(SharedPreferencesUtil.getString(app, "mitavia", StaticData.BOOTPAGEIMAGE_HREF, ""),
				page.getIntent().getStringExtra(StaticData.WELCOMEADTAG));
	}
}
