// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK's registration with the app id.
// There is no cloud service to register with, so every parameter is accepted.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	/** null until createUtility has run. */
	public static SpeechUtility getUtility() {
		return utility;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}
}
