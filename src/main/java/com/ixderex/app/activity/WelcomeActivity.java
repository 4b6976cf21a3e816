/*
 * Entry screen that checks for an update on every resume, then loads the channel tree and moves on
 * to MainActivity. When the network is up and an update exists, the update panel is shown and
 * loading waits until the user closes it with the back link or the back key. Otherwise, and also
 * when the check fails, three GETs run in order and only the last response goes to paserIntent.
 * paserIntent caches that response, falls back on the cache when the response is null, sorts
 * plates and channels into four lists on myApp, then replaces this screen with MainActivity.
 * Without a network a dialog offers the system settings.
 */
package com.ixderex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ixderex.app.R;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.bean.TtUpdateResBean;
import com.ixderex.app.entity.controller.SubTreesResBean;
import com.ixderex.app.entity.controller.SubTreesResBean.CategoryRes;
import com.ixderex.app.entity.controller.SubTreesResBean.CategoryRes.PlateRes;
import com.ixderex.app.listener.IVWController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎
 * 
 */
public class WelcomeActivity extends BaseActivity {

	// 语音合成对象
	private SpeechSynthesizer mTts;

	/*
	 * 版本更新
	 */
	private LinearLayout llWel;
	private ScrollView slWel;
	private TextView tvContent;
	private TextView tvVersion;
	private TextView tvUpTime;
	private TextView tvBackPre;
	/**
	 * True while the update panel is shown. onKeyDown reads it to decide whether back starts
	 * loading or gets the default handling.
	 */
	private boolean isUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 * 设置activity属性
		 */
		try {
			// Any exception during setup is logged and finishes the screen.
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_welcome);

			initView();

			// Destroy first so that startIvw begins a fresh run instead of stacking on an earlier
			// one.
			IVWController.getInstance(this, null).destroy();// 先销毁
			IVWController.getInstance(this, null).startIvw();// 再启动

			// Closing the panel goes on to normal loading. Only the third response is used; the
			// first two are sent and their replies are discarded.
			tvBackPre.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MyUtil.outLog("我隐藏过");
					tvBackPre.setVisibility(View.GONE);
					llWel.setVisibility(View.GONE);
					isUp = false;

					new AsyncTask<String, Integer, String>() {
						@Override
						protected String doInBackground(String... params) {

							requestHttp.httpGet(url.userlogin());
							requestHttp.httpGet(url.userlogAdd());
							return requestHttp.httpGet(url.getSubTree());

						}

						protected void onPostExecute(String result) {
							paserIntent(result);
						}

					}.execute("");

				}
			});

			// 自动更新
			BDAutoUpdateSDK.silenceUpdateAction(this);

		} catch (Exception e) {

			MyUtil.outLog(e.toString());
			finish();

		}

	}

	/**
	 * Binds only the update panel views, which the rest of the class uses.
	 */
	private void initView() {
		// 播客更新
		tvBackPre = (TextView) findViewById(R.id.tv_back_pre);
		llWel = (LinearLayout) findViewById(R.id.ll_wel);
		slWel = (ScrollView) findViewById(R.id.sl_wel);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvUpTime = (TextView) findViewById(R.id.tv_up_time);
	}

	/**
	 * 
	 * 语音合成监听
	 * 
	 */
	public SynthesizerListener mSynListener = new SynthesizerListener() {

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onBufferProgress(int precent, int beginPos, int endPos,
				String info) {

		}

		@Override
		public void onSpeakProgress(int precent, int beginPos, int endPos) {

		}

		@Override
		public void onSpeakBegin() {

		}

		// Runs the same load as the other paths, with the two discarded calls in the reverse
		// order. The error argument is ignored, so loading starts even after a failed synthesis.
		@Override
		public void onCompleted(SpeechError error) {

			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					requestHttp.httpGet(url.userlogAdd());
					requestHttp.httpGet(url.userlogin());
					return requestHttp.httpGet(url.getSubTree());
				}

				protected void onPostExecute(String result) {
					paserIntent(result);
				}

			}.execute("");

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			MyUtil.outLog(eventType + ":" + arg1 + ":" + arg2);
		}
	};

	/**
	 * This runs on every resume, so returning from the settings screen checks the network and the
	 * update again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MyUtil.checkNetwork(this)) {
			showProgressDialog("检查更新中...");
			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					return requestHttp.httpGet(url.isNeedUpdate());
				}

				protected void onPostExecute(String result) {
					try {
						// Kept in its own try so that a failure here cannot skip the update
						// decision.
						dissmissProgressDialog();
					} catch (Exception e1) {
						MyUtil.outLog(e1.toString());
					}
					try {
						Type type = new TypeToken<TtUpdateResBean>() {
						}.getType();
						TtUpdateResBean sub = (TtUpdateResBean) GsonParser
								.gsonparser(result, type);

						// A value of 1 shows the panel and stops here; loading waits until the
						// user closes the panel.
						if (sub.getIsUpdate() == 1) {
							llWel.setVisibility(View.VISIBLE);
							tvBackPre.setVisibility(View.VISIBLE);
							isUp = true;
							tvContent.setText(sub.getUpdate().getRemark());
							tvVersion.setText(sub.getUpdate().getAndroidName());
							tvUpTime.setText(MyUtil.dateParser(sub.getUpdate().getPubTime()));
                            // Saved on the shared app object so startUp can open it later.
                            myApp.url=sub.getUpdate().getAndroidUrl();
							slWel.post(new Runnable() {
								@Override
								public void run() {
									slWel.scrollTo(0, 0);
								}
							});

						} else {
							// No update is needed, so loading goes ahead straight away.
							new AsyncTask<String, Integer, String>() {
								@Override
								protected String doInBackground(
										String... params) {
									requestHttp.httpGet(url.userlogin());
									requestHttp.httpGet(url.userlogAdd());
									return requestHttp.httpGet(url.getSubTree());
								}

								protected void onPostExecute(String result) {
									paserIntent(result);
								}

							}.execute("");
						}

					} catch (Exception e) {
						// A failed update check still starts loading, so a bad reply cannot leave
						// the user stuck on this screen; it also shows a toast.
						new AsyncTask<String, Integer, String>() {
							@Override
							protected String doInBackground(String... params) {
								requestHttp.httpGet(url.userlogin());
								requestHttp.httpGet(url.userlogAdd());
								return requestHttp.httpGet(url.getSubTree());
							}

							protected void onPostExecute(String result) {
								paserIntent(result);
							}

						}.execute("");
						Toast.makeText(WelcomeActivity.this, "获取更新异常，请稍候再试",
								Toast.LENGTH_SHORT).show();
						MyUtil.outLog(e.toString());

					}

				}

			}.execute("");

		} else {
			// Positive opens the system settings, and coming back triggers onResume again.
			// Negative only closes the dialog and leaves the user here.
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
					WelcomeActivity.this);
			alertbBuilder
					.setTitle("检查到您此时无网络！请检查后再开启")
					.setMessage("点击检查网络")
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent in = new Intent(
											android.provider.Settings.ACTION_SETTINGS);
									startActivity(in);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();
			alertbBuilder.show();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 销毁
	 * 
	 * @param mTts
	 */
	public void destroyTts(SpeechSynthesizer mTts) {
		// Does nothing when given null.
		if (null != mTts) {
			mTts.stopSpeaking();
			mTts.destroy();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the synthesizer before the base class is torn down.
		destroyTts(mTts);
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes an open update panel and starts loading; without the panel it gets the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (isUp) {
				llWel.setVisibility(View.GONE);
				tvBackPre.setVisibility(View.GONE);
				isUp = false;
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {

						requestHttp.httpGet(url.userlogin());
						requestHttp.httpGet(url.userlogAdd());
						return requestHttp.httpGet(url.getSubTree());

					}

					protected void onPostExecute(String result) {
						paserIntent(result);
					}

				}.execute("");
				// Without this return, the case falls through to default and the back key also
				// reaches the default handling.
				return true;
			}
			// 未显示更新时交给默认处理

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 解析网络请求结果
	 * 
	 * @param result
	 */
	private void paserIntent(String result) {

		// A load started by an earlier resume has already opened the main screen.
		if (isFinishing()) {
			return;
		}
		// A null response falls back on the last cached tree. If nothing is cached either, result
		// stays null.
		if (result == null) {

			result = mSharedPreferences.getString("sub_tree", null);

		} else {

			// Only responses longer than 50 characters are stored, so a short reply, for example
			// one of 30 characters, is parsed this time but never replaces the cached copy.
			if (result.length() > 50) {

				SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putString("sub_tree", result);
				// commit writes synchronously, so the cache is saved before parsing continues.
				edit.commit();
				MyUtil.outLog("sub_tree"
						+ mSharedPreferences.getString("sub_tree", null));
			}

		}

		try {
			Type type = new TypeToken<SubTreesResBean>() {
			}.getType();
			SubTreesResBean sub = (SubTreesResBean) GsonParser.gsonparser(
					result, type);

			// News and life plates and channels, kept in four separate lists.
			List<PlateRes> plateNews = new ArrayList<PlateRes>();
			List<PlateRes> plateLife = new ArrayList<PlateRes>();
			List<TtChannel> newsList = new ArrayList<TtChannel>();
			List<TtChannel> lifeList = new ArrayList<TtChannel>();

			// A failure inside the loops stops the sorting but keeps whatever was added so far,
			// and the screen still moves on. If the parser returns null, the NPE lands here and
			// all four lists stay empty.
			try {
				// Plates are sorted by getCategoryId and channels by their own getCateId,
				// independently. So a plate with id 1 whose channels have cateId 2 goes to
				// plateNews while its channels go to lifeList. Ids other than 1 and 2 are logged
				// and dropped.
				for (CategoryRes c : sub.getCategorys()) {
					for (PlateRes tp : c.getPlates()) {
						switch (tp.getCategoryId().intValue()) {
						case 1:// 新闻
							plateNews.add(tp);
							break;
						case 2:// 生活
							plateLife.add(tp);
							break;
						default:
							MyUtil.outLog("error");
							break;
						}
					}
					for (PlateRes p : c.getPlates()) {
						for (TtChannel t : p.getChannels()) {

							switch (t.getCateId().intValue()) {
							case 1:// 新闻
								newsList.add(t);
								break;
							case 2:// 生活
								lifeList.add(t);
								break;
							default:
								MyUtil.outLog("error");
								break;
							}

						}
					}
				}
			} catch (Exception e) {
				MyUtil.outLog(e.toString());
			}

			// The lists are stored on myApp before the screen switch.
			myApp.setPlateLife(plateLife);
			myApp.setPlateNews(plateNews);
			myApp.setLifeList(lifeList);
			myApp.setNewsList(newsList);

			Intent in = new Intent(this, MainActivity.class);
			// Finishing first makes isFinishing true, so a later call from another pending load
			// returns at the guard at the top.
			finish();
			startActivity(in);

		} catch (Exception e) {
			// Reached when parsing or the screen switch throws. The user stays here and hears and
			// sees the error message.
			MyUtil.outLog(e.toString());
			// Destroying the controller first means the message starts from a new instance.
			TTSController.getInstance(this).destroy();
			TTSController.getInstance(this).playText("获取数据异常，请稍候再试",
					null);
			Toast.makeText(WelcomeActivity.this, "获取数据异常，请稍候再试",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Opens the address saved by the last update check, logging and ignoring any failure.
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
