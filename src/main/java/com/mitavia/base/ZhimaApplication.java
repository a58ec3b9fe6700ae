/*
 * Application object that holds the logged-in member's info and the device location. onCreate
 * creates a LocationClient. Its start method runs a one-off lookup on a new thread: it picks the
 * newest last-known fix across enabled providers, reverse-geocodes the first address line when a
 * Geocoder exists, then writes latitude, longitude and address. Those fields are volatile, so
 * other threads see the values once they are written. They stay null until a lookup finds a fix.
 */
package com.mitavia.base;

import java.io.IOException;
import java.util.List;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.DebugLogUtil;

/**
 * The application: the logged-in member's info and the device location the update check sends.
 */
public class ZhimaApplication extends Application {

	public LocationClient mLocationClient;
	public volatile String latitude;
	public volatile String longitude;
	public volatile String address;
	private memberInfoBean memberInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient();
	}

	public memberInfoBean getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(memberInfoBean memberInfo) {
		this.memberInfo = memberInfo;
	}

	/** On a background thread: the newest last known location and its Geocoder address. */
	public class LocationClient {

		public void start() {
			new Thread() {
				@Override
				public void run() {
					locate();
				}
			}.start();
		}

		private void locate() {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			try {
				for (String provider : manager.getProviders(true)) {
					Location location = manager.getLastKnownLocation(provider);
					// The newest fix wins by timestamp; for example, a network fix taken at time
					// 2000 replaces a GPS fix taken at 1000.
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			} catch (SecurityException e) {
				// The user has not granted the location permission.
				DebugLogUtil.d("Hammer", "定位无权限");
				return;
			}
			if (best == null) {
				return;
			}
			// The address defaults to empty, so a failed or missing geocode still records the
			// coordinates.
			String text = "";
			if (Geocoder.isPresent()) {
				try {
					List<Address> list = new Geocoder(ZhimaApplication.this).getFromLocation(
							best.getLatitude(), best.getLongitude(), 1);
					if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
						text = list.get(0).getAddressLine(0);
					}
				} catch (IOException e) {
					DebugLogUtil.d("Hammer", "地址解析失败");
				}
			}
			latitude = String.valueOf(best.getLatitude());
			longitude = String.valueOf(best.getLongitude());
			address = text;
		}
	}
}
