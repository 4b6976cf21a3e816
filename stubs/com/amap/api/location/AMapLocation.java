/*
 * Stand-in for the AMap location SDK's AMapLocation: an android Location with the SDK's error
 * object (code 0 for a usable fix).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapLocException exception;

	/** A usable fix, copied from the host's location. */
	public AMapLocation(Location fix) {
		super(fix);
		exception = new AMapLocException(0);
	}

	/** No fix: only the error code means anything. */
	public AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
