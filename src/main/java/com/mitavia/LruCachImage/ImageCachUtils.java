/*
 * Turns an image URL into a disk cache key and copies a downloaded image into a cache editor's
 * stream. The key is the lowercase hex MD5 of the URL's UTF-8 bytes, or the hashCode text if
 * hashing fails. The download returns true only after the whole body is written.
 */
package com.mitavia.LruCachImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 图片缓存工具：缓存key（URL的MD5）和下载图片写入磁盘缓存
 */
public class ImageCachUtils {

	public static String getStringByMD5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
				// exactly two hex digits; for example, byte -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * 下载url的内容写入outputStream，完整写完返回true
	 */
	public static boolean getBitmapFromNetWorkAndSaveToDiskLruCache(String imageUrl,
			OutputStream outputStream) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			in = connection.getInputStream();
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
				// The given stream is closed here whether the copy succeeded or not, so the caller
				// must not write to it afterwards.
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
