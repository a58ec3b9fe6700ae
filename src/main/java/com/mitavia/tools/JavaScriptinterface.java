/*
 * Opens ContentActivity with a start tab chosen by the tag passed to the constructor, by setting
 * the static ContentActivity.selectid before the launch.
 */
package com.mitavia.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mitavia.activity.ContentActivity;

/**
 * 与js方法交互时使用
 * 
 */
public class JavaScriptinterface {
	private Context mContext;
	Activity activity;
	int tag;
	private int tagToHome = 1;
	private int tagToMyzhima = 2;
	private int tagToShareHongbao = 3;
	private String shareUrl;
	public JavaScriptinterface(Context c, int tag) {
		mContext = c;
		// The Context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		activity = (Activity) mContext;
		this.tag = tag;
	}
	
	/**
	 * Tag 1 selects tab 0 and tag 2 selects tab 2; any other tag, 3 included, launches nothing.
	 */
	public void toIntent() {
		if (tag == tagToHome) {
			ContentActivity.selectid = 0;
			Intent intent = new Intent();
			intent.setClass(mContext, ContentActivity.class);
			activity.startActivity(intent);
		} else if (tag == tagToMyzhima) {
			ContentActivity.selectid = 2;
			Intent intent = new Intent();
			intent.setClass(mContext, ContentActivity.class);
			activity.startActivity(intent);
		}
	}
	
}
