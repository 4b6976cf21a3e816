/*
 * Stand-in for the AMap maps SDK's LatLng, named only as the parameter of onMapClick.
 */
package com.amap.api.maps.model;

public class LatLng {
}
