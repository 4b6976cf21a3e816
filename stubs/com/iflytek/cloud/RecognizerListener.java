// Stand-in for the iFlytek speech SDK's RecognizerListener (the older form: onVolumeChanged(int)).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onVolumeChanged(int volume);

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
