/*
 * Reaches the settings screen from home with the spoken command 设置, then opens the volume screen.
 * Moving the volume, speed and pitch bars must write "volume", "speed" and "pitch" as strings to
 * the com.iflytek.setting preferences and update the value labels at once. A test sentence is then
 * spoken, and the last TTS.param log line must carry all three values. Reopening the screen must
 * show the saved values, and the restore button must set all three to 50. back and text are small
 * helpers for the Back icon and for label text.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Volume, speed and pitch: saved as the bars move, used by the next speech, restored to 50. */
public class SettingVolumeActivityTest extends JobBase {

	@Test
	public void barsSaveAsTheyMoveAndRestoreSetsFifty() {
		host.launch(MainActivity.class);
		host.say("设置");
		SettingsActivity settings = host.front(SettingsActivity.class);
		assertNotNull(settings);
		SharedPreferences prefs = host.app.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);

		settings.findViewById(R.id.rl_voice_volume).performClick();
		SettingVolumeActivity volume = host.front(SettingVolumeActivity.class);
		assertNotNull(volume);
		SeekBar sbVolume = volume.findViewById(R.id.sb_voice_volume);
		// Before any change the volume bar stands at 50, the same value the restore button sets at
		// the end.
		assertEquals(50, sbVolume.getProgress());
		sbVolume.setProgress(80);
		((SeekBar) volume.findViewById(R.id.sb_voice_rate)).setProgress(30);
		// a key step on the pitch bar, as a user moves it
		SeekBar sbPitch = volume.findViewById(R.id.sb_voice_tone);
		sbPitch.requestFocus();
		// The bar gets focus first so the key event reaches it. One right-arrow step takes the
		// pitch from 50 to 55, as the asserts below expect "55".
		sbPitch.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("80", prefs.getString("volume", null));
		assertEquals("30", prefs.getString("speed", null));
		assertEquals("55", prefs.getString("pitch", null));
		assertEquals("80", text(volume, R.id.value_voice_volume));
		assertEquals("30", text(volume, R.id.value_voice_rate));
		assertEquals("55", text(volume, R.id.value_voice_tone));
		back(volume, settings);

		// the next speech takes them
		settings.findViewById(R.id.rl_voice_test).performClick();
		SpeechTestActivity test = host.front(SpeechTestActivity.class);
		TextView field = test.findViewById(R.id.et_test);
		field.setText("音量测试");
		((ViewGroup) field.getParent()).getChildAt(1).performClick(); // 朗读
		assertTrue(host.waitSpoken("音量测试", 5000));
		List<ShadowLog.LogItem> params = ShadowLog.getLogsForTag("TTS.param");
		// Only the newest TTS.param entry is read, which belongs to the sentence just spoken;
		// earlier entries could hold older values.
		String used = params.get(params.size() - 1).msg;
		assertTrue(used, used.contains("speed=30") && used.contains("volume=80") && used.contains("pitch=55"));
		back(test, settings);

		// reopened with the saved values; restore sets all three to 50
		settings.findViewById(R.id.rl_voice_volume).performClick();
		SettingVolumeActivity again = host.front(SettingVolumeActivity.class);
		// The reopened screen must read 80 back from the preferences rather than start again at
		// 50.
		assertEquals(80, ((SeekBar) again.findViewById(R.id.sb_voice_volume)).getProgress());
		assertEquals("55", text(again, R.id.value_voice_tone));
		again.findViewById(R.id.btn_setting_volume).performClick();
		for (String key : new String[] {"volume", "speed", "pitch"}) assertEquals("50", prefs.getString(key, null));
		for (int id : new int[] {R.id.sb_voice_volume, R.id.sb_voice_rate, R.id.sb_voice_tone}) {
			assertEquals(50, ((SeekBar) again.findViewById(id)).getProgress());
		}
		assertEquals("50", text(again, R.id.value_voice_volume));
		assertEquals("50", text(again, R.id.value_voice_rate));
		assertEquals("50", text(again, R.id.value_voice_tone));
	}

	/**
	 * Taps the iv_back icon and waits up to 5 s until host reports the target activity in front,
	 * so the next step acts on that screen and not on one still closing.
	 */
	private void back(Activity from, Activity to) {
		from.findViewById(R.id.iv_back).performClick();
		assertTrue(host.waitFor(() -> host.front() == to, 5000));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
