// Stand-in for the iFlytek speech SDK's SpeechRecognizer (cloud dictation).
// The microphone is a queue of heard phrases: hear(phrase), the stand-in's one addition, adds one
// (the start feeds it typed lines, tests call it). A listening recognizer takes the next phrase
// that is not the wake word and answers on the main looper with onBeginOfSpeech, onEndOfSpeech and
// onResult in the SDK's dictation JSON, then stops listening. Phrases nobody listens for wait.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedList;

public class SpeechRecognizer {

	// 麦克风听到、还没人接收的话
	private static final LinkedList<String> heard = new LinkedList<String>();

	// Like the SDK, there is one recognizer until it is destroyed.
	private static SpeechRecognizer recognizer;

	private RecognizerListener mListener;
	// The listening session: set by startListening, cleared by cancel, destroy and before onResult.
	private Object session;
	// Listening and no phrase taken yet.
	private boolean waiting;

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		if (recognizer == null) {
			recognizer = new SpeechRecognizer();
		}
		if (listener != null) {
			listener.onInit(ErrorCode.SUCCESS);
		}
		return recognizer;
	}

	/** The microphone hears a phrase; it is handed on from the main looper. */
	public static void hear(final String phrase) {
		new Handler(Looper.getMainLooper()).post(() -> {
			heard.add(phrase);
			deliver();
		});
	}

	/** Hands each waiting phrase to whoever listens for it; the rest keep waiting in order. */
	static void deliver() {
		for (Iterator<String> it = heard.iterator(); it.hasNext();) {
			String phrase = it.next();
			if ((phrase.equals(VoiceWakeuper.WAKE_WORD) && VoiceWakeuper.wake(phrase))
					|| (recognizer != null && recognizer.take(phrase))) {
				it.remove();
			}
		}
	}

	private boolean take(String phrase) {
		if (!waiting) {
			return false;
		}
		waiting = false;
		final Object s = session;
		final RecognizerListener l = mListener;
		final RecognizerResult result = new RecognizerResult(
				"{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0.0,\"w\":"
						+ JSONObject.quote(phrase) + "}]}]}");
		// A cancelled or destroyed session gets nothing more.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (session != s) {
				return;
			}
			l.onBeginOfSpeech();
			if (session != s) {
				return;
			}
			l.onEndOfSpeech();
			if (session != s) {
				return;
			}
			session = null;
			l.onResult(result, true);
		});
		return true;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(RecognizerListener listener) {
		mListener = listener;
		session = new Object();
		waiting = true;
		deliver();
		return ErrorCode.SUCCESS;
	}

	public boolean isListening() {
		return session != null;
	}

	public void cancel() {
		session = null;
		waiting = false;
	}

	public void destroy() {
		cancel();
		if (recognizer == this) {
			recognizer = null;
		}
	}
}
