/*
 * Keeps a running text log in the mitavia preferences under StatisticsMessage, appending each new
 * message with no separator; both methods are private to this class.
 */
package com.mitavia.tools;

import android.content.Context;

/**
 * 界面统计信息的保存与读取
 */
public class StatisticsUtil{
	private String messageString;

	/**
	 * 追加界面信息
	 */

	private void addActivityMessage(Context context,String newMessage) {
		messageString=SharedPreferencesUtil.getString(context, "mitavia", "StatisticsMessage", "");
		SharedPreferencesUtil.setString(context, "mitavia", "StatisticsMessage", messageString+newMessage);
	}
	
	private String readActivityMessage(Context context) {
		messageString=SharedPreferencesUtil.getString(context, "mitavia", "StatisticsMessage", "");
		return messageString;
	}

	
}
