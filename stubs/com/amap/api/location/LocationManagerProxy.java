/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: the device is the host's
 * android.location.LocationManager, whose last known fix (GPS provider, else network) is handed
 * to the listener on the main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private LocationManager locationManager;

	private LocationManagerProxy() {
	}

	/** The device is looked up from the caller's context each time: a new host has a new one. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		instance.locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		return instance;
	}

	/**
	 * One answer per request: the last known fix with error code 0, or, with no fix, an
	 * AMapLocation carrying a non-zero code. Provider name, interval and distance are not used.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Location fix = lastKnown(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		final AMapLocation location = fix != null ? new AMapLocation(fix)
				: new AMapLocation(provider, AMapLocException.ERROR_CODE_NO_FIX);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}

	private Location lastKnown(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// no location permission: no fix
			return null;
		}
	}
}
