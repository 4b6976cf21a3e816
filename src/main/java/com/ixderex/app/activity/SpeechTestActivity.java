/*
 * Lets the user type text and hear it spoken through the shared TTSController, with the title bar
 * set up from fields inherited from BaseActivity.
 */
package com.ixderex.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.listener.TTSController;

public class SpeechTestActivity extends BaseActivity
{ 
	private EditText etTest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speech_test);
		
		initView();
 
		btnLogin.setVisibility(View.INVISIBLE); 
		tvTitle.setText(getResources().getString(R.string.voice_test)); 
	}  
	 
	@Override
	protected void onPause()
	{
		// Destroying the controller here stops playback whenever the screen leaves the foreground.
		TTSController.getInstance(SpeechTestActivity.this).destroy(); 
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:  
				finish();
				return true; 
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView()
	{  
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etTest = (EditText) findViewById(R.id.et_test);
	}
	
	/**
	 * Takes a View so it can be bound as a click handler; destroying the controller first cuts off
	 * any speech still playing before the new text starts.
	 */
	public void Test(View view){
		if(etTest.getText().toString() != null){
    		TTSController.getInstance(SpeechTestActivity.this).destroy();
			TTSController.getInstance(SpeechTestActivity.this).playText(
					etTest.getText().toString(),null);
		}
	}
}
