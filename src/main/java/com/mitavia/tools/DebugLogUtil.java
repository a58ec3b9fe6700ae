/*
 * Wrappers around android.util.Log that print only while the static DEBUG flag is on, with each
 * message wrapped in one fixed prefix. The flag is false until setDebug(true) is called.
 */
package com.mitavia.tools;

import android.util.Log;

/**
 * 日志打印
 */
public class DebugLogUtil {
	
	
	public static final String TAG = "DEMO_UNIVERSAL";

	public static boolean DEBUG;

	static {
		DEBUG = false;
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.format("示例应用: === %s === ", msg));
		}
	}
	
	public static void setDebug(boolean isDebug){
		DEBUG = isDebug;
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, String.format("示例应用: === %s === ", msg));
		}
	}
	/**
	 * The TAG parameter shadows the class constant, so this overload logs under the caller's tag.
	 */
	public static void e(String TAG, String msg) {
		if (DEBUG) {
			Log.e(TAG, String.format("示例应用: === %s === ", msg));
		}
	}
}
