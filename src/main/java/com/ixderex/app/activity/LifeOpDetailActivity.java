/*
 * Lists the nearby businesses held by the application object, reads them aloud through
 * text-to-speech, and handles selection, navigation and phone calls by voice or tap. Speech() and
 * the failure prompts speak through mySyCallBack. When each utterance finishes, that callback
 * either speaks the next remaining entry or calls SpeechOnclick to start listening. The shared
 * field div picks the recognizer: 0 sends results to mRecoListener for page commands and business
 * names, and 1, set by selSpeech, uses an inline recognizer for navigate, call or go back.
 * selectBusiness is mirrored into the adapter and is the index that navigation and calling read.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.adapter.lifeDateilAdapter;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.LifeDetail;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

import java.util.List;

public class LifeOpDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Intent in;
	/**
	 * Index of the chosen business in the adapter list; it is set to -1 when the user goes back
	 * from the service prompt.
	 */
	public int selectBusiness = 0;
	private lifeDateilAdapter lda;

	private ListView lvLifeOpDetail;
	private List<LifeDetail> lifelist;
	/**
	 * Count of entries already spoken. mySyCallBack keeps speaking while this is below the list
	 * size, so setting it to the size makes the next finished utterance start listening instead.
	 */
	int indexNewsList = 0;
	/**
	 * Listening mode: 0 matches page commands and business names, 1 matches navigate, call or
	 * back.
	 */
	public int div = 0;
	
	/**
	 * Recognizer used while div is 0, reached through the base class speechOnclick.
	 */
	public MyRecCallback mRecoListener = new MyRecCallback(){

		@Override
		public void beginOfSpeech() {
			// When the user starts talking, it plays local sound 0, ticks the speech checkbox and
			// stops any speech still playing.
			playLocalFile(0);
			if(!cbSpeech.isChecked()){
				cbSpeech.setChecked(true);
			}
			TTSController.getInstance(LifeOpDetailActivity.this).stopSpeaking();
			
		}

		@Override
		public void endOfSpeech() {
			cbSpeech.setChecked(false);
		}

		@Override
		public void fail(String strRes) {
			
		}

		@Override
		public void success(String strRes) {
			
			if(strRes!=null && !("".equalsIgnoreCase(strRes))){
				// matchCommand results: -2 and -3 close the page, 2 opens RSS, 3 opens settings, 4
				// rereads the list and -4 goes home. Any other value falls through to
				// business-name matching.
				flag =  matchCommand(strRes.toString());
				if(flag == -2||flag == -3){
					playLocalFile(2);
					finish();
				}else if(flag == 2){
					//播放本地语音
					playLocalFile(2);
					//跳转Rss活动
					Intent in = new Intent(LifeOpDetailActivity.this,RssActivity.class);
					in.putExtra("category", rbId);
					startActivity(in);
				}else if(flag == 3){
					//播放本地语音
					playLocalFile(2);
					//跳转settings活动
					Intent in = new Intent(LifeOpDetailActivity.this,SettingsActivity.class);
					startActivity(in);
				}else if(flag == 4){
					playLocalFile(2);
					Speech();
				}else if(flag == -4){
					//播放本地语音
					playLocalFile(2);
					//跳转首页
					Intent in = new Intent(LifeOpDetailActivity.this,MainActivity.class);
					startActivity(in);
				}else{
					// The adapter exists only if the list was non-empty in onCreate.
					if(lda==null||lda.getList()==null){
						return;
					}
					matchObj.add(lda.getList());
					
					
					 // Compares the recognized text against getName of the candidates collected in
					 // matchObj.
					 LifeDetail n = matchChannel(strRes.toString(), matchObj, LifeDetail.class, "getName");
					 
					if(n!=null){
						playLocalFile(2);
						selectBusiness = 0;
						// Counts the position of the matched name. For example, with entries A, B,
						// C and a match on B, it stops at 1. If no name is equal, the count ends
						// at the list size.
						for(LifeDetail l:lda.getList()){
							if(l.getName().equalsIgnoreCase(n.getName())){
								break;
							}
							selectBusiness++;
						}
						MyUtil.outLog("selectBusiness:"+selectBusiness);
						// Rebuilds the adapter, then sets its selectBusiness and isFirst so the
						// matched row is marked and scrolled to.
						lda = new lifeDateilAdapter(LifeOpDetailActivity.this, lifelist);
						lvLifeOpDetail.setAdapter(lda);
						lvLifeOpDetail.setSelection(selectBusiness);
						lda.selectBusiness = selectBusiness;
						lda.isFirst = true;
					}else{
						
						playLocalFile(1);
					
						// Pushing the counter to the size makes the "understand" prompt's
						// completion go to SpeechOnclick, resuming listening rather than reading
						// entries.
						indexNewsList = lifelist.size();
						myApp.failMatch.add(new FailMatch("周边详情", strRes, System.currentTimeMillis() + "", url.getDeviceID(), url.getDeviceType()));
						// Destroying first cuts off whatever is speaking before the prompt plays.
						TTSController.getInstance(LifeOpDetailActivity.this).destroy();
						TTSController.getInstance(LifeOpDetailActivity.this).playText(getResources().getString(R.string.understand),mySyCallBack);
					}
				}
			}
		}

		@Override
		public void event() {
		}
	};

	
	private MySyCallback mySyCallBack = new MySyCallback() {

		@Override
		public void success() {
			MyUtil.outLog("000000");
			// Example: with 3 entries and indexNewsList at 1, it becomes 2 and speaks entry number
			// 2 (list index 1). At 3 it falls to listening.
			if (indexNewsList < lifelist.size()) {
				indexNewsList++;
				TTSController.getInstance(
						LifeOpDetailActivity.this)
						.playText(
								String.format(
										getResources().getString(
												R.string.select_channel_content),
										indexNewsList,
										lifelist.get(indexNewsList - 1)
												.getName(), "距离："
												+ lifelist.get(indexNewsList - 1)
														.getDistance()
												+ "米"), mySyCallBack);
			} else {
				SpeechOnclick(cbSpeech);
			}
		}

		@Override
		public void event() {
		}

		@Override
		public void onSpeakProgress() {
		}

		// Stops dictation and clears the checkbox as soon as speech starts, so listening and
		// speaking do not run together.
		@Override
		public void speakBegin() {
			// 停止听写
			IATController.getInstance(LifeOpDetailActivity.this, null, null)
					.stop(R.id.cb_speech);
			cbSpeech.setChecked(false);
		}
	};

	public void callPhone(String phone) {
		// A number must be non-empty and longer than 6 characters. Otherwise the error is both
		// shown and spoken.
		if(phone!=null && !("".equals(phone)) && phone.length()>6){
			in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(in);
		}else{
			Toast.makeText(this, "未找到商家电话信息！", Toast.LENGTH_SHORT).show();
			TTSController.getInstance(LifeOpDetailActivity.this).destroy();
			TTSController.getInstance(LifeOpDetailActivity.this)
			.playText("未找到商家电话信息！", null);
		}
	}

	/**
	 * After an utterance finishes, it opens navigation to the business at selectBusiness as it
	 * stands at that moment.
	 */
	public MySyCallback mSynListenerGps = new MySyCallback() {

		@Override
		public void success() {

			setGpsIntent(
					lda.getList().get(selectBusiness).getLatitude(),
					lda.getList().get(selectBusiness).getLongitude());
		}

		@Override
		public void event() {
		}

		@Override
		public void onSpeakProgress() {
		}

		@Override
		public void speakBegin() {
			// 停止听写
			IATController.getInstance(LifeOpDetailActivity.this, null, null)
					.stop(R.id.cb_speech);
			cbSpeech.setChecked(false);
		}
	};

	/**
	 * The arguments are the destination latitude and longitude; the start point comes from
	 * myApp.mStartPoint.
	 */
	public void setGpsIntent(float mEndPoint, float mEndPoint1) {
		Intent gpsNaviIntent = new Intent(this, SimpleGPSNaviActivity.class);
		// Brings an existing navigation activity forward instead of stacking a new one.
		gpsNaviIntent
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		gpsNaviIntent.putExtra("mStartPoint", myApp.mStartPoint.getLatitude());
		gpsNaviIntent.putExtra("mStartPoint1", myApp.mStartPoint.getLongitude());
		gpsNaviIntent.putExtra("mEndPoint", mEndPoint);
		gpsNaviIntent.putExtra("mEndPoint1", mEndPoint1);
		MyUtil.outLog(myApp.mStartPoint.getLatitude() + ":"
				+ myApp.mStartPoint.getLongitude()+":"+mEndPoint+":"+mEndPoint1);
		startActivity(gpsNaviIntent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, for example an intent without extras making getExtras()
		// return null, is logged and closes the page.
		try {
			super.onCreate(savedInstanceState);
			TTSController.getInstance(this).destroy();
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_life_op_detail);
			// rbId is later passed as "category" when voice opens RssActivity.
			rbId = R.id.rb_life;
			initView();
			tvTitle.setText(getIntent().getExtras().getString("category"));
			btnLogin.setVisibility(View.INVISIBLE);
			lvLifeOpDetail.setOnItemClickListener(LifeOpDetailActivity.this);

			lifelist = myApp.getLifeDetailList();
			// With an empty or null list, no adapter is set and lda stays null, which the
			// recognizer callbacks check.
			if (lifelist != null && lifelist.size() > 0) {
				lda = new lifeDateilAdapter(LifeOpDetailActivity.this, lifelist);
				lvLifeOpDetail.setAdapter(lda);
			}
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		}
	}



	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Paused speech is resumed. Otherwise, each return to the foreground reads the whole
			// list again.
			if (TTSController.getInstance(LifeOpDetailActivity.this).isSpeaking()) {
				TTSController.getInstance(LifeOpDetailActivity.this)
						.resumeSpeaking();
			} else {
				Speech();
			}
		}catch(Exception e){
			MyUtil.outLog(e.toString());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		div=0;
		mam.popOneActivity(this);
		super.onDestroy();
	}

	/**
	 * Builds one utterance for all entries and leaves indexNewsList equal to the size, so its
	 * completion goes straight to listening. Example: two entries give the select_business prompt
	 * followed by entries 1 and 2, each with "距离：<distance>米".
	 */
	public void Speech() {
		StringBuffer sb = new StringBuffer();
		// 拼接商家列表的播放内容
		indexNewsList = 0; // 数组索引
		while (indexNewsList < lifelist.size()) {
			sb.append(String.format(
					getResources().getString(R.string.select_channel_content),
					indexNewsList + 1, lifelist.get(indexNewsList).getName(),
					"距离："+lifelist.get(indexNewsList).getDistance() + "米"));
			indexNewsList++;
		}
		// 播放商家列表
		TTSController.getInstance(LifeOpDetailActivity.this).destroy();
		// The previous speech is destroyed so the list replaces it rather than queueing.
		TTSController.getInstance(LifeOpDetailActivity.this).playText(
				getResources().getString(R.string.select_business)
						+ sb.toString(), mySyCallBack);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the page directly and consumes the key by returning true.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvLifeOpDetail = (ListView) findViewById(R.id.lv_life_op_detail);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap sets the same selection fields that voice matching sets, then redraws the list.
		lda.isFirst = true;
		selectBusiness = position;
		lda.selectBusiness = position;
		lda.notifyDataSetChanged();
	}

	public void SpeechOnclick(View v) {
		if (div == 1) {
			// A call while the recognizer is listening acts as a stop toggle and plays sound 1.
			if(IATController.getInstance(this, null, null).isListening()){
				IATController.getInstance(this, null, null).stop(R.id.cb_speech);
				cbSpeech.setChecked(false);
				playLocalFile(1);
			}else{
				// The old recognizer is destroyed before a new one is created with this inline
				// callback.
				IATController.getInstance(LifeOpDetailActivity.this, null, null)
				.destroy(R.id.cb_speech);
				IATController.getInstance(LifeOpDetailActivity.this,
						new MyRecCallback() {
	
							@Override
							public void success(String strRes) {
								// The home check must come first, because "返回首页" also contains "返"
								// and "回", which the next test treats as going back to the list.
								if (strRes.toString().contains("返回首页")
										|| strRes.toString().contains("返回主页")) {
									playLocalFile(2);
									Intent in = new Intent(LifeOpDetailActivity.this,MainActivity.class);
									startActivity(in);
									return;
								}
								if (strRes.toString().contains("上一")
										|| strRes.toString().contains("返")
										|| strRes.toString().contains("回")) {
									playLocalFile(2);
									// Going back resets div to 0, clears the selection to -1 in
									// both places and rereads the list.
									div = 0;
									selectBusiness = -1;
									lda.selectBusiness = -1;
									lda.notifyDataSetChanged();
									Speech();
						
								} else if(strRes.toString().contains("导航") ||
												MyUtil.replaceAllSign(strRes.toString()).equalsIgnoreCase("第一")
												|| MyUtil.replaceAllSign(strRes.toString()).equalsIgnoreCase("第1")
												) {
									// Matches "导航" anywhere, or the whole text equal to 第一 or 第1
									// after MyUtil.replaceAllSign.
									playLocalFile(2);
									setGpsIntent(
											lda.getList().get(selectBusiness).getLatitude(),
											lda.getList().get(selectBusiness).getLongitude());
								} else  if (strRes.toString().contains("电话") ||
												strRes.toString().contains("打电话") ||
												MyUtil.replaceAllSign(strRes.toString()).equalsIgnoreCase("第二")
												|| MyUtil.replaceAllSign(strRes.toString()).equalsIgnoreCase("第2")
												) {
									// Matches "电话" anywhere, or the whole text equal to 第二 or 第2,
									// then dials the selected business's number.
									playLocalFile(2);
									callPhone(lda.getList().get(selectBusiness).getTelephone());
								} else{
								 // Unmatched text is recorded as a FailMatch, and the prompt is
								 // replayed through mySyCallBack, whose completion starts
								 // listening again.
								 playLocalFile(1);
								 myApp.failMatch.add(new FailMatch("周边详情", strRes, System.currentTimeMillis() + "", url.getDeviceID(), url.getDeviceType()));
								 TTSController.getInstance(LifeOpDetailActivity.this).stopSpeaking();
								TTSController.getInstance(
										LifeOpDetailActivity.this).playText(getResources().getString(R.string.understand), mySyCallBack);
								}
							}
	
							@Override
							public void event() {
	
							}
	
							@Override
							public void endOfSpeech() {
								cbSpeech.setChecked(false);
							}
	
							@Override
							public void beginOfSpeech() {
								playLocalFile(0);
								if(!cbSpeech.isChecked()){
									cbSpeech.setChecked(true);
								}
								TTSController.getInstance(LifeOpDetailActivity.this).stopSpeaking();
								
							}
	
							@Override
							public void fail(String strRes) {
	
							}
	
						}, null).startListening();
			}
		} else {
			// In mode 0, the base class handles listening with mRecoListener.
			speechOnclick(LifeOpDetailActivity.this, mRecoListener, null);
		}
	}
	
	/**
	 * Switches to mode 1 and pushes indexNewsList to the size, so the prompt's completion runs
	 * SpeechOnclick in service-choice mode; nothing is spoken unless isSpeech is set.
	 */
	public void selSpeech() {
		div = 1;
		indexNewsList = lifelist.size();
		if (isSpeech) {
			StringBuffer str = new StringBuffer();
			str.append("请您选择服务方式 :第一：导航、 第二：打电话。");
			// The recognizer is destroyed and current speech paused before the service prompt
			// plays.
			IATController.getInstance(LifeOpDetailActivity.this, null, null)
					.destroy(R.id.cb_speech);
			TTSController.getInstance(LifeOpDetailActivity.this).pauseSpeaking();
			TTSController.getInstance(LifeOpDetailActivity.this).playText(str.toString(), mySyCallBack);
		}
	}
}
