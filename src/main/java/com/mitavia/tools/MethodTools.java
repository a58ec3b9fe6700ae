package com.mitavia.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.content.Context;

import com.mitavia.data.StaticData;

/**
 * Static helpers: date and money text, input checks, the session cookie and the gesture-lock timeout.
 */
public class MethodTools {

	/** Current time in milliseconds. */
	public static long getNowTime() {
		return System.currentTimeMillis();
	}

	/** True when the app left the foreground more than two minutes ago (BaseActivity stores the time). */
	public static boolean isGreaterTwoMinute(Context context) {
		long leaveTime = SharedPreferencesUtil.getLong(context, "mitavia", StaticData.NOWTIME, 0L);
		// A stored 0 means no leave time was saved, which never counts as timed out.
		return leaveTime != 0 && getNowTime() - leaveTime > StaticData.twoMinute;
	}

	/** The pairs of a raw Set-Cookie text, name to value; null when it holds no pair. */
	public static HashMap<String, String> getCookieMap(String cookie) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The cookie must not be null. Example: "sid=ab; Path=/; HttpOnly" gives sid and Path;
		// HttpOnly has no = and is dropped.
		for (String part : cookie.split(";")) {
			String item = part.trim();
			int eq = item.indexOf('=');
			// eq > 0 also drops parts that start with =, as they have no name.
			if (eq > 0) {
				// Only the first = splits, so a value keeps any further ones; a later pair with
				// the same name replaces an earlier one.
				map.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
			}
		}
		return map.isEmpty() ? null : map;
	}

	/** True when the cookie's Expires attribute lies in the past; a cookie without one never expires. */
	public static boolean isExpired(HashMap<String, String> cookieMap) {
		for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
			if ("expires".equalsIgnoreCase(entry.getKey())) {
				// The two common Expires forms, one with spaces and one with dashes in the date.
				String[] patterns = { "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz" };
				for (String pattern : patterns) {
					try {
						// Locale.US so English day and month names parse on any device.
						Date date = new SimpleDateFormat(pattern, Locale.US).parse(entry.getValue());
						// The first pattern that parses decides; if neither parses, the cookie
						// counts as not expired.
						return date.getTime() < getNowTime();
					} catch (ParseException e) {
						DebugLogUtil.d("xxm", "cookie Expires " + entry.getValue());
					}
				}
			}
		}
		return false;
	}

	public static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		// Both times are read in the device's time zone; comparing year and day of year also
		// handles month boundaries.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** Milliseconds to date and time; callers that need one line remove the space. */
	public static String date(long millis) {
		return format(millis, "yyyy年MM月dd日 HH:mm");
	}

	/** Seconds to date and time. */
	public static String dateTimeFromSeconds(long seconds) {
		// Multiplied as a long, so large second counts do not overflow.
		return format(seconds * 1000, "yyyy-MM-dd HH:mm");
	}

	/** Milliseconds to the date of a coupon's end. */
	public static String date3(long millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/** Milliseconds to the date of a repayment. */
	public static String date4(long millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/** Milliseconds to the end date and time of a coupon. */
	public static String dateTime(long millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	/** Milliseconds to the date alone, the time trimmed off. */
	public static String dateTrim(long millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/** Numeric text (also "1.0E7") as an amount with two decimals, rounded half up. */
	public static String getDecimalDegital(String number) {
		// Example: "1.0E7" gives 10000000.00 and "2.345" gives 2.35; text that is not numeric
		// throws NumberFormatException.
		return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Numeric text as an amount with two decimals, cut down, so a balance never shows more than it is. */
	public static String getDecimalFormat(String number) {
		// Example: "2.349" gives 2.34.
		return new BigDecimal(number).setScale(2, RoundingMode.DOWN).toPlainString();
	}

	public static boolean isHave(String[] ids, String id) {
		// Neither ids nor its items may be null.
		for (String item : ids) {
			if (item.equals(id)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean checkPhone(String phone) {
		// matches needs the whole text to fit, so spaces or a +86 prefix fail.
		return phone.matches("1[3-9]\\d{9}");
	}

	/** 6 to 16 letters and digits, with at least one of each. */
	public static boolean isPassword(String password) {
		// The lookaheads require a digit and a letter: abc123 passes, abcdef fails.
		return password.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}");
	}

	/** Digits only. */
	public static boolean isNumeric(String text) {
		// An empty text fails, as + needs at least one digit.
		return text.matches("\\d+");
	}

	public static boolean isEmailAdressFormat(String email) {
		// The last dot part must be two or more letters, and the domain parts may not hold an
		// underscore.
		return email.matches("[\\w.%+-]+@[A-Za-z\\d-]+(\\.[A-Za-z\\d-]+)*\\.[A-Za-z]{2,}");
	}

	/** An identity card number: 15 digits, or 17 digits and a digit or X. */
	public static boolean numberId(String id) {
		// A lowercase x also passes in the last place.
		return id.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	public static float clamp(float value, float min, float max) {
		// Assumes min <= max; if min is larger, min wins.
		return Math.max(min, Math.min(max, value));
	}

	/** The name=value pairs of the url after the marker; values are left encoded. */
	public static HashMap<String, String> getShareRedBagDataMap(String url, String marker) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A url without the marker gives an empty map, never null.
		int start = url.indexOf(marker);
		if (start < 0) {
			return map;
		}
		// Example: marker "?" and "a?id=7&n=x" give id=7 and n=x; pairs without = are skipped.
		for (String pair : url.substring(start + marker.length()).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
