/*
 * Exercises the gateway screen that order opens from a bid on project 102. page repeats the
 * screen's form post (req and sign from the intent) straight to the action URL, asserts the
 * payment state the result page shows, and collects its href links. follow starts a fresh screen
 * from the same intent and hands one link to its WebViewClient. The tests check the title, the
 * form target, the refused Back key, each result link's destination, a failing order once a larger
 * one has used the balance, and the charity share link.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitavia.R;
import com.mitavia.data.StaticData;

/** The gateway page: the form it posts, Back refused, and its result links into the app. */
public class YiBaoWebViewActivityTest extends InvestTestCase {

	/** The links of the page the gateway answers to the form the screen posts. */
	private static List<String> page(Intent gateway, String state) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(gateway.getStringExtra("action")).openConnection();
		c.setDoOutput(true);
		// sign is URL-encoded while req is sent as the intent holds it.
		c.getOutputStream().write(("req=" + gateway.getStringExtra("req") + "&sign=" + URLEncoder.encode(gateway.getStringExtra("sign"), "UTF-8")).getBytes("UTF-8"));
		String html = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The page is the failure message, so a wrong state prints the whole page.
		assertTrue(html, html.contains("状态:" + state));
		List<String> links = new ArrayList<String>();
		Matcher m = Pattern.compile("href='([^']*)'").matcher(html);
		while (m.find()) links.add(m.group(1));
		return links;
	}

	/** A fresh gateway screen on which the user taps the link. */
	private static YiBaoWebViewActivity follow(Intent intent, String link) {
		YiBaoWebViewActivity gateway = start(YiBaoWebViewActivity.class, intent);
		WebView web = (WebView) gateway.findViewById(R.id.ybwebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, link);
		// onPageFinished runs only when the client let the web view load the link; links the
		// client turns into app screens stop at shouldOverrideUrlLoading.
		if (link.equals(shadowOf(web).getLastLoadedUrl())) {
			client.onPageFinished(web, link);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return gateway;
	}

	private static Intent order(String amount) throws Exception {
		// Bids on project 102 with the given amount and returns the intent that opened the
		// gateway, so the same order can be replayed.
		DidActivity did = bid(102);
		type(did, R.id.did_didinvestmentAmount_number_EditText, amount);
		click(did, R.id.did_didBtn);
		return next(did, YiBaoWebViewActivity.class).getIntent();
	}

	@Test
	public void gatewayPostsTheFormRefusesBackAndFollowsItsResultLinks() throws Exception {
		String phone = investor("20000");
		Intent intent = order("3000");
		YiBaoWebViewActivity gateway = start(YiBaoWebViewActivity.class, intent);
		assertEquals("立即投标", text(gateway, R.id.titleBar_text_title));
		assertEquals(server.baseUrl() + "gateway", gateway.action);
		// Before payment the result page has a single link.
		assertEquals(1, page(intent, "未支付").size());

		// Back is sent as a key down and up; the screen must refuse it with a toast and stay open,
		// while the title bar's left button closes it.
		gateway.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		gateway.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("防止误操作，请点击左上角返回。", ShadowToast.getTextOfLatestToast());
		assertFalse(gateway.isFinishing());
		click(gateway, R.id.titleBar_iamge_left_layout);
		assertTrue(gateway.isFinishing());

		// Once the order is paid, the result page shows four links.
		pay(phone);
		List<String> links = page(intent, "已支付");
		assertEquals(4, links.size());
		assertTrue(links.get(0).endsWith("ImmediateInvestment=isClicked"));
		gateway = follow(intent, links.get(0));
		// The first link returns home with posTag 1, while the home tab index reads 0.
		assertEquals(1, started(gateway, ContentActivity.class).getIntExtra("posTag", 0));
		assertEquals(0, ContentActivity.selectid);
		assertTrue(gateway.isFinishing());
		assertTrue(links.get(1).endsWith("CheckTheAccount=isClicked"));
		gateway = follow(intent, links.get(1));
		started(gateway, ContentActivity.class);
		assertTrue(gateway.isFinishing());
		gateway = follow(intent, links.get(2));
		started(gateway, NewReanEnvelopesActivity.class);
		assertTrue(gateway.isFinishing());
		gateway = follow(intent, links.get(3));
		// The last link starts a chooser; the share intent it wraps ends its text with the value
		// after gotoOauthUrl=, and the screen stays open.
		Intent share = shadowOf(gateway).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("投资成功,送你一个红包", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(links.get(3).replaceAll(".*gotoOauthUrl=", "")));
		assertFalse(gateway.isFinishing());

		// 3000 was already paid from 20000, leaving 17000; paying the 15000 order leaves 2000, so
		// the 3000 order fails and its page shows the failure state.
		Intent first = order("3000"), second = order("15000");
		assertTrue(server.pay(second.getStringExtra("req")));
		assertFalse(server.pay(first.getStringExtra("req")));
		links = page(first, "处理失败");
		assertTrue(links.get(0).endsWith("CheckCharge=isClicked"));
		// The failure page's link leads to recharging, with accountMoney "0" passed along.
		Intent charge = started(follow(first, links.get(0)), ZhiMaRechargeActivity.class);
		assertEquals("0", charge.getStringExtra("accountMoney"));
	}

	@Test
	public void charityShareLinkFetchesItsShareDataThenShares() throws Exception {
		newUser("");
		Intent intent = new Intent().putExtra("action", server.baseUrl() + "gateway").putExtra("req", "").putExtra("sign", "").putExtra("tag", 8)
				.putExtra("CHARITY_ID", 2).putExtra("CHARITY_TITLE", "乡村图书角").putExtra("CHARITY_IMG_DESC", "捐一本书")
				.putExtra(StaticData.ACTIVITY_PARMS_URL, server.baseUrl() + "charity/2_app.html");
		// Starting the screen on the charity share link alone is enough; the title comes from the
		// server's answer.
		YiBaoWebViewActivity gateway = follow(intent, server.baseUrl() + "charity/2/appCharityShare");
		assertEquals("示例公益", text(gateway, R.id.titleBar_text_title));
		// the share sheet comes once request 114 has answered
		assertEquals("乡村图书角 " + server.baseUrl() + "charity/2.html", shared(started(gateway)));
	}
}
