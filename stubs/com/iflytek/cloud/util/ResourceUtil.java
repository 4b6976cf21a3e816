// Stand-in for the iFlytek speech SDK's ResourceUtil: names where an engine resource lies.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

	public enum RESOURCE_TYPE {
		assets
	}

	/** The resource's path under its root, e.g. "assets/ivw/<app_id>.jet". */
	public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
		return type.name() + "/" + path;
	}
}
