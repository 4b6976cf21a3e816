/*
 * Registration screen with phone, verification code and two password fields; its send-code button
 * starts a countdown. SendVerify disables the button and posts the first message to handler, and
 * each message handled afterwards reposts itself one second later. onPause drops pending messages,
 * and onResume reposts one while the button is still disabled.
 */
package com.ixderex.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.util.MyUtil;

public class RegisterActivity extends BaseActivity {

	private EditText etRegisterPhone;//手机号
	private EditText etRegisterVerify;//验证码
	private EditText etRegisterPwd;//密码
	private EditText etRegisterPwds;//重新输入一遍密码
	private Button btnSendVerify;//获取验证码按钮
	
	private int timeCount = 60;//倒计时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_register);
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			tvTitle.setText(this.getResources().getString(R.string.register));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		} 
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Starting from 60, the first tick shows 59 and each later tick one less. When a tick
			// sees 1, the label is restored, the button is re-enabled and timeCount is reset to 60
			// for the next request.
			if(timeCount>1){
				timeCount--;
				btnSendVerify.setText(timeCount+"秒后重新获取");
				handler.sendEmptyMessageDelayed(0, 1000);
			}else{
				btnSendVerify.setText("获取验证码");
				btnSendVerify.setEnabled(true);
				timeCount =60;
			}
		}
	};
	
	@Override
	protected void onPause() { 
		// Removing messages with code 0 stops the countdown while the screen is paused.
		handler.removeMessages(0);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A countdown stopped by onPause goes on from where it stopped.
		if (!btnSendVerify.isEnabled())
			handler.sendEmptyMessageDelayed(0, 1000);
	}
	/**
	 * 按返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
		etRegisterVerify = (EditText) findViewById(R.id.et_register_verify);
		etRegisterPwd = (EditText) findViewById(R.id.et_register_pwd);
		etRegisterPwds = (EditText) findViewById(R.id.et_register_pwds);
		btnSendVerify = (Button) findViewById(R.id.btn_send_verify);
	}
	
	public void SendVerify(View view){ 
		btnSendVerify.setBackgroundResource(R.drawable.ic_myedit);
		// The message is handled only after this method returns on the main thread, so the first
		// tick replaces the label set below.
		handler.sendEmptyMessage(0);
		btnSendVerify.setEnabled(false);
		btnSendVerify.setText(timeCount+"秒后重新获取");
	}
	
	public void Register(View view){
		 
	}
	 
	
}
