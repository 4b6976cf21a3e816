/*
 * Stand-in for the AMap navigation SDK's AMapNavi (the navigation engine, not rebuilt): a route
 * is the straight line from the first start point to the first end point; route results and
 * guidance are posted to the one registered listener on the main looper.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {

	/** 驾车策略：默认（速度优先） */
	public static final int DrivingDefault = 0;

	/** 实时导航 */
	public static final int GPSNaviMode = 1;
	/** 模拟导航 */
	public static final int EmulatorNaviMode = 2;

	/** 路径计算错误码：起点错误、终点错误 */
	public static final int ERROR_STARTPOINT = 3;
	public static final int ERROR_ENDPOINT = 6;

	/** 导航中每段播报的间隔与段数 */
	private static final long STEP_MILLIS = 3000;
	private static final int STEPS = 3;

	private static AMapNavi instance;

	// route answers and guidance use separate handlers, so stopNavi leaves a pending route answer
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Handler naviHandler = new Handler(Looper.getMainLooper());
	private AMapNaviListener listener;
	private NaviLatLng routeStart;
	private NaviLatLng routeEnd;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	/** One listener at a time; a newer screen's listener replaces the older one. */
	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	/** Only removes the listener if it is still the registered one. */
	public void removeAMapNaviListener(AMapNaviListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints, int strategy) {
		final NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
		final NaviLatLng end = to == null || to.isEmpty() ? null : to.get(0);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!valid(start)) {
					routeStart = null;
					routeEnd = null;
					if (listener != null) {
						listener.onCalculateRouteFailure(ERROR_STARTPOINT);
					}
				} else if (!valid(end)) {
					routeStart = null;
					routeEnd = null;
					if (listener != null) {
						listener.onCalculateRouteFailure(ERROR_ENDPOINT);
					}
				} else {
					routeStart = start;
					routeEnd = end;
					if (listener != null) {
						listener.onCalculateRouteSuccess();
					}
				}
			}
		});
		return true;
	}

	/**
	 * Starts guidance on the last calculated route: onStartNavi, then STEPS texts with the
	 * remaining distance, then arrival (GPS mode) or the end of the emulation. False when no
	 * route has been calculated.
	 */
	public boolean startNavi(final int mode) {
		if (routeStart == null || routeEnd == null) {
			return false;
		}
		final int distance = (int) Math.round(distance(routeStart, routeEnd));
		naviHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStartNavi(mode);
				}
			}
		});
		for (int i = 0; i < STEPS; i++) {
			final int left = distance * (STEPS - i) / STEPS;
			naviHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onGetNavigationText(1, "前方直行，距离目的地还有" + left + "米");
					}
				}
			}, i * STEP_MILLIS);
		}
		naviHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (mode == EmulatorNaviMode) {
					listener.onEndEmulatorNavi();
				} else {
					listener.onArriveDestination();
				}
			}
		}, STEPS * STEP_MILLIS);
		return true;
	}

	/** Stops guidance: the pending guidance steps are dropped. */
	public void stopNavi() {
		naviHandler.removeCallbacksAndMessages(null);
	}

	private static boolean valid(NaviLatLng p) {
		return p != null && p.getLatitude() >= -90 && p.getLatitude() <= 90
				&& p.getLongitude() >= -180 && p.getLongitude() <= 180
				&& !(p.getLatitude() == 0 && p.getLongitude() == 0);
	}

	/** Haversine distance in metres. */
	private static double distance(NaviLatLng a, NaviLatLng b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude()))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
