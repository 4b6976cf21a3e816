/*
 * Stand-in for the AMap navigation SDK's AMapNaviViewListener (the navigation view's buttons):
 * exactly the callbacks the app overrides. No view exists to call them.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

	void onNaviSetting();

	void onNaviCancel();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean isLock);
}
