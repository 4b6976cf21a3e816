// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (cloud text to speech).
// startSpeaking "speaks" by printing "[TTS] <text>" to System.out and logging it under the tag
// TTS, then posts onSpeakBegin and onCompleted(null) to the main looper. A stopped or destroyed
// utterance does not complete; a paused one completes after resumeSpeaking. The parameters it
// speaks with (voice, speed, volume, pitch, stream) are logged under the tag TTS.param, and printed
// as "[TTS.param] <parameters>" when they differ from the last utterance's.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private SynthesizerListener mListener;
	// The utterance in progress, null when none.
	private Object current;
	private boolean paused;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private static String lastParams = "";

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		if (listener != null) {
			listener.onInit(ErrorCode.SUCCESS);
		}
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		System.out.println("[TTS] " + text);
		Log.i("TTS", text);
		String used = params.toString();
		Log.i("TTS.param", used);
		if (!used.equals(lastParams)) {
			lastParams = used;
			System.out.println("[TTS.param] " + used);
		}
		final Object u = new Object();
		current = u;
		paused = false;
		mListener = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (current == u) {
				mListener.onSpeakBegin();
			}
		});
		post(u);
		return ErrorCode.SUCCESS;
	}

	// Completes utterance u later unless it is stopped, replaced or paused by then.
	private void post(final Object u) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (current == u && !paused) {
				current = null;
				mListener.onCompleted(null);
			}
		});
	}

	public void stopSpeaking() {
		current = null;
		paused = false;
	}

	public void pauseSpeaking() {
		paused = current != null;
	}

	public void resumeSpeaking() {
		if (current != null && paused) {
			paused = false;
			post(current);
		}
	}

	/** True from startSpeaking until completed or stopped, also while paused. */
	public boolean isSpeaking() {
		return current != null;
	}

	public void destroy() {
		stopSpeaking();
	}
}
