/*
 * Shows a web page in a WebView, with the URL taken from the "url" intent extra and the title
 * chosen by the "isHelp" extra. A progress dialog is shown right before loading and closed when
 * the page finishes, and any setup error is logged and closes the screen.
 */
package com.ixderex.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.util.MyUtil;

public class ContactActivity extends BaseActivity {

	private WebView wvContact;
	
	/**
	 * Set once in onCreate from the "url" extra.
	 */
	private String URL;

	/**
	 * The lint warning is suppressed because JavaScript is turned on below.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_contact);
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			URL = getIntent().getStringExtra("url");
			if(getIntent().getBooleanExtra("isHelp", false)){
				tvTitle.setText(getResources().getString(R.string.help));
			}else{
				tvTitle.setText(getResources().getString(R.string.contact));
			}
			wvContact.getSettings().setDefaultTextEncodingName("utf-8");
			// This client only dismisses the progress dialog when a page finishes; everything else
			// keeps WebViewClient's default handling.
			wvContact.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					try {
						dissmissProgressDialogNotAsk();
					} catch (Exception e) {
						MyUtil.outLog(e.toString());
					}
				}
			});
			showProgressDialogNotAsk("数据加载中...");
			wvContact.loadUrl(URL);
			// 设置webview 缓存
			wvContact.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 设置支持 javascript脚本
			wvContact.getSettings().setJavaScriptEnabled(true);
			// 设置可以支持缩放
			wvContact.getSettings().setSupportZoom(true);
			// 设置出现缩放工具
			wvContact.getSettings().setBuiltInZoomControls(true);
			// 扩大比例的缩放
			wvContact.getSettings().setUseWideViewPort(true);
			// 自适应屏幕
			wvContact.getSettings().setLoadWithOverviewMode(true);
			// Default zoom follows screen density: high gives FAR, medium gives MEDIUM, and every
			// other value, such as 320 dpi (DENSITY_XHIGH), gives CLOSE.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int densityDpi = metrics.densityDpi;
			if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
				wvContact.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				wvContact.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			} else {
				wvContact.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			}
			wvContact.setWebChromeClient(new WebChromeClient());
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the screen at once rather than stepping back through the WebView's page
			// history.
			this.finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		wvContact = (WebView) findViewById(R.id.wv_contact);
	}

}
