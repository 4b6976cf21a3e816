/*
 * Stand-in for the AMap navigation SDK's AMapNaviInfo, named only as a callback parameter type.
 */
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
