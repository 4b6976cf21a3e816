// Stand-in for the iFlytek speech SDK's WakeuperListener (the older form: no onVolumeChanged).
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {

	void onResult(WakeuperResult result);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onEvent(int eventType, int isLast, int arg2, Bundle obj);
}
