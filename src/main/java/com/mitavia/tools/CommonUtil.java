package com.mitavia.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time as text, for the "last updated" label of the pull-to-refresh lists.
 */
public class CommonUtil {

	public static String getStringDate() {
		// A new format on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
