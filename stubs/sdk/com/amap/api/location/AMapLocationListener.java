package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK's listener (old 1.x API): an Android LocationListener that
 * also receives AMap fixes.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
