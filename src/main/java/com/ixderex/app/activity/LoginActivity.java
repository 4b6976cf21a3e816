/*
 * Login screen that wires the title, a top button relabelled for registration, and phone and
 * password fields. Forgotten password opens FindPwdActivity; each login handler, including the
 * third-party ones, only writes a log line.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.util.MyUtil;

public class LoginActivity extends BaseActivity {
	private EditText etLoginPhone;
	private EditText etLoginPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_login);
			initView();
			// The shared top button is reused here with registration text.
			btnLogin.setText("注册");
			tvTitle.setText(getResources().getString(R.string.login));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and only closes this screen.
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etLoginPhone=(EditText)findViewById(R.id.et_login_phone);
		etLoginPwd=(EditText)findViewById(R.id.et_login_pwd);
	}
	
	public void ForgetPwd(View view){
		Intent in =new Intent(LoginActivity.this,FindPwdActivity.class);
		startActivity(in);
	}
	public void Login(View view){
		// Only logs; the phone and password fields are not read.
		MyUtil.outLog("登陆");
	}
	public void LoginWx(View view){
		MyUtil.outLog("微信登陆");
	}
	public void LoginWb(View view){
		MyUtil.outLog(" 微博登录");
	}
	public void LoginQq(View view){
		MyUtil.outLog("qq登陆");
	}
}
