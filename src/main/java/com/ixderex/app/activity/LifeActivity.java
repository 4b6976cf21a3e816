/*
 * Shows the user's subscribed life plates in a grid and runs a spoken menu around them. On each
 * resume the grid is rebuilt from the app's plate list and, when speech is on, the plate names are
 * read out; when that playback ends, the synthesis callback starts recognition. The recognition
 * callback turns the heard text into closing, the list screen, settings or a plate. A tap and a
 * matched phrase both go through intent, which opens the plate's option screen.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.adapter.lifeAdapter;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.TtPlate;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

/**
 * 生活周边
 * 
 */
public class LifeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	private GridView gvLife;
	private lifeAdapter lifeada;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Registered here and removed in onDestroy, so the activity stack stays paired with
			// this screen's lifetime.
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_life);
			// rbId is later sent as the category extra when the list screen is opened by voice.
			rbId = R.id.rb_life;
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			gvLife.setOnItemClickListener(this);
			tvTitle.setText(getResources().getString(R.string.title_life));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Rebuilt on every resume so plates subscribed elsewhere show up; with no plates the
			// screen closes itself without speaking.
			if(myApp!=null && myApp.getPlateLife().size() >0){
				lifeada = new lifeAdapter(this, myApp.getPlateLife());
				gvLife.setAdapter(lifeada);
			}else{
				Toast.makeText(this, "没有订阅信息请先订阅！", Toast.LENGTH_SHORT).show();
				LifeActivity.this.finish();
				return;
			}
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
	
	/**
	 * Builds one utterance: the select_plate prompt, then one select_channel_content entry per
	 * plate with a 1-based index, the name and an empty third argument. With two plates, the
	 * indexes are 1 and 2.
	 */
	void startSpeech() {
		if (isSpeech) {
			int i =1;
			StringBuffer content = new StringBuffer();
			content.append(getResources().getString(R.string.select_plate));
			for(TtPlate plate :myApp.getPlateLife()){
				content.append(String.format(getResources().getString(R.string.select_channel_content), i,plate.getName(),""));
				i++;
			}
			// Destroying first stops any utterance already playing before the new menu starts.
			TTSController.getInstance(LifeActivity.this).destroy();
			TTSController.getInstance(LifeActivity.this).playText(content.toString(), mSynListener);
		}
	}
	
	/**
	 * 语音听写成功的回调接口
	 */
	public MyRecCallback mRecoListener = new MyRecCallback() {
		public void success(String str) {
			if (str != null && !"".equalsIgnoreCase(str)) {
				// The result goes into the inherited flag field; -2, -3, 2 and 3 are handled
				// before plate matching.
				flag = matchCommand(str);
				//是返回还是退出
				if (flag == -2|| flag == -3) {
					playLocalFile(2);
					LifeActivity.this.finish();
					return;
				}
				//是打开列表还是打开设置
				if (flag == 2) {
					playLocalFile(2);
					Intent in = new Intent(LifeActivity.this,RssActivity.class);
					in.putExtra("category", rbId);
					LifeActivity.this.startActivity(in);
					return;
				}
				if (flag == 3) {
					playLocalFile(2);
					Intent in = new Intent(LifeActivity.this,SettingsActivity.class);
					LifeActivity.this.startActivity(in);
					return;
				}
				//打开二级界面
				if(myApp.getPlateLife()!=null){
					// matchChannel searches the lists held in matchObj, comparing the text through
					// the getName accessor; null means no plate matched.
					matchObj.add(myApp.getPlateLife());
					TtPlate plate = matchChannel(str.toString(), matchObj, TtPlate.class, "getName");
					if(plate!=null){
						playLocalFile(2);
						intent(plate);
					}else{
						playLocalFile(1);
						// Records the unmatched phrase with this section's label, the current time
						// in milliseconds as text, and the device id and type.
						myApp.failMatch.add(new FailMatch("生活周边",str, System.currentTimeMillis() + "",url.getDeviceID(),url.getDeviceType()));
						if(isSpeech){
							TTSController.getInstance(LifeActivity.this).destroy();
							// When this reply finishes, mSynListener.success reopens recognition,
							// so a failed match leads to another listening turn.
							TTSController.getInstance(LifeActivity.this).playText(getResources().getString(R.string.understand),mSynListener);
						}
					}
				}
			}

		}

		@Override
		public void fail(String strRes) {
		}

		@Override
		public void endOfSpeech() {
			cbSpeech.setChecked(false);
		}

		@Override
		public void beginOfSpeech() {
			// Stopping synthesis as capture begins keeps a prompt from playing over the user.
			playLocalFile(0);
			if(!cbSpeech.isChecked()){
				cbSpeech.setChecked(true);
			}
			TTSController.getInstance(LifeActivity.this).destroy();
		}

		@Override
		public void event() {}
		
	};
	
	private MySyCallback mSynListener = new MySyCallback() {

		@Override
		public void success() {// 播放完成，开启监听
			SpeechOnclick(cbSpeech);
		}

		@Override
		public void speakBegin() {
			// Recognition is stopped while a prompt plays and is restarted in success.
			IATController.getInstance(LifeActivity.this, null, null).stop(R.id.cb_speech);
		}

		@Override
		public void onSpeakProgress() {
		}

		@Override
		public void event() {}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back closes the screen directly and consumes the event.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		gvLife = (GridView) findViewById(R.id.gv_life);
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Reads from the adapter's own list, so the position matches the order shown in the grid.
		TtPlate plate = lifeada.getList().get(position);
		intent(plate);
	}
	
	void intent(TtPlate plate) {
		Intent in = new Intent(LifeActivity.this,LifeOptionActivity.class);
		in.putExtra("category", plate.getName());
		// The id is unboxed, so a plate with a null id would throw here.
		in.putExtra("PlateId", plate.getId().intValue());
		startActivity(in);
	}

	// 语音识别按钮
	public void SpeechOnclick(View view) {
		// Takes a View so it can serve as the button's click handler; it is also called from
		// mSynListener.success.
		speechOnclick(this, mRecoListener, null);
	}
}
