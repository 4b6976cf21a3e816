/*
 * Stand-in for the AMap navigation SDK's AMapNaviLocation, named only as a callback parameter type.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
