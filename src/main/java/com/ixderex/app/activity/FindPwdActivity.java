/*
 * Runs the 60-second resend countdown for a verification-code button, while the phone, code and
 * password fields are only looked up and Register does nothing. SendVerify disables the button and
 * starts a Handler loop that rewrites the label each second until it re-enables the button.
 * onPause drops pending ticks and onResume restarts them while the button is still disabled.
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

public class FindPwdActivity extends BaseActivity {

	//手机号码
	private EditText etRegisterPhone;
	//验证码
	private EditText etRegisterVerify;
	//密码
	private EditText etRegisterPwd;
	//确认密码
	private EditText etRegisterPwds;
	
	private Button btnSendVerify;
	
	/**
	 * Seconds left on the label; it goes down by one per tick and is reset to 60 when the
	 * countdown ends.
	 */
	private int timeCount = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_find_pwd);
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			tvTitle.setText(getResources().getString(R.string.find_pwd));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		}

	}
	
	@Override
	protected void onPause() {
		// Pending ticks are dropped on pause, which stops the countdown. onResume starts it again.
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

	// 验证码倒计时，每秒刷新一次按钮文字
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Above 1 a tick decrements and schedules the next one, and at 1 it resets. From a
			// tap, 60 becomes 59 at once and reaches 1 after 58 more seconds, so the button is
			// re-enabled about 59 seconds after the tap.
			if(timeCount > 1){
				timeCount--;
				btnSendVerify.setText(timeCount + "秒后重新获取");
				handler.sendEmptyMessageDelayed(0, 1000);
			}else{
				btnSendVerify.setText("获取验证码");
				btnSendVerify.setEnabled(true);
				timeCount = 60;
			}
		}
	};
	
	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
		etRegisterVerify = (EditText) findViewById(R.id.et_register_verify);
		etRegisterPwd = (EditText) findViewById(R.id.et_register_pwd);
		etRegisterPwds = (EditText) findViewById(R.id.et_register_pwds);
		btnSendVerify = (Button) findViewById(R.id.btn_send_verify);
	}

	public void SendVerify(View view) {
		btnSendVerify.setBackgroundResource(R.drawable.ic_myedit);
		// Sent with no delay, so the 60 set on the label below is replaced by 59 almost at once.
		handler.sendEmptyMessage(0);
		// A disabled button is what onResume takes as a countdown still running.
		btnSendVerify.setEnabled(false);
		btnSendVerify.setText(timeCount + "秒后重新获取");
	}
	
	public void Register(View view) {
	}
}
