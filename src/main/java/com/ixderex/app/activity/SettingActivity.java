/*
 * Shows a preference screen loaded from a resource and stored in the shared preferences file
 * PREFER_NAME. Whenever the voicer_cloud key changes, the summary of its list preference is
 * updated to show the current value.
 */
package com.ixderex.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.ixderex.app.R;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
	Preference.OnPreferenceClickListener,SharedPreferences.OnSharedPreferenceChangeListener {

	private EditTextPreference mVadbosPreference;
	private EditTextPreference mVadeosPreference;
	private ListPreference voicer_cloud;
	/**
	 * SettingVolumeActivity opens the same preferences file by this literal name, so both screens
	 * read and write one store.
	 */
	public static final String PREFER_NAME = "com.iflytek.setting";
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before content is added, so this comes before
		// super.onCreate and the preference inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The file name must be set before addPreferencesFromResource, so the inflated preferences
		// bind to this file.
		getPreferenceManager().setSharedPreferencesName(PREFER_NAME);
		// 加载资源配置文件
		addPreferencesFromResource(R.xml.activity_setting);

		voicer_cloud = (ListPreference) findPreference("voicer_cloud");
		//前端点超时
		mVadbosPreference = (EditTextPreference) findPreference("iat_vadbos_preference");
		//获取SharedPreferences对象 
		SharedPreferences prefs =getPreferenceManager().getSharedPreferences();
		//注册OnSharedPreferenceChangeListener接口，监听SharedPreferences改变事件 
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Accepts every proposed value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,  String key) {  
		//key为voicer_cloud时，将其当前值显示为摘要
		if(key.equals("voicer_cloud")){
			 // The summary changes only after an edit; onCreate does not set it from the stored
			 // value.
			 voicer_cloud.setSummary("Current value is "+ sharedPreferences.getString(key, ""));
		}
	}
	
	
	
}
