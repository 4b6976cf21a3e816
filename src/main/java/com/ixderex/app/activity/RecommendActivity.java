/*
 * Shows the recommendation screen: it inflates the layout, hides the login button and sets the
 * title from R.string.recommend. If setup throws, the error is logged and the activity finishes.
 */
package com.ixderex.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.util.MyUtil;

public class RecommendActivity extends BaseActivity {
	
	private WebView wv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_recommend);
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			tvTitle.setText(this.getResources().getString(R.string.recommend));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		} 
	}

	
	/**
	 * 按返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns true, so super never sees that key.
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
		wv = (WebView) findViewById(R.id.wv_recommend);
	}

 
}
