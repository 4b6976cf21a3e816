/*
 * Collects feedback text and an optional contact entry and sends both in one GET request built by
 * url.feedBack. Submit rejects blank feedback and shows a progress dialog, and the background
 * task's reply decides whether the screen closes. llFeedBack lets a tap on the surrounding layout
 * move focus to the text field and toggle the keyboard.
 */
package com.ixderex.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.entity.bean.ResBean;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;

public class FeedBackActivity extends BaseActivity {

	private EditText etFeedback;
	private EditText etMQP;
	
	private LinearLayout ll_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_feedback);
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			tvTitle.setText(getResources().getString(R.string.feedback));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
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
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etFeedback = (EditText) findViewById(R.id.et_feedback);
		etMQP = (EditText) findViewById(R.id.et_mqp);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
	}
	
	public void llFeedBack(View view){
		etFeedback.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) etFeedback.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);       
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is showing.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void Submit(View view) {
		// Whitespace-only feedback counts as empty; the contact field may be left blank.
		if (etFeedback.getText().toString().trim() == null
				|| "".equals(etFeedback.getText().toString().trim())) {
			Toast.makeText(FeedBackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog("数据提交中...");
		
		// The contact value is trimmed, but the feedback keeps its surrounding whitespace.
		final String etMQPStr = etMQP.getText().toString().trim();
		final String	etFeedbackStr = etFeedback.getText().toString();
			AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					String result = requestHttp.httpGet(url.feedBack(etMQPStr,etFeedbackStr));
					// Concatenation turns a null response into the string "null", so onPostExecute
					// never receives null.
					return result + "";
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						// Dismissed before parsing so a parse error, caught below, does not leave
						// the dialog showing.
						dissmissProgressDialog();
						// Only code 1 counts as sent. Otherwise the screen stays with the text, so it can
						// be sent again.
						ResBean res = (ResBean) GsonParser.gsonparser(result, ResBean.class);
						// Comparing with Integer.valueOf(1).equals makes a null code fail the test
						// instead of throwing.
						if (res == null || !Integer.valueOf(1).equals(res.getCode())) {
							Toast.makeText(FeedBackActivity.this, "反馈失败，请稍候再试", Toast.LENGTH_SHORT).show();
							return;
						}
						FeedBackActivity.this.finish();
						Toast.makeText(FeedBackActivity.this, "反馈成功！谢谢您的反馈", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						MyUtil.outLog(e.toString());
					}
				}
			};
			task.execute("");
	}
}
