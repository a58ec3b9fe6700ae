/*
 * Two-level image cache kept as one process-wide instance. The first level is an in-memory
 * LruCache keyed by URL and limited by bitmap bytes. The second is a DiskLruCache in the "bitmap"
 * folder of the app cache directory, keyed by the caller's key and capped at 20 MB. Callers use
 * the disk level through snapshots and editors and flush it themselves.
 */
package com.mitavia.LruCachImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * 图片两级缓存：内存LruCache（按URL）和磁盘DiskLruCache（按URL的MD5）
 */
public class LruCacheImageLoader {

	private static final long DISK_CACHE_SIZE = 20 * 1024 * 1024;
	private static LruCacheImageLoader instance;
	private LruCache<String, Bitmap> mLruCache;
	private DiskLruCache mDiskLruCache;

	private LruCacheImageLoader(Context context) {
		// 内存缓存占应用最大内存的1/8
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counting each entry by its byte size turns the limit into a byte budget; with a
				// 64 MB heap, the cache holds up to 8 MB of bitmaps.
				return bitmap.getByteCount();
			}
		};
		try {
			mDiskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "bitmap"), 1, 1, DISK_CACHE_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static LruCacheImageLoader getLruCacheImageLoaderInstance(Context context) {
		// The instance is created lazily without locking, and it keeps the application context
		// rather than the caller's context.
		if (instance == null) {
			instance = new LruCacheImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public Bitmap getBitmapFromLruCache(String key) {
		return mLruCache.get(key);
	}

	public void addBitmapToLruCache(String key, Bitmap bitmap) {
		mLruCache.put(key, bitmap);
	}

	public DiskLruCache.Snapshot getSnapShotByKey(String key) {
		try {
			return mDiskLruCache.get(key);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public DiskLruCache.Editor getEditorByKey(String key) throws IOException {
		return mDiskLruCache.edit(key);
	}

	public void flushDiskLruCache() throws IOException {
		mDiskLruCache.flush();
	}
}
