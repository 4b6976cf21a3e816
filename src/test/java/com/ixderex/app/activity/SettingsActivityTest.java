/*
 * Drives the settings screen reached from home by saying 设置. It toggles wake-up twice and checks
 * the stored flag and VoiceWakeuper after each tap. It picks one item in each of three choice
 * dialogs and checks the saved code and the shown label. It opens each sub-screen row and comes
 * back, speaks a test sentence to find the chosen voice and stream in the last TTS.param log line,
 * and finally turns speech off. choose, open and back share one pattern: click, look at the screen
 * in front, assert.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.cloud.VoiceWakeuper;
import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Settings: switches, choice dialogs, rows to the sub-screens. */
public class SettingsActivityTest extends JobBase {

	@Test
	public void switchesAndChoicesSaveAtOnceAndRowsOpenTheirScreens() {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		host.say("设置");
		SettingsActivity settings = host.front(SettingsActivity.class);
		assertNotNull(settings);
		SharedPreferences prefs = host.app.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
		CheckBox speech = settings.findViewById(R.id.is_speech);
		// Both switches start checked, so the first tap on the wake-up row turns wake-up off and
		// the second turns it on again.
		assertTrue(speech.isChecked() && ((CheckBox) settings.findViewById(R.id.is_wake_up)).isChecked());

		settings.findViewById(R.id.rl_wake_up).performClick();
		assertFalse(prefs.getBoolean("pref_key_is_wake_up", true));
		assertNull(VoiceWakeuper.getWakeuper());
		settings.findViewById(R.id.rl_wake_up).performClick();
		assertTrue(prefs.getBoolean("pref_key_is_wake_up", false));
		// Turning wake-up back on must leave a wakeuper that is listening, not just the saved
		// flag.
		assertTrue(VoiceWakeuper.getWakeuper().isListening());

		// the three choice rows: code saved, label shown
		choose(settings, R.id.rl_voice_persen, 0);
		assertEquals("xiaoyan", prefs.getString("voice_name", null));
		assertEquals("女声（小燕）", text(settings, R.id.tv_voice_persen));
		choose(settings, R.id.rl_voice_dialect, 1);
		assertEquals("cantonese", prefs.getString("language", null));
		assertEquals("粤语", text(settings, R.id.tv_voice_dialect));
		choose(settings, R.id.rl_voice_stream, 4);
		// For the stream row, item 4 is saved as the string "4" while the label shows 闹铃.
		assertEquals("4", prefs.getString("stream_type", null));
		assertEquals("闹铃", text(settings, R.id.tv_voice_stream));

		open(settings, R.id.rl_voice_volume, SettingVolumeActivity.class);
		open(settings, R.id.rl_v_up, VUpActivity.class);
		open(settings, R.id.rl_feedback, FeedBackActivity.class);
		// the voice test speaks with the chosen voice and stream
		SpeechTestActivity test = (SpeechTestActivity) open(settings, R.id.rl_voice_test, SpeechTestActivity.class);
		TextView field = test.findViewById(R.id.et_test);
		field.setText("试音");
		((ViewGroup) field.getParent()).getChildAt(1).performClick(); // 朗读
		assertTrue(host.waitSpoken("试音", 5000));
		assertTrue(lastParams().contains("voice_name=xiaoyan") && lastParams().contains("stream_type=4"));
		back(test, settings);

		// speech off: saved, wake-up stopped, and home no longer speaks its prompt
		speech.performClick();
		assertFalse(prefs.getBoolean("pref_key_is_speech", true));
		// Turning speech off leaves the saved wake-up flag true, yet the wakeuper is gone, so
		// wake-up listening needs both switches on.
		assertTrue(prefs.getBoolean("pref_key_is_wake_up", false));
		assertNull(VoiceWakeuper.getWakeuper());
		int said = host.spoken().size();
		back(settings, main);
		// The condition is never true, so this only lets 500 ms pass, giving home time to speak a
		// prompt if it would; the spoken count must stay the same.
		host.waitFor(() -> false, 500);
		assertEquals(said, host.spoken().size());
	}

	private void choose(SettingsActivity settings, int row, int item) {
		settings.findViewById(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// After a click on an item the dialog must already be closed, so the choice is applied
		// without a separate confirm.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private Activity open(SettingsActivity settings, int row, Class<? extends Activity> screen) {
		settings.findViewById(row).performClick();
		Activity a = host.front(screen);
		assertNotNull(screen.getSimpleName(), a);
		// SpeechTestActivity is left open and returned, because the caller types and speaks on it
		// before going back itself.
		if (screen != SpeechTestActivity.class) back(a, settings);
		return a;
	}

	private void back(Activity from, Activity to) {
		from.findViewById(R.id.iv_back).performClick();
		assertTrue(host.waitFor(() -> host.front() == to, 5000));
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String lastParams() {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("TTS.param");
		return items.get(items.size() - 1).msg;
	}
}
