/*
 * Stand-in for the AMap navigation SDK's NaviInfo, named only as a callback parameter type.
 */
package com.amap.api.navi.model;

public class NaviInfo {
}
