/*
 * Shows app version details and lets the user check for an update on demand. onCreate fills the
 * static info rows and wires the back link. CheckUp fetches the update status in the background
 * and parses it on the UI thread; when an update exists it fills the update panel, sets isUp and
 * stores the download address in myApp.url. startUp later opens that address, so it depends on a
 * successful check having run first. isUp is shared by CheckUp, the back link and onKeyDown, so
 * the back key closes an open panel before it closes the screen.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixderex.app.R;
import com.ixderex.app.entity.bean.TtUpdateResBean;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;

import java.lang.reflect.Type;

/**
 * 版本更新
 * 
 */
public class VUpActivity extends BaseActivity {

	/**
	 * Views for the static info rows; all are assigned in initView.
	 */
	private TextView tvVtype;
	private TextView tvVcategroy;
	private TextView tvVversion;
	private TextView tvVupTime;
	private TextView tvVsysDemand;
	private TextView tvContent;
	private TextView tvVersion;
	private TextView tvUpTime;
	private TextView tvBackPre;

	/*
	 * 版本更新
	 */
	private LinearLayout llWel;
	/**
	 * Scroll container of the update panel; it is scrolled back to the top each time new update
	 * text is shown.
	 */
	private ScrollView slWel;
	/**
	 * True while the update panel is visible. CheckUp sets it; the back link and the back key
	 * clear it.
	 */
	private boolean isUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 * 设置activity属性
		 */

		try {
			// All of setup runs inside one try, so any failure, such as a missing view, is logged
			// and the screen closes.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_v_up);

			// Must run before the calls below, because they use fields that initView assigns,
			// including the inherited btnLogin and tvTitle.
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			tvTitle.setText(getResources().getString(R.string.v_info));
			tvVtype.setText("免费");
			tvVcategroy.setText("便捷生活");
			tvVversion.setText(url.getAppVersionName());
			tvVupTime.setText("2015-11-06");
			tvVsysDemand.setText("Android2.2版本以上");
			// Hides the panel and the link itself, and clears isUp so the next back press finishes
			// the screen.
			tvBackPre.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyUtil.outLog("我隐藏过");
					tvBackPre.setVisibility(View.GONE);
					llWel.setVisibility(View.GONE);
					isUp = false;
				}
			});

		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With the panel open, back only closes it; otherwise back finishes the screen. Both paths
		// return true to consume the key, and other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isUp) {
				llWel.setVisibility(View.GONE);
				tvBackPre.setVisibility(View.GONE);
				isUp = false;
			} else {
				this.finish();
			}
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {

		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// 基本信息
		tvVtype = (TextView) findViewById(R.id.tv_v_type);
		tvVcategroy = (TextView) findViewById(R.id.tv_v_categroy);
		tvVversion = (TextView) findViewById(R.id.tv_v_version);
		tvVupTime = (TextView) findViewById(R.id.tv_v_up_time);
		tvVsysDemand = (TextView) findViewById(R.id.tv_v_sys_demand);
		tvBackPre = (TextView) findViewById(R.id.tv_back_pre);

		// 版本更新
		llWel = (LinearLayout) findViewById(R.id.ll_wel);
		slWel = (ScrollView) findViewById(R.id.sl_wel);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvUpTime = (TextView) findViewById(R.id.tv_up_time);

	}

	/**
	 * The dialog is shown on the UI thread, and the GET runs in doInBackground off that thread;
	 * onPostExecute then runs back on the UI thread.
	 */
	public void CheckUp(View view) {

		showProgressDialog("检查更新中...");
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				return requestHttp.httpGet(url.isNeedUpdate());
			}

			protected void onPostExecute(String result) {
				try {
					// Dismissal has its own try so that a failure here does not skip parsing the
					// result.
					dissmissProgressDialog();
				} catch (Exception e1) {
					MyUtil.outLog(e1.toString());
				}
				try {
					// The anonymous TypeToken subclass captures the target type that GsonParser
					// needs.
					Type type = new TypeToken<TtUpdateResBean>() {
					}.getType();
					TtUpdateResBean sub = (TtUpdateResBean) GsonParser
							.gsonparser(result, type);
					// Only 1 shows the panel; any other value shows the "latest version" toast. A
					// null or unparsable result shows the error toast.
					if (sub.getIsUpdate() == 1) {
						llWel.setVisibility(View.VISIBLE);
						tvBackPre.setVisibility(View.VISIBLE);
						isUp = true;
						tvContent.setText(sub.getUpdate().getRemark());
						tvVersion.setText(sub.getUpdate().getAndroidName());
                        tvUpTime.setText(MyUtil.dateParser(sub.getUpdate().getPubTime()));
                        // Kept on the shared app object so startUp can open it after this task has
                        // ended.
                        myApp.url=sub.getUpdate().getAndroidUrl();
						// Posted so the scroll runs after the new text has been laid out rather
						// than against the old content height.
						slWel.post(new Runnable() {
							@Override
							public void run() {
								slWel.scrollTo(0, 0);
							}
						});
					} else {
						Toast.makeText(VUpActivity.this, "当前已是最新版本！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Also reached when getUpdate() is null, because the calls on its result
					// throw.
					Toast.makeText(VUpActivity.this, "获取更新异常，请稍候再试",
							Toast.LENGTH_SHORT).show();
					MyUtil.outLog(e.toString());
				}
			}

		}.execute("");

	}

    /**
     * Opens whatever address the last successful check stored. Any failure to parse it or to start
     * a viewer is logged and ignored.
     */
    public void startUp(View view) {
        try {
            MyUtil.outLog("我Intent过");
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(myApp.url));
            startActivity(in);
        } catch (Exception e) {
            MyUtil.outLog("startUp:"+e.toString());
        }
    }
}
