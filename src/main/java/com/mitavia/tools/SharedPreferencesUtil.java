/*
 * One-call read, write and delete helpers over named private SharedPreferences files, each opening
 * the file named by name afresh on every call. Setters write with commit, which blocks until the
 * value is on disk, so a getter called right after sees it. Getters return the passed default when
 * the key is absent.
 */
package com.mitavia.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	public static void setBoolean(Context context, String name, String key,
			boolean value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
		// Logs key and value only while DebugLogUtil debugging is on.
		DebugLogUtil.d("xxm", "保存的值 key: " + key + " value: " + value);
	}

	public static boolean getBoolean(Context context, String name, String key,
			boolean value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		DebugLogUtil.d("xxm",
				"读取的值" + mSharedPreferences.getBoolean(key, value));
		// The value is read twice, once for the log and once to return; a key holding a
		// non-boolean makes either read throw ClassCastException.
		return mSharedPreferences.getBoolean(key, value);
	}

	public static void setString(Context context, String name, String key,
			String value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public static String getString(Context context, String name, String key,
			String value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Reading a key stored under another type throws ClassCastException, as with every getter
		// here.
		return mSharedPreferences.getString(key, value);
	}

	public static void setInt(Context context, String name, String key,
			int value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public static int getInt(Context context, String name, String key, int value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		return mSharedPreferences.getInt(key, value);
	}

	public static void setLong(Context context, String name, String key,
			long value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public static long getLong(Context context, String name, String key,
			long value) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		return mSharedPreferences.getLong(key, value);
	}

	/**
	 * The annotation only silences a lint warning; commit is still called below.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void clear(Context context, String name) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// Removes every key in this named file and leaves other files untouched.
		mEditor.clear();
		mEditor.commit();
	}

	public static void remove(Context context, String name, String key) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// Removing an absent key is harmless; later getters return their default.
		mEditor.remove(key);
		mEditor.commit();
	}
	
	
	
	
	

}
