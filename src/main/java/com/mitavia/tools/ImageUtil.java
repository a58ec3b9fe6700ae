/*
 * Downloads an image over HTTP and decodes it into a Bitmap. It sends a stored session cookie and
 * saves any cookie the server returns to shared preferences.
 */
package com.mitavia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理工具类
 * @ClassName ImageUtil
 * 
 */
public class ImageUtil {
	public static String imageCookie = "";
	public static String userCookie = "";
	/**
	 * 根据图片地址获得bitmap
	 * 
	 * @param imageUrl
	 * @return Bitmap
	 */
	public static Bitmap getUrlImage(Context context, String imageUrl) {
		Bitmap img = null;
		CookieSyncManager.createInstance(context);
		// userCookie must be loaded before getCookie runs, since getCookie falls back to it.
		userCookie=SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		DebugLogUtil.d("xxm2", "请求图片userCookie"+(TextUtils.isEmpty(userCookie) ? "" : "***"));
		try {
			URL picurl = new URL(imageUrl);
			// 获取连接
			HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
			conn.setRequestProperty("cookie", getCookie(context));
			conn.setConnectTimeout(6000);// 设置超时间为6秒
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			conn.connect();
			// 保存Set-Cookie，把会话保存
			imageCookie = conn.getHeaderField("Set-Cookie");
			if (!TextUtils.isEmpty(imageCookie)) {
				SharedPreferencesUtil.setString(context, "mitavia",
						"islogin", imageCookie);
			}
			// 获取输入流
			InputStream is = conn.getInputStream();
			// 将流转换为bitmap对象
			img = BitmapFactory.decodeStream(is);
			// 关闭流
			is.close();
		} catch (Exception e) {
			// 如果失败返回null
			e.printStackTrace();
		}
		// The result is null when the URL is malformed, the connection fails or the data cannot be
		// decoded; exceptions are caught above.
		return img;
	}

	static String getCookie(Context context) {
		String cookie;
		CookieManager manager;
		manager = CookieManager.getInstance();
		// The literal "cookie" is used as the lookup URL; with nothing stored there, the
		// preference cookie is used and handed to the manager under the same key.
		cookie = manager.getCookie("cookie");
		if (cookie == null) {
			cookie =userCookie;
			manager.setCookie("cookie", cookie);
		}
		return cookie;
	}

}
