/*
 * Shows the subscribed news channels in a grid and lets the user open one by tapping it or by
 * saying its name. On resume the grid is filled from the app's channel list, and the screen closes
 * when that list is empty. When speech is on, the channels are read aloud. The synthesis callback
 * starts recognition again after each playback, and the recognition callback maps the heard text
 * to a command or a channel. Choosing a channel loads its contents in the background, stores them
 * in shared app state and opens NewsOptionActivity.
 */
package com.ixderex.app.activity;

import android.content.Intent;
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

import com.google.gson.reflect.TypeToken;
import com.ixderex.app.R;
import com.ixderex.app.adapter.newsAdapter;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.TtNewsContent;
import com.ixderex.app.entity.controller.NewsContentsResBean;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;

import java.lang.reflect.Type;

public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gvNews;
	private newsAdapter newsadapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Registered with mam here and removed in onDestroy, so the two calls must stay
			// paired.
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_news);
			// rbId marks this screen's category and is later passed to RssActivity as the
			// "category" extra.
			rbId=R.id.rb_news;
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			gvNews.setOnItemClickListener(this);
			tvTitle.setText(getResources().getString(R.string.title_news));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			this.finish();
		}
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			// A null or empty channel list shows a toast and closes the screen, so the grid is
			// never shown empty.
			if(myApp.getNewsList()!=null&&myApp.getNewsList().size()>0){//判断新闻列表不为空
				newsadapter=new newsAdapter(this, myApp.getNewsList());
				gvNews.setAdapter(newsadapter);
				// Runs on every resume, so the prompt is read again each time the user returns to
				// this screen.
				startSpeech();
			}else{
				Toast.makeText(this,"没有订阅信息请先订阅！", Toast.LENGTH_SHORT).show();
				this.finish();
			}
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
	  * Builds one prompt from the select_channel text plus one formatted entry per channel with
	  * its 1-based position, so the second channel is formatted with 2 and its show name. Any
	  * running synthesis and the recognizer bound to cb_speech are destroyed first so the prompt
	  * does not overlap listening.
	  */
	 void startSpeech(){
		if(isSpeech){
			StringBuffer speech=new StringBuffer();
			speech.append(getResources().getString(R.string.select_channel));
			int i=1;
			for (TtChannel channel:myApp.getNewsList()){
				speech.append(String.format(getResources().getString(R.string.select_channel_content), i,channel.getShowName(),"")+"、、、。。。");
				i++;
			}
			TTSController.getInstance(this).destroy();
			IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
			TTSController.getInstance(this).playText(speech.toString(), mSynListener);
		}
	}
	
	public MyRecCallback mRecoListener = new MyRecCallback() {
		
		@Override
		public void success(String s) {
			if (s != null&&!"".equalsIgnoreCase(s.toString())) {
				// A result of -2 or -3 closes the screen, 2 opens RssActivity, 3 opens settings,
				// and any other value treats the text as a channel name.
				flag=matchCommand(s.toString());
				if(flag==-2||flag==-3){
					playLocalFile(2);
					NewsActivity.this.finish();
				}else if(flag==2){
					playLocalFile(2);
					Intent in=new Intent(NewsActivity.this,RssActivity.class);
					in.putExtra("category", rbId);
					NewsActivity.this.startActivity(in);
				}else if(flag==3){//设置
					playLocalFile(2);
					Intent in=new Intent(NewsActivity.this,SettingsActivity.class);
					NewsActivity.this.startActivity(in);
				}else{
					if(myApp.getNewsList()!=null){
						// The channel list is added to matchObj so matchChannel can compare the
						// heard text with each channel's getName.
						matchObj.add(myApp.getNewsList());
						TtChannel channel = matchChannel(s.toString(), matchObj, TtChannel.class, "getName");
						MyUtil.outLog(channel+"TtChannel");
						if(channel!=null){
							playLocalFile(2);
							intentMain(channel);
						}else{
							// With no match, plays the failure sound and records the miss with its
							// module label, heard text, millisecond timestamp and device id and
							// type.
							playLocalFile(1);
							myApp.failMatch.add(new FailMatch("新闻", s, System.currentTimeMillis()+"", url.getDeviceID(), url.getDeviceType()));
							if(isSpeech)
							TTSController.getInstance(NewsActivity.this).playText(NewsActivity.this.getResources().getString(R.string.understand), mSynListener);
						}
					}
				}
			}
		}
		
		@Override
		public void fail(final String strRes) {

		}
		
		@Override
		public void event() {
		}
		
		@Override
		public void endOfSpeech() {
			// Clears the speech checkbox once the user stops talking.
			cbSpeech.setChecked(false);
		}
		
		@Override
		public void beginOfSpeech() {
			
			NewsActivity.this.playLocalFile(0);
			if (!cbSpeech.isChecked())
				cbSpeech.setChecked(true);
			// Stops synthesis so the app does not talk over the user while recognition listens.
			TTSController.getInstance(NewsActivity.this).stopSpeaking();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes this screen and consumes the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		gvNews = (GridView) findViewById(R.id.gv_news);
		cbSpeech=(CheckBox) findViewById(R.id.cb_speech);
	}

	/**
	 * speakBegin stops the recognizer so the device does not hear its own voice, and success
	 * restarts listening, which gives a speak-then-listen loop.
	 */
	private MySyCallback mSynListener = new MySyCallback() {
		@Override
		public void speakBegin() {
			IATController.getInstance(NewsActivity.this, null, null).stop(R.id.cb_speech);
		};
		
		@Override
		public void success() {
			SpeechOnclick(cbSpeech);
		}
		
		@Override
		public void onSpeakProgress() {
		}
		
		@Override
		public void event() {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		intentMain(newsadapter.getList().get(position));
	}
	
	public void intentMain(final TtChannel ttChannel) {
		// The progress dialog is shown before the null check and is dismissed only in
		// onPostExecute.
		showProgressDialog("数据加载中...");
		TTSController.getInstance(this).destroy();
		if(ttChannel!=null){
			new AsyncTask<String, Integer, String>() {
				
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread and fetches the contents URL built from the channel
					// id.
					return requestHttp.httpGet(url.getByChannelId(ttChannel.getId().intValue()));
				}
				
				@Override
				protected void onPostExecute(String result) {
					try {
						// Dismissed first so the dialog closes even when parsing throws.
						dissmissProgressDialog();
						Type type = new TypeToken<NewsContentsResBean>(){}.getType();
						NewsContentsResBean newsbean = (NewsContentsResBean) GsonParser.gsonparser(result, type);
						if(newsbean!=null&&newsbean.getContents()!=null&&newsbean.getContents().size()>0){
							myApp.newsContent=newsbean.getContents();
							int i=0;
							for (TtNewsContent newsContent:myApp.newsContent) {
								// Copies content ids in list order, so new_id must have room for
								// every returned item.
								myApp.new_id[i]=newsContent.getId().intValue();
								i++;
							}
							Intent intent=new Intent(NewsActivity.this,NewsOptionActivity.class);
							intent.putExtra("channel_id", ttChannel.getId().intValue());
							intent.putExtra("channel_name", ttChannel.getShowName());
							startActivity(intent);
						}else{
							// An empty or unparseable result keeps the user here and announces it
							// in both text and speech.
							Toast.makeText(NewsActivity.this, "此频道暂时没有新闻，请选择其他频道", Toast.LENGTH_SHORT).show();
							TTSController.getInstance(NewsActivity.this).playText("此频道暂时没有新闻，请选择其他频道", mSynListener);
						}
					} catch (Exception e) {
						MyUtil.outLog(e.toString());
					}
				}
			}.execute("");
		}
	}
	
	public void SpeechOnclick(View view) {
		// Hands recognition to the base class with this screen's listener.
		speechOnclick(this, mRecoListener, null);
	}
}
