/*
 * Shows the app's voice settings screen: two checkboxes switch speech output and wake-up listening
 * on or off, three rows open single-choice dialogs for speaker, dialect and stream type, and the
 * other rows open further activities. Every choice is saved in a private preferences file that the
 * navigation screen also reads, and onCreate fills the summary labels from that file. Checkbox
 * changes go through onCheckedChanged, which commits the flag and then starts or destroys the
 * shared TTSController and IVWController instances. Each dialog stores both a code and its display
 * label, and the summary shows the label.
 */
package com.ixderex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.listener.IVWController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * These views are looked up in initView, and onCreate relies on it running before any of them
	 * is used.
	 */
	private RelativeLayout rlWakeUp, rlIsSpeech, rlVoiceDialect, rlVoicePerson,
			rlVoiceStream, rlVUp, rlContact, rlVoiceTest,rlRecommend,rlVoiceVolume,rlFeedback,rlHelp;
	private TextView tvVoicePerson, tvVoiceDialect, tvVoiceStream, tvVUp;
	private CheckBox isSpeech,isWakeUp;
	/**
	 * Opened once in onCreate; the dialogs and checkbox handlers read the summaries back from it
	 * after each commit.
	 */
	SharedPreferences mSharedPreferences;
	/**
	 * One editor is shared by every handler, and each change is committed right away.
	 */
	SharedPreferences.Editor editor;

	/**
	 * Index picked in the open dialog; each dialog resets it to -1 before building and sets it in
	 * its click handler.
	 */
	int iChoice = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup, such as a view not found in the layout, is logged and closes
		// the activity.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_settings);
			// The navigation screen opens the same file and mode, so the speech flag set here
			// decides whether route planning is announced.
			mSharedPreferences = getSharedPreferences("com.iflytek.setting",MODE_PRIVATE);
			editor = mSharedPreferences.edit();
			// Must come before the lines below, which use the checkboxes, labels, tvTitle and
			// btnLogin that it assigns.
			initView();
			
			// Listeners are attached before the saved state is restored, so a saved value that
			// differs from the checkbox's current state runs onCheckedChanged now, which
			// re-commits the flag and starts or destroys the controllers. Both flags default to
			// true if they were never saved.
			isSpeech.setOnCheckedChangeListener(this);
			isWakeUp.setOnCheckedChangeListener(this);
			isSpeech.setChecked(mSharedPreferences.getBoolean(
					getString(R.string.pref_key_is_speech), true)); 
			isWakeUp.setChecked(mSharedPreferences.getBoolean(
					getString(R.string.pref_key_is_wake_up), true)); 
			// The summaries show the labels that the dialogs store under the resource-named keys,
			// with fixed fallback labels until a choice is made.
			tvVoicePerson.setText(mSharedPreferences.getString(getResources().getString(R.string.voice_person), "男声")); 
			tvVoiceDialect.setText(mSharedPreferences.getString(getResources().getString(R.string.voice_dialect), "普通话")); 
			tvVoiceStream.setText(mSharedPreferences.getString(getResources().getString(R.string.voice_stream), "音乐")); 
			tvVUp.setText(url.getAppVersionName()); 
			btnLogin.setVisibility(View.INVISIBLE); 
			tvTitle.setText(getResources().getString(R.string.setting)); 
			rlVoiceTest.setOnClickListener(this); 
			rlVoicePerson.setOnClickListener(this); 
			rlVoiceDialect.setOnClickListener(this); 
			rlVoiceStream.setOnClickListener(this); 
			rlVUp.setOnClickListener(this); 
			rlContact.setOnClickListener(this); 
			rlFeedback.setOnClickListener(this); 
			rlRecommend.setOnClickListener(this); 
			rlVoiceVolume.setOnClickListener(this); 
			rlIsSpeech.setOnClickListener(this); 
			rlWakeUp.setOnClickListener(this); 
			rlHelp.setOnClickListener(this); 
		}
		catch (Exception e)
		{
			MyUtil.outLog(e.toString()); 
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		// Pauses any speech still playing when the screen comes back to the front.
		TTSController.getInstance(SettingsActivity.this).pauseSpeaking();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Back closes only this screen and consumes the key.
			case KeyEvent.KEYCODE_BACK:  
				finish();
				return true;
				
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		Intent in;
		switch (v.getId())
		{
			// Tapping a switch row toggles its checkbox, which fires onCheckedChanged just as a
			// direct tap on the box would.
			case R.id.rl_is_speech: 
				isSpeech.performClick();
				break;
				
			case R.id.rl_wake_up: 
				isWakeUp.performClick();
				break;
				
			case R.id.rl_voice_persen: // 发音人选择
				showVoicePersonDlg();
				break;
				
			case R.id.rl_voice_dialect: // 选择语言
				showVoiceDialectDlg();
				break;
				
			case R.id.rl_voice_stream: // 选择播放种类
				showVoiceStreamDlg();
				break;
				
			case R.id.rl_voice_volume: // 设置音量
				in = new Intent(SettingsActivity.this, SettingVolumeActivity.class);
				startActivity(in);
				break;
				
			case R.id.rl_voice_test: 
				in = new Intent(SettingsActivity.this, SpeechTestActivity.class);
				startActivity(in);
				break;
				
			case R.id.rl_v_up: 
				in = new Intent(SettingsActivity.this, VUpActivity.class);
				startActivity(in);
				break;
				
			// Contact and help both open ContactActivity and differ only by the url extra and the
			// isHelp flag that the help row adds.
			case R.id.rl_contact: 
				in = new Intent(SettingsActivity.this, ContactActivity.class);
				in.putExtra("url", "http://www.ting-app.com/ting-api/contact_us.html");
				startActivity(in);
				break;
				
			case R.id.rl_feedback: 
				in = new Intent(SettingsActivity.this, FeedBackActivity.class);
				startActivity(in);
				break;
				
			case R.id.rl_help: 
				in = new Intent(SettingsActivity.this, ContactActivity.class);
				in.putExtra("url", "http://www.ting-app.com/ting-api/user_manual.html");
				in.putExtra("isHelp", true);
				startActivity(in);
				break;
				
			case R.id.rl_recommend: 
				in = new Intent(SettingsActivity.this, RecommendActivity.class);
				startActivity(in);
				break;
		}
	}

	/**
	 * 发音人选择。
	 */
	private void showVoicePersonDlg()
	{
		// Reset so that a stale index from an earlier dialog is not carried over.
		iChoice = -1;
		final String[] arrVoicer = getResources().getStringArray(
				R.array.voicer_cloud_entries);
		final String[] arrVoicerCode = getResources().getStringArray(
				R.array.voicer_cloud_values);
		AlertDialog.Builder sinChosDia = new AlertDialog.Builder(this);
		sinChosDia.setTitle(getResources().getString(R.string.voice_person)); 

		// Index preselected when the stored code matches no value; the loop replaces it with the
		// matching position, so a code found at values[2] preselects item 2.
		int choiced = 1;
		// voice_name holds the speaker code, not the label the user sees.
		String temp = mSharedPreferences.getString("voice_name", "xiaoyu");
		for (int i = 0; i < arrVoicerCode.length; i++)
		{
			if (arrVoicerCode[i].equals(temp))
			{
				choiced = i;
				break;
			}
		}
		// The entries and values arrays pair up by index, so the clicked label's position picks
		// the code to store.
		sinChosDia.setSingleChoiceItems(
				arrVoicer,
				choiced,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						iChoice = which;
						if (iChoice != -1)
						{
							// The code and the label are written in one commit so that they stay
							// in step.
							editor.putString(
									"voice_name",
									arrVoicerCode[iChoice]);
							editor.putString(
									getResources().getString(
											R.string.voice_person),
									arrVoicer[iChoice]);
							// commit is synchronous, so the read just below already sees the new
							// label.
							editor.commit();
							
							tvVoicePerson.setText(mSharedPreferences.getString(
									getResources().getString(
											R.string.voice_person), 
											""));
						}
						// The dialog closes on the first pick because it has no OK or Cancel
						// buttons.
						dialog.dismiss();
					}
				});
		sinChosDia.create().show();
	}

	/**
	 * 选择语言。
	 */
	private void showVoiceDialectDlg()
	{
		iChoice = -1;
		final String[] arrTemp = getResources().getStringArray(
				R.array.language_entries);
		final String[] arrTempValue = getResources().getStringArray(
				R.array.language_values);

		// Falls back to the first entry if the stored language code matches no value.
		int choiced = 0;
		// Uses the same code-plus-label scheme as the speaker dialog, under the language key.
		String temp = mSharedPreferences.getString("language", "mandarin");
		for (int i = 0; i < arrTempValue.length; i++)
		{
			if (arrTempValue[i].equals(temp))
			{
				choiced = i;
				break;
			}
		}
		AlertDialog.Builder sinChosDia = new AlertDialog.Builder(this);
		sinChosDia.setTitle(getResources().getString(R.string.voice_dialect)); 
		sinChosDia.setSingleChoiceItems(
				arrTemp,
				choiced,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						iChoice = which;
						if (iChoice != -1)
						{
							editor.putString(
									"language",
									arrTempValue[iChoice]);
							editor.putString(
									getResources().getString(
											R.string.voice_dialect),
									arrTemp[iChoice]);
							editor.commit();
							
							tvVoiceDialect.setText(mSharedPreferences.getString(
									getResources().getString(
											R.string.voice_dialect), 
											""));
						}
						dialog.dismiss();
					}
				});
		sinChosDia.create().show();
	}

	/**
	 * 播放类型。
	 */
	private void showVoiceStreamDlg()
	{
		iChoice = -1;
		final String[] arrTemp = getResources().getStringArray(
				R.array.stream_entries);
		final String[] arrTempValue = getResources().getStringArray(
				R.array.stream_values);

		// The fallback 3 is a position in the entries list, whereas the default "3" below is a
		// code matched against stream_values.
		int choiced = 3;
		// stream_type holds the code; the label goes under the voice_stream resource key.
		String temp = mSharedPreferences.getString("stream_type", "3");
		for (int i = 0; i < arrTempValue.length; i++)
		{
			if (arrTempValue[i].equals(temp))
			{
				choiced = i;
				break;
			}
		}
		AlertDialog.Builder sinChosDia = new AlertDialog.Builder(this);
		sinChosDia.setTitle(getResources().getString(R.string.voice_stream)); 
		sinChosDia.setSingleChoiceItems(
				arrTemp,
				choiced,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						iChoice = which;
						if (iChoice != -1)
						{
							editor.putString(
									"stream_type",
									arrTempValue[iChoice]);
							editor.putString(
									getResources().getString(
											R.string.voice_stream),
									arrTemp[iChoice]);
							editor.commit();
							
							tvVoiceStream.setText(mSharedPreferences.getString(
									getResources().getString(
											R.string.voice_stream), 
											""));
						}
						dialog.dismiss();
					}
				});
		sinChosDia.create().show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId())
		{
			case R.id.is_speech:  

				// Reads the state from the button itself, which matches the isChecked argument.
				if (buttonView.isChecked())
				{
					editor.putBoolean(getString(R.string.pref_key_is_speech),
							true); 
					editor.commit();

				}
				else
				{
					// Turning speech off also tears down the TTS and wake-up controllers, while
					// turning it on only saves the flag.
					editor.putBoolean(getString(R.string.pref_key_is_speech),
							false); 
					editor.commit();
					TTSController.getInstance(SettingsActivity.this).destroy();
					IVWController.getInstance(SettingsActivity.this, null).destroy();

				}
				break;

			case R.id.is_wake_up:  

				if (buttonView.isChecked())
				{
					editor.putBoolean(getString(R.string.pref_key_is_wake_up),
							true); 
					editor.commit();
					// Wake-up listening starts as soon as it is enabled and is destroyed when it
					// is disabled.
					IVWController.getInstance(SettingsActivity.this, null).startIvw();

				}
				else
				{
					editor.putBoolean(getString(R.string.pref_key_is_wake_up),
							false); 
					editor.commit();
					IVWController.getInstance(SettingsActivity.this, null).destroy();

				}
				break;
		}
	}

	/**
	 * Looks up every view this screen uses, including tvTitle and btnLogin, which are inherited
	 * from BaseActivity.
	 */
	private void initView()
	{
		rlIsSpeech = (RelativeLayout) findViewById(R.id.rl_is_speech);
		rlWakeUp = (RelativeLayout) findViewById(R.id.rl_wake_up);
		rlVoiceDialect = (RelativeLayout) findViewById(R.id.rl_voice_dialect);
		rlVoicePerson = (RelativeLayout) findViewById(R.id.rl_voice_persen);
		rlVoiceStream = (RelativeLayout) findViewById(R.id.rl_voice_stream);

		isSpeech = (CheckBox) findViewById(R.id.is_speech);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rlVoiceTest = (RelativeLayout) findViewById(R.id.rl_voice_test);

		btnLogin = (Button) findViewById(R.id.btn_login);
		tvVoicePerson = (TextView) findViewById(R.id.tv_voice_persen);
		tvVoiceDialect = (TextView) findViewById(R.id.tv_voice_dialect);
		tvVoiceStream = (TextView) findViewById(R.id.tv_voice_stream);

		tvVUp = (TextView) findViewById(R.id.tv_v_up);
		isWakeUp = (CheckBox) findViewById(R.id.is_wake_up);
		rlVUp = (RelativeLayout) findViewById(R.id.rl_v_up);
		rlContact = (RelativeLayout) findViewById(R.id.rl_contact);
		rlRecommend = (RelativeLayout) findViewById(R.id.rl_recommend);
		rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rlVoiceVolume = (RelativeLayout) findViewById(R.id.rl_voice_volume);
		rlHelp = (RelativeLayout) findViewById(R.id.rl_help);
	}
}
