package com.mitavia.tools;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and the image loader for avatars.
 */
public class VolleyUtil {

	private static VolleyUtil mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private BitmapCache mBitmapCache;

	private VolleyUtil(Context context) {
		// The application context, so the queue does not hold on to the first screen that asked.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so two threads asking at once cannot create two queues.
	 */
	public static synchronized VolleyUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyUtil(context);
		}
		return mInstance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getmImageLoader() {
		// Created on first use and again after release().
		if (mImageLoader == null) {
			mBitmapCache = new BitmapCache();
			mImageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		}
		return mImageLoader;
	}

	/** Frees the cached avatar bitmaps; the queue keeps running for other screens. */
	public void release() {
		if (mBitmapCache != null) {
			mBitmapCache.evictAll();
		}
		// Dropping both makes the next getmImageLoader build a fresh cache.
		mImageLoader = null;
		mBitmapCache = null;
	}
}
