// Stand-in for the iFlytek speech SDK's VoiceWakeuper (local wake-word engine).
// While it listens and the microphone (SpeechRecognizer.hear) hears WAKE_WORD, it takes that
// phrase and posts onResult to the main looper. It keeps listening afterwards, as with the
// keep_alive the app sets.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {

	/** 唤醒词 */
	public static final String WAKE_WORD = "叮当叮当";

	// Like the SDK, there is one wakeuper until it is destroyed.
	private static VoiceWakeuper wakeuper;

	private WakeuperListener mListener;
	private Map<String, String> params = new HashMap<String, String>();

	public static VoiceWakeuper createWakeuper(Context context, InitListener listener) {
		if (wakeuper == null) {
			wakeuper = new VoiceWakeuper();
		}
		if (listener != null) {
			listener.onInit(ErrorCode.SUCCESS);
		}
		return wakeuper;
	}

	/** null once destroyed. */
	public static VoiceWakeuper getWakeuper() {
		return wakeuper;
	}

	/** ("params", null) clears the parameters. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(WakeuperListener listener) {
		mListener = listener;
		SpeechRecognizer.deliver();
		return ErrorCode.SUCCESS;
	}

	public void stopListening() {
		mListener = null;
	}

	public boolean isListening() {
		return mListener != null;
	}

	public void destroy() {
		stopListening();
		if (wakeuper == this) {
			wakeuper = null;
		}
	}

	/** The microphone offers the wake word; false when no wakeuper listens. */
	static boolean wake(String phrase) {
		final VoiceWakeuper w = wakeuper;
		if (w == null || w.mListener == null) {
			return false;
		}
		final WakeuperListener l = w.mListener;
		// Keyword 0 is the wake word; a typed phrase matches fully. The end point assumes about
		// 250 ms a syllable.
		final WakeuperResult result = new WakeuperResult("{\"sst\":\""
				+ (w.params.containsKey("sst") ? w.params.get("sst") : "wakeup")
				+ "\",\"id\":0,\"score\":100,\"bos\":0,\"eos\":"
				+ phrase.length() * 250 + "}");
		// A stopped or destroyed wakeuper gets nothing.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (wakeuper == w && w.mListener == l) {
				l.onResult(result);
			}
		});
		return true;
	}
}
