/*
 * Gets the device's city once from the AMap location service and saves it with WFSP under the
 * "position" key. The single instance starts location requests when it is built, and the first
 * successful callback stores the city, then unregisters and destroys the proxy.
 */
package com.jaltetro.shop;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import whb.framework.util.WFSP;

public class BaseLocation implements AMapLocationListener {

    private static BaseLocation location = null;
    private LocationManagerProxy mLocationManagerProxy;
    private BaseApplication application = BaseApplication.getInstance();


    private BaseLocation() {
        init();
    }

    public static BaseLocation getInstance() {
        // The first call builds the instance, which starts requests at once.
        if (location == null) {
            location = new BaseLocation();
        }
        return location;
    }

    private void init() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(application
                .getApplicationContext());
        // With GPS disabled, only the "lbs" provider is used; 2000 and 3 are the minimum time and
        // distance between updates.
        mLocationManagerProxy.setGpsEnable(false);
        mLocationManagerProxy.requestLocationData(
                "lbs", 2000, 3, this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Failed results are ignored, so updates keep arriving until one succeeds.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            String city = amapLocation.getCity();
            WFSP.set(BaseApplication.getInstance(), "position", city);
            OnSuccess();
        }
    }

    /*
     * Stops location updates once the city has been stored.
     */
    private void OnSuccess() {
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
    }

    /**
     * Results arrive only through the AMapLocation overload; this platform overload does nothing.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

}
