/*
 * Edits the volume, speed and pitch values, each 0 to 100, with three seek bars. The values are
 * kept as strings in the same preferences file as SettingActivity. Each progress change writes and
 * commits its key and updates the label beside the bar. Restore defaults sets all three bars to
 * 50, and the listener stores those values.
 */
package com.ixderex.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.util.MyUtil;

public class SettingVolumeActivity extends BaseActivity {
	TextView tvVoiceVolume, tvVoiceTone, tvVoicRate;
	SeekBar sbVoiceVolume, sbVoiceTone, sbVoiceRate;
	private Button btnSettingVolume;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_volume);
			mSharedPreferences = this.getSharedPreferences("com.iflytek.setting",
					Context.MODE_PRIVATE);
			// One editor is kept for the activity's lifetime, and every change commits through it.
			editor = mSharedPreferences.edit();

			initView();
			sbVoiceVolume.setMax(100);
			// Values are stored as strings with default "50". A stored value that is not a number
			// throws here, and the catch below finishes the activity.
			sbVoiceVolume.setProgress(Integer.parseInt(mSharedPreferences
					.getString("volume", "50")));
			sbVoiceRate.setMax(100);
			sbVoiceRate.setProgress(Integer.parseInt(mSharedPreferences
					.getString("speed", "50")));
			sbVoiceTone.setMax(100);
			sbVoiceTone.setProgress(Integer.parseInt(mSharedPreferences
					.getString("pitch", "50")));
			// Listeners are attached after the initial setProgress calls, so loading the stored
			// values writes nothing back.
			sbVoiceRate.setOnSeekBarChangeListener(new MySeekBarChangeListener());
			sbVoiceTone.setOnSeekBarChangeListener(new MySeekBarChangeListener());
			sbVoiceVolume.setOnSeekBarChangeListener(new MySeekBarChangeListener());
			tvVoicRate.setText(mSharedPreferences.getString("speed",
					"50"));
			tvVoiceTone.setText(mSharedPreferences
					.getString("pitch", "50"));
			tvVoiceVolume.setText(mSharedPreferences
					.getString("volume", "50"));

		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			this.finish();
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		tvVoicRate = (TextView) findViewById(R.id.value_voice_rate);
		tvVoiceTone = (TextView) findViewById(R.id.value_voice_tone);
		tvVoiceVolume = (TextView) findViewById(R.id.value_voice_volume);
		sbVoiceVolume = (SeekBar) findViewById(R.id.sb_voice_volume);
		sbVoiceTone = (SeekBar) findViewById(R.id.sb_voice_tone);
		sbVoiceRate = (SeekBar) findViewById(R.id.sb_voice_rate);
		btnSettingVolume = (Button) findViewById(R.id.btn_setting_volume);
	}

	/**
	 * Each setProgress(50) that changes a bar runs onProgressChanged, which stores "50". The
	 * labels then read those values back. Example: volume at 80 becomes 50, and both the key and
	 * the label become "50".
	 */
	public void RestoreDefaultSettings(View view) {
		// Shows the normal button background; it switches to the highlighted drawable only when
		// the user moves a bar.
		btnSettingVolume
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sel_bg_restore_default_settings));
		sbVoiceVolume.setProgress(50);
		sbVoiceRate.setProgress(50);
		sbVoiceTone.setProgress(50);
		tvVoicRate.setText(mSharedPreferences.getString("speed",
				"50"));
		tvVoiceTone.setText(mSharedPreferences
				.getString("pitch", "50"));
		tvVoiceVolume.setText(mSharedPreferences
				.getString("volume", "50"));
	}
	class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Programmatic changes, such as a restore, do not highlight the button.
			if (fromUser) {
				btnSettingVolume
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.sel_bg_restore_default_settings_fous));
			}
			int tmpInt = seekBar.getProgress();
			// The bar's view id selects which key and label to update; an id not listed changes
			// nothing before the commit.
			switch (seekBar.getId()) {
			case R.id.sb_voice_volume:
				editor.putString("volume", tmpInt + "");
				tvVoiceVolume.setText(tmpInt + "");
				break;
			case R.id.sb_voice_rate:
				editor.putString("speed", tmpInt + "");
				tvVoicRate.setText(tmpInt + "");
				break;
			case R.id.sb_voice_tone:
				editor.putString("pitch", tmpInt + "");
				tvVoiceTone.setText(tmpInt + "");
				break;
			}
			
			// Commits synchronously on every progress step, so a drag performs one write per step.
			editor.commit();
			MyUtil.outLog("tmpInt is:" + tmpInt);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
	}
}
