package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix (old 1.x API): a Location with the city it lies in
 * and an error code (0 for a good fix).
 */
public class AMapLocation extends Location {

	private final String city;
	private final AMapLocException exception;

	public AMapLocation(String provider, String city, int errorCode) {
		super(provider);
		this.city = city;
		this.exception = new AMapLocException(errorCode);
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
