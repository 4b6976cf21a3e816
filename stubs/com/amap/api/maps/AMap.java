/*
 * Stand-in for the AMap maps SDK's AMap: only its map-click listener interface, which BaseActivity
 * implements. No map is rendered.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMap {

	private AMap() {
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}
}
