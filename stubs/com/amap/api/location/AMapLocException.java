/*
 * Stand-in for the AMap location SDK's AMapLocException, the error object of an AMapLocation
 * (the app only reads its code). Not thrown, so not an exception here.
 */
package com.amap.api.location;

public class AMapLocException {

	/** The device has no last known location. */
	public static final int ERROR_CODE_NO_FIX = 1;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
