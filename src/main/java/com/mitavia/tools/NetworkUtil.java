package com.mitavia.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks; a null Context (a fragment not yet attached) counts as no network.
 */
public class NetworkUtil {

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which the checks below treat as false.
		return manager.getActiveNetworkInfo();
	}

	/** A network is available. */
	public static boolean isNetwork(Context context) {
		NetworkInfo info = activeInfo(context);
		// Available means a connection can be set up, not that it is up; isConnected checks that.
		return info != null && info.isAvailable();
	}

	/** A network is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** The connected network is Wi-Fi. */
	public static boolean isWifiContected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
