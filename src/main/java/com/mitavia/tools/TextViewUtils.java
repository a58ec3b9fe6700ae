/*
 * Formats a money amount as a whole number of 元 split into 亿 and 万 groups. It then styles the text
 * with unit characters at half size and the whole string in orange.
 */
package com.mitavia.tools;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * @ClassName TextViewUtils
 * 
 */
public class TextViewUtils {
	/**添加面值时拼接文字*/
	public static SpannableString getFormatString(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		String str = getFormatStr(data);
		SpannableString msp = new SpannableString(str);
		// A start of -1 makes the first group begin at index 0, since setStringSpan spans from
		// start + 1.
		int start = -1;
		int end = 0;
		// 添加亿
		if (str.contains("亿")) {
			end = str.indexOf("亿");
			setStringSpan(msp, start, end);
			start = end;
		}
		// 添加万
		if (str.contains("万")) {
			end = str.indexOf("万");
			setStringSpan(msp, start, end);
			start = end;
		}
		// 添加元
		end = str.length() - 1;
		// Worked example for 1万2345元: the 万 step covered 1 at full size and 万 at half size; here
		// end is 6, so 2345 spans indexes 2 to 6 at full size and 元 at index 6 at half size.
		setStringSpan(msp, start, end);
		// 设置颜色
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F00")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	private static void setStringSpan(SpannableString msp, int start, int end) {
		msp.setSpan(new RelativeSizeSpan(1), start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new RelativeSizeSpan(0.5f), end,end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	

	/**加万或亿*/
	public static String getFormatStr(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Non-numeric input throws NumberFormatException. The value is rounded to the nearest
		// whole 元, so 123456789.6 becomes 123456790 and then 1亿2345万6790元.
		double money = Double.parseDouble(str);
		long moneynum = Math.round(money);
		String jinE = moneynum + "";
		int monlent = jinE.length();
		if (monlent > 8) {
			String index1 = jinE.substring(0, monlent - 8);
			String index2 = jinE.substring(monlent - 8, monlent - 4);
			String index3 = jinE.substring(monlent - 4);
			jinE = index1 + "亿" + index2 + "万" + index3 + "元";
		} else if (monlent > 4) {
			String index1 = jinE.substring(0, monlent - 4);
			String index2 = jinE.substring(monlent - 4);
			jinE = index1 + "万" + index2 + "元";
		} else {
			jinE += "元";
		}

		return jinE;
	}

}
