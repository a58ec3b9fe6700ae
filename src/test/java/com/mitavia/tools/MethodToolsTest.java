/*
 * Checks the MethodTools helpers one area at a time: formatting dates from seconds and
 * milliseconds, formatting money to two places, validating input, timing the gesture-lock check
 * through a stored timestamp, parsing cookies and their expiry, and reading share parameters from
 * a URL.
 */
package com.mitavia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.mitavia.data.StaticData;

@RunWith(RobolectricTestRunner.class)
public class MethodToolsTest {

	@Test
	public void datesFromSecondsAndMilliseconds() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the time is exactly 2024-01-02 03:04 in
		// the default zone, the same zone the formatters use.
		c.clear();
		c.set(2024, Calendar.JANUARY, 2, 3, 4);
		long ms = c.getTimeInMillis();
		assertEquals("2024-01-02 03:04", MethodTools.dateTimeFromSeconds(ms / 1000));
		assertEquals("2024-01-02", MethodTools.date4(ms));
		assertEquals("2024-01-02", MethodTools.dateTrim(ms));
		// Spaces are removed so the check does not depend on how date() spaces the day and time.
		assertEquals("2024年01月02日03:04", MethodTools.date(ms).replace(" ", ""));
		// 20 hours later is 23:04 on the same day, while 24 hours later is the next day.
		assertTrue(MethodTools.isSameDay(ms, ms + 20 * 3600 * 1000L));
		assertFalse(MethodTools.isSameDay(ms, ms + 24 * 3600 * 1000L));
	}

	@Test
	public void moneyHasTwoDecimals() {
		// 1.0E7 + "" is "1.0E7", so getDecimalDegital must accept scientific notation.
		assertEquals("10000000.00", MethodTools.getDecimalDegital(1.0E7 + ""));
		// getDecimalDegital rounds 2.345 up to 2.35, while getDecimalFormat truncates 2.349 to
		// 2.34.
		assertEquals("2.35", MethodTools.getDecimalDegital("2.345"));
		assertEquals("2.34", MethodTools.getDecimalFormat("2.349"));
	}

	@Test
	public void inputChecks() {
		// A phone number needs 11 digits; the one with 2 as its second digit is rejected, and so
		// is the one with 10 digits.
		assertTrue(MethodTools.checkPhone("13812345678"));
		assertFalse(MethodTools.checkPhone("12812345678"));
		assertFalse(MethodTools.checkPhone("1381234567"));
		// A password needs both letters and digits, and four characters are too short.
		assertTrue(MethodTools.isPassword("abc123"));
		assertFalse(MethodTools.isPassword("abcdef"));
		assertFalse(MethodTools.isPassword("ab12"));
		assertTrue(MethodTools.isEmailAdressFormat("li.ming@mail.example.com"));
		assertFalse(MethodTools.isEmailAdressFormat("li.ming@mail"));
		// An 18-character number ending in X and a 15-digit number pass, while a 16-digit number
		// fails.
		assertTrue(MethodTools.numberId("11010519491231002X"));
		assertTrue(MethodTools.numberId("110105491231002"));
		assertFalse(MethodTools.numberId("1101051949123100"));
		assertTrue(MethodTools.isNumeric("100"));
		assertFalse(MethodTools.isNumeric("1.5"));
		// "#3#17".split("#") gives "", "3" and "17"; only a whole element matches, so "1" is not
		// found.
		assertTrue(MethodTools.isHave("#3#17".split("#"), "17"));
		assertFalse(MethodTools.isHave("#3#17".split("#"), "1"));
	}

	@Test
	public void gestureLockAfterTwoMinutesAway() {
		Context context = RuntimeEnvironment.getApplication();
		// With no stored time the check is false; 60 s ago is still false, and 121 s ago is past
		// the two minutes.
		assertFalse(MethodTools.isGreaterTwoMinute(context));
		SharedPreferencesUtil.setLong(context, "mitavia", StaticData.NOWTIME, MethodTools.getNowTime() - 60000);
		assertFalse(MethodTools.isGreaterTwoMinute(context));
		SharedPreferencesUtil.setLong(context, "mitavia", StaticData.NOWTIME, MethodTools.getNowTime() - 121000);
		assertTrue(MethodTools.isGreaterTwoMinute(context));
	}

	@Test
	public void cookieExpiry() {
		// Attributes are split on "; " into name-value pairs, so SID maps to ab12, and an Expires
		// date in 2020 is in the past.
		HashMap<String, String> map = MethodTools.getCookieMap("SID=ab12; Path=/; Expires=Wed, 01 Jan 2020 00:00:00 GMT; HttpOnly");
		assertEquals("ab12", map.get("SID"));
		assertTrue(MethodTools.isExpired(map));
		// A lowercase expires with a dashed date in 2100 is not expired, and a cookie with no
		// expiry never is.
		assertFalse(MethodTools.isExpired(MethodTools.getCookieMap("SID=ab12; expires=Fri, 01-Jan-2100 00:00:00 GMT")));
		assertFalse(MethodTools.isExpired(MethodTools.getCookieMap("SID=ab12; Path=/")));
		// A header with no name=value pair gives null rather than an empty map.
		assertNull(MethodTools.getCookieMap("HttpOnly"));
	}

	@Test
	public void shareQueryAfterMarker() {
		// Only the query after the "=isClicked&" marker is split into pairs.
		HashMap<String, String> map = MethodTools.getShareRedBagDataMap(
				"http://h/a?shareRedBag=isClicked&sendImageUrl=http://h/i.png&sendTitle=%E7%BA%A2&sendDesc=d&gotoOauthUrl=http://h/o",
				"=isClicked&");
		assertEquals("http://h/i.png", map.get("sendImageUrl"));
		// Values are kept as sent and not URL-decoded.
		assertEquals("%E7%BA%A2", map.get("sendTitle"));
		assertEquals("d", map.get("sendDesc"));
		assertEquals("http://h/o", map.get("gotoOauthUrl"));
	}
}
