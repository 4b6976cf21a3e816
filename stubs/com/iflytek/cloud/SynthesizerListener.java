// Stand-in for the iFlytek speech SDK's SynthesizerListener.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

	void onSpeakPaused();

	void onSpeakResumed();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onSpeakBegin();

	/** error is null when the utterance ended normally. */
	void onCompleted(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
