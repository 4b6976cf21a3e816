/*
 * Shows the sub-options of one plate as a grid, lets the user pick one by tapping or by voice,
 * locates the device, then fetches nearby businesses for that option and opens a detail screen
 * with them. The intent extras give the title ("category") and the plate id ("PlateId"). onResume
 * filters the application's shared option list by that id. The chosen option is kept in the life
 * field so that the location callback, which runs later, knows what to search for. In speech mode
 * a prompt is spoken, and when it finishes listening starts again, so speaking and listening
 * alternate.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.reflect.TypeToken;
import com.ixderex.app.R;
import com.ixderex.app.adapter.lifeOptionAdapter;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.LifeDetail;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class LifeOptionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private GridView gvLifeOption;
	private lifeOptionAdapter loa;
	/**
	 * The option most recently passed to intent(); the background request reads its name, radius,
	 * record limit, sort and show name, so it must be set before location is requested.
	 */
	private TtChannel life;
	/**
	 * Options of the current plate only, rebuilt on every onResume and also used as the candidate
	 * set for voice matching.
	 */
	private List<TtChannel> lifeList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure during setup, such as missing extras, is logged and closes the screen
		// instead of leaving it half built.
		try {
			super.onCreate(savedInstanceState);
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_life_option);
			// Passed on as the "category" extra when a voice command opens RssActivity.
			rbId = R.id.rb_life;
			initView();
			tvTitle.setText(getIntent().getExtras().getString("category"));
			btnLogin.setVisibility(View.INVISIBLE);
			gvLifeOption.setOnItemClickListener(this);
			lifeList = new ArrayList<TtChannel>();
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		}
	};

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Clearing first keeps a return to this screen from adding the same options twice.
			lifeList.clear();
			if (myApp != null && myApp.getLifeList() != null) {
				for (TtChannel t : myApp.getLifeList()) {
					// The plate id is compared as a long against the int extra; an option belongs
					// to this screen only when they are equal.
					if (t.getPlateId().longValue() == getIntent().getExtras()
							.getInt("PlateId")) {
						lifeList.add(t);
					}
				}

				// With no options for this plate, or no shared list at all, the screen finishes,
				// since the grid would be empty.
				if (lifeList.size() > 0) {
					loa = new lifeOptionAdapter(this, lifeList);
					gvLifeOption.setAdapter(loa);
				} else {
					finish();
				}
			} else {
				finish();
			}
			// Called on both paths, including right after finish() was requested.
			startSpeech();
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mam.popOneActivity(this);
		super.onDestroy();
	}

	void startSpeech() {
		if (isSpeech) {
			// Builds one prompt from the plate header followed by one numbered entry per option;
			// with two options it reads the header, then entry 1 with the first show name, then
			// entry 2 with the second.
			StringBuffer str = new StringBuffer();
			int i = 1;
			str.append(getResources().getString(R.string.select_plate));
			for (TtChannel n : lifeList) {
				str.append(String.format(
						getResources().getString(R.string.select_channel_content),
						i, n.getShowName(), ""));
				i++;
			}
			// Stops any speech still playing so the new prompt is not mixed with it; mSynListener
			// restarts listening once the prompt ends.
			TTSController.getInstance(this).destroy();
			TTSController.getInstance(this).playText(str.toString(),
					mSynListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and only finishes this screen.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		gvLifeOption = (GridView) findViewById(R.id.gv_life_option);
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The adapter's own list is used, so the position maps to the option drawn in that cell.
		intent(loa.getList().get(position));
	}

	/**
	 * Starts the search for one option: records it, shows the loading dialog, stops recognition
	 * and speech, and requests a location fix, which mLocationListener turns into the business
	 * query.
	 */
	void intent(TtChannel life) {
		showProgressDialog("数据加载中...");
		this.life = life;
		IATController.getInstance(LifeOptionActivity.this, null, null).stop(
				R.id.cb_speech);
		TTSController.getInstance(LifeOptionActivity.this).destroy();
		// In speech mode the location request waits until the spoken message finishes; otherwise
		// it starts at once.
		if (isSpeech) {
			TTSController.getInstance(LifeOptionActivity.this).playText(
					"正在搜索附近商家,请稍候。。。", new MySyCallback() {

						@Override
						public void success() {
							mLocationManger = LocationManagerProxy
									.getInstance(LifeOptionActivity.this);
							mLocationManger.requestLocationData("lbs", -1,
									15, mLocationListener);
						}

						@Override
						public void speakBegin() {
							// Recognition is stopped again once speech begins, so the app does not
							// listen to its own voice.
							IATController.getInstance(LifeOptionActivity.this,
									null, null).stop(R.id.cb_speech);
						}

						@Override
						public void onSpeakProgress() {
						}

						@Override
						public void event() {
						}
					});
		} else {
			mLocationManger = LocationManagerProxy.getInstance(this);
			mLocationManger.requestLocationData("lbs", -1, 15, mLocationListener);
		}
		
	}

	/**
	 * Handles recognition results: a command code from matchCommand is dispatched first, and only
	 * when no command matches is the text compared with option show names.
	 */
	public MyRecCallback mRecoListener = new MyRecCallback() {
		@Override
		public void endOfSpeech() {
			cbSpeech.setChecked(false);
		}

		public void beginOfSpeech() {
			// Opening speech also ticks the speech checkbox and stops any playing prompt so it
			// does not overlap the user.
			playLocalFile(0);
			if (!cbSpeech.isChecked()) {
				cbSpeech.setChecked(true);
			}
			TTSController.getInstance(LifeOptionActivity.this).destroy();
		}

		@Override
		public void fail(String strRes) {
		}

		@Override
		public void event() {
		}

		@Override
		public void success(String text) {
			if (text != null && !"".equalsIgnoreCase(text.toString())) {
				flag = matchCommand(text.toString());
				// -2 and -3 close this screen, -4 opens MainActivity, 2 opens RssActivity with
				// rbId, 3 opens SettingsActivity; any other code is treated as an option name.
				if ((flag == -2) || (flag == -3)) {
					playLocalFile(2);
					finish();
				} else if (flag == -4) {
					playLocalFile(2);
					Intent in = new Intent(LifeOptionActivity.this,
							MainActivity.class);
					startActivity(in);
				} else if (flag == 2) {
					playLocalFile(2);
					Intent in = new Intent(LifeOptionActivity.this,
							RssActivity.class);
					in.putExtra("category", rbId);
					startActivity(in);
				} else if (flag == 3) {
					playLocalFile(2);
					Intent in = new Intent(LifeOptionActivity.this,
							SettingsActivity.class);
					startActivity(in);
				} else {
					if (lifeList != null) {
						matchObj.add(lifeList);
						TtChannel n = matchChannel(text.toString(),
								matchObj, TtChannel.class, "getShowName");
						// A matched name goes through the same path as tapping its grid cell.
						if (n != null) {
							playLocalFile(2);
							intent(n);
						} else {
							// An unmatched phrase is recorded with the screen label, the heard
							// text, the current time in milliseconds and the device id and type,
							// and in speech mode the "understand" string is spoken, whose
							// completion starts listening again.
							myApp.failMatch.add(new FailMatch("周边板块", text,
									System.currentTimeMillis() + "", url
											.getDeviceID(), url.getDeviceType()));
							if (isSpeech) {
								TTSController.getInstance(
										LifeOptionActivity.this).destroy();
								TTSController.getInstance(
										LifeOptionActivity.this).playText(
										getResources().getString(
												R.string.understand), mSynListener);
							}
						}
					}
				}
			}
		}
	};

	@SuppressWarnings("unused")
	private MySyCallback mSynListener = new MySyCallback() {
		@Override
		public void success() {
			// Completion of any prompt played with this listener starts recognition again, which
			// keeps the voice loop running.
			SpeechOnclick(cbSpeech);
		}

		@Override
		public void speakBegin() {
			IATController.getInstance(LifeOptionActivity.this, null, null).stop(
					R.id.cb_speech);
		}

		@Override
		public void onSpeakProgress() {
		}

		@Override
		public void event() {
		}
	};

	public void SpeechOnclick(View view) {
		speechOnclick(this, mRecoListener, null);
	}

	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation amap) {
			// An error code of 0 is the only case treated as a usable fix; a null location or any
			// other code takes the error branch.
			if (amap != null && amap.getAMapException().getErrorCode() == 0) {
				// Stored on the application object so later screens can use it as the start point.
				myApp.mStartPoint = new NaviLatLng(amap.getLatitude(), amap
						.getLongitude());
				showProgressDialog("数据加载中...");
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						// The query combines the selected option's settings with the fix, for
						// example radius, limit and sort from life plus the latitude and longitude
						// read back from mStartPoint.
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("category", life.getName());
						paramMap.put("latitude",
								myApp.mStartPoint.getLatitude() + "");
						paramMap.put("longitude",
								myApp.mStartPoint.getLongitude() + "");
						paramMap.put("radius", life.getRadius() + "");
						paramMap.put("limit", life.getMaxRecords() + "");
						paramMap.put("offset_type", "1");
						paramMap.put("sort", life.getSort());
						return requestHttp.httpGet(url
								.getFindBusinesses(paramMap));
					}

					@SuppressWarnings("unchecked")
					@Override
					protected void onPostExecute(String result) {
						try {
							Type type = new TypeToken<List<LifeDetail>>() {
							}.getType();
							// Only the "businesses" entry of the response is parsed; a parse
							// failure is logged by the catch below.
							List<LifeDetail> lifelist = (List<LifeDetail>) GsonParser
									.gsonparser(result, type, "businesses");
							dissmissProgressDialog();
							// A non-empty result is put on the application object before the
							// detail screen opens, so that screen can read it; an empty or null
							// result is announced by speech and a toast instead.
							if (lifelist != null && lifelist.size() != 0) {
								myApp.setLifeDetailList(lifelist);
								Intent in = new Intent(LifeOptionActivity.this,
										LifeOpDetailActivity.class);
								in.putExtra("category", life.getShowName());
								startActivity(in);
							} else {
								TTSController.getInstance(
										LifeOptionActivity.this).destroy();
								TTSController.getInstance(
										LifeOptionActivity.this).playText(
										"附近没有符合条件商户！", null);
								Toast.makeText(LifeOptionActivity.this,
										"附近没有符合条件商户！" + "附近没有符合条件商户",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							MyUtil.outLog(e.toString());
						}
					}
				}.execute("");
			} else {
				try {
					// A failed fix closes the loading dialog and tells the user by speech and
					// toast.
					dissmissProgressDialog();
					TTSController.getInstance(LifeOptionActivity.this)
							.playText("定位出现异常！", null);
					Toast.makeText(LifeOptionActivity.this, "定位出现异常",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					MyUtil.outLog(e.toString());
				}
			}
		}
	};
}
