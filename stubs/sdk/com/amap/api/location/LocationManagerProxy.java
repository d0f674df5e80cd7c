package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the AMap location SDK's LocationManagerProxy (old 1.x API), a location device.
 * It has no radio to ask: after requestLocationData it reports one network fix on the main
 * looper, whose city is the Java system property shop.location.city (default 北京市).
 */
public class LocationManagerProxy {

	public static final String CITY_PROPERTY = "shop.location.city";
	public static final String DEFAULT_CITY = "北京市";

	private static LocationManagerProxy instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/** Only network fixes are made here, with or without GPS. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(final String provider, long minTime,
			float minDistance, final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					String city = System.getProperty(CITY_PROPERTY, DEFAULT_CITY);
					listener.onLocationChanged(new AMapLocation(provider, city, 0));
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
