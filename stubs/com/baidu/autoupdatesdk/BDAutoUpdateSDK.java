// Stand-in for Baidu's auto-update SDK, an app-store service that would look for a newer build
// and install it silently. There is no store here: it finds no update and does nothing else.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void silenceUpdateAction(Context context) {
		// 没有新版本
	}
}
