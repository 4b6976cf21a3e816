/*
 * Tests the wake word and the recognizer behind IATController. The first test checks that home
 * listens after its greeting, that the speech button stops listening and the wake word starts it
 * again, and that with another app in front the wake word brings up a new MainActivity. The second
 * checks that a kept controller can still listen after destroy. It also checks that, for both that
 * controller and MyRecListener, an error drops the words heard before it.
 */
package com.ixderex.app.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.ixderex.app.JobBase;
import com.ixderex.app.R;
import com.ixderex.app.activity.MainActivity;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.activity.SettingsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wake word. */
public class IVWControllerTest extends JobBase {

	/**
	 * Listening is read from the static IATController.iatManager; a null manager counts as not
	 * listening.
	 */
	private static boolean listening() {
		return IATController.iatManager != null && IATController.iatManager.isListening();
	}

	@Test
	public void wakeWordListensOnTheVoiceScreenAndBringsTheAppBack() {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		assertTrue(host.waitSpoken(main.getString(R.string.main_0), 10000));
		assertTrue(host.waitFor(IVWControllerTest::listening, 10000));
		// the speech button stops listening; the wake word starts it again on the home screen
		main.findViewById(R.id.cb_speech).performClick();
		assertTrue(host.waitFor(() -> !listening(), 10000));
		host.say(VoiceWakeuper.WAKE_WORD);
		assertTrue(host.waitFor(IVWControllerTest::listening, 10000));
		host.say("设置");
		assertNotNull(host.front(SettingsActivity.class));

		// another app in front: the wake word brings back the last voice screen
		host.reportFront(new ComponentName("other.pkg", "other.pkg.Home"));
		host.say(VoiceWakeuper.WAKE_WORD);
		MainActivity back = host.front(MainActivity.class);
		assertNotNull(back);
		assertNotSame(main, back);
	}

	private static RecognizerResult words(String w) {
		// Builds a recognizer result holding the single word w in the ws/cw/w JSON shape.
		return new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"" + w + "\"}]}]}");
	}

	@Test
	public void keptRecognizerListensAfterDestroyAndAnErrorDropsPartialWords() {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		List<String> heard = new ArrayList<>();
		MyRecCallback cb = new MyRecCallback() {
			@Override public void success(String s) { heard.add(s); }
			@Override public void beginOfSpeech() {}
			@Override public void fail(String e) {}
			@Override public void endOfSpeech() {}
			@Override public void event() {}
		};
		// An instance with no callback is made and destroyed first. The one taken with cb is then
		// destroyed as well, and it must still start listening afterwards.
		IATController.getInstance(main, null, null).destroy(R.id.cb_speech);
		IATController kept = IATController.getInstance(main, cb, null);
		kept.destroy(R.id.cb_speech);
		kept.startListening();
		assertTrue(kept.isListening());

		for (RecognizerListener l : new RecognizerListener[] {kept, new MyRecListener(cb, main)}) {
			l.onResult(words("今天"), false);
			l.onError(new SpeechError(10118, "您好像没有说话哦"));
			l.onResult(words("新闻"), true);
		}
		// Each listener gets 今天 as a partial result, then error 10118, then 新闻 as the last result.
		// success is called only with 新闻, once per listener, so the partial word before the error
		// never comes through.
		assertEquals(Arrays.asList("新闻", "新闻"), heard);
	}
}
