/*
 * Shows the news items held in myApp.newsContent as a list, reads their titles aloud in groups of
 * 40 through TTSController, and then listens for a spoken command. startSpeech resets the reading
 * counters and plays a prompt followed by the first group. Each time playback finishes,
 * mySyCallBack reads the next group through strAppend until every title has been read, and then
 * starts recognition through SpeechOnclick. mRecoListener turns the recognized text into a command
 * code, or else into a news title match, and intentNews opens NewsDetailActivity with the ids of
 * the first, chosen and last items.
 */
package com.ixderex.app.activity;

import android.content.Intent;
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
import com.ixderex.app.adapter.newslistAdapter;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.TtNewsContent;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

public class NewsOptionActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView lvNewsOption;//新闻列表 
	private String channelName;//频道名
	private int channelId;//频道id
	private newslistAdapter nla;
	/**
	 * indexNewsList, speechSize and indexSize are shared by startSpeech, strAppend and
	 * mySyCallBack; startSpeech must reset them before each reading begins.
	 */
	int indexNewsList =0;//下一条要朗读的新闻下标
	int speechSize  =0;
	/**
	 * indexSize is the 1-based number of the group strAppend reads next, and speechSize is the
	 * total number of groups.
	 */
	int indexSize=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_news_option);
			rbId=R.id.rb_news;
			initView();
			// If the intent carries no extras, this throws; the catch below logs the error and
			// finishes the activity.
			channelName = this.getIntent().getExtras().getString("channel_name");
			channelId = this.getIntent().getExtras().getInt("channel_id");
			tvTitle.setText(channelName);
			btnLogin.setVisibility(View.INVISIBLE);
			lvNewsOption.setOnItemClickListener(this);
			// The adapter nla is set only in this branch, and onItemClick and the title-match path
			// read their first and last items from it.
			if(myApp.newsContent!=null&&myApp.newsContent.size()>0){
				nla = new newslistAdapter(NewsOptionActivity.this   ,myApp.newsContent);
				lvNewsOption.setAdapter(nla);
				startSpeech();
			}else{
				Toast.makeText(this, "此频道暂时没有新闻，请选择其他频道", Toast.LENGTH_SHORT).show();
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
			// If the TTS controller still reports speaking, playback is resumed; otherwise the
			// list is read again from the first group.
			if(TTSController.getInstance(NewsOptionActivity.this).isSpeaking()){
				TTSController.getInstance(NewsOptionActivity.this).resumeSpeaking();
			}else{
				startSpeech();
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
			
	private void startSpeech() {
		indexNewsList = 0;
		speechSize = 0;
		indexSize = 1;
		StringBuffer str = new StringBuffer();
		// 新闻按每组40条分段朗读
		speechSize = myApp.newsContent.size()%40 > 0 ? (myApp.newsContent.size()/40+1) : myApp.newsContent.size()/40;
		str.append( "请您选择新闻，"+strAppend());
		TTSController.getInstance(NewsOptionActivity.this).destroy();
		TTSController.getInstance(NewsOptionActivity.this).playText(str.toString(), mySyCallBack);
	}
	 
	public   MySyCallback mySyCallBack = new MySyCallback() { 
		 
		@Override
		public void success() {
			// Playback of each group chains into the next one, with "..." appended. Once
			// indexNewsList reaches the list size, voice recognition starts instead.
			if(indexNewsList<myApp.newsContent.size()){
				TTSController.getInstance(NewsOptionActivity.this).playText(strAppend()+"...", mySyCallBack); 
			}else{
				 
				SpeechOnclick(cbSpeech); 
			}
		}
		
		@Override
		public void event() {
			
		}


		@Override
		public void speakBegin() {
			// Recognition tied to cb_speech is stopped whenever playback begins.
			IATController.getInstance(NewsOptionActivity.this, null,null).stop(R.id.cb_speech);
		}


		@Override
		public void onSpeakProgress() { 
			
		}
		 
	}; 
	/**
	 * 按返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		lvNewsOption = (ListView) findViewById(R.id.lv_news_option);
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first, clicked and last items of the adapter's list are passed on; intentNews sends
		// their ids as extras.
		intentNews(nla.getList().get(0),nla.getList().get(position),nla.getList().get(nla.getList().size()-1));
	}
	
 

	public MyRecCallback mRecoListener = new MyRecCallback() {
 
		@Override
		public void success(String sRecoContent) {
			// Null or empty recognition results are ignored.
			if(sRecoContent != null && !"".equalsIgnoreCase(sRecoContent.toString())){	 
				flag = matchCommand(sRecoContent.toString());
				if(myApp.newsContent!=null){
					// These are the command codes from matchCommand. -2 and -3 close this screen,
					// 2 opens RssActivity with rbId as the category, 3 opens settings, 4 reads the
					// list again and -4 opens MainActivity. Any other code is treated as a spoken
					// title.
					if(flag == -2||flag == -3){
						playLocalFile(2);
						finish();
					}else if(flag == 2){
						playLocalFile(2);
						Intent in = new Intent (NewsOptionActivity.this,RssActivity.class);
						in.putExtra("category", rbId);
						startActivity(in);
					}else if(flag == 3){
						playLocalFile(2);
						Intent in = new Intent(NewsOptionActivity.this,SettingsActivity.class);
						startActivity(in);
					}else if(flag == 4){
						playLocalFile(2);
						startSpeech();
					}else if(flag == -4){
						playLocalFile(2);
						Intent in = new Intent(NewsOptionActivity.this,MainActivity.class);
						startActivity(in);
					}else{ 
						
						// matchObj is refilled with only the current news list, so matchChannel
						// compares the phrase against each item's getTitle.
						matchObj.clear();
						
						matchObj.add(myApp.newsContent);
						TtNewsContent nl = matchChannel(sRecoContent.toString(), matchObj, TtNewsContent.class, "getTitle");
						if(nl!=null){
							playLocalFile(2);
							intentNews(nla.getList().get(0),nl,nla.getList().get(nla.getList().size()-1));
						}else{
							playLocalFile(1);
							// An unmatched phrase is logged to myApp.failMatch with this screen's
							// label, the time and the device id and type. A "not understood"
							// prompt then plays, and its callback restarts listening.
							myApp.failMatch.add(new FailMatch("新闻列表",sRecoContent,System.currentTimeMillis()+"",url.getDeviceID(),url.getDeviceType()));
							
							TTSController.getInstance(NewsOptionActivity.this).destroy();
							TTSController.getInstance(NewsOptionActivity.this).playText(getResources().getString(R.string.understand), mySyCallBackGoOn);
						}
					}
				} 
			}
			 
			
		}

		@Override
		public void endOfSpeech() {
			cbSpeech.setChecked(false);
			
		}
 
		@Override
		public void beginOfSpeech() { 
			playLocalFile(0);
			// The checkbox follows the listening state: it is checked here and cleared in
			// endOfSpeech. Speaking is stopped so the reading does not go on while the user talks.
			if(!cbSpeech.isChecked()){
				cbSpeech.setChecked(true);
			}
			TTSController.getInstance(NewsOptionActivity.this).stopSpeaking();
		}		
 
		@Override
		public void event() {
			
			
		}
 
		@Override
		public void fail(String msg) { 
			 
			
		}
		 
	};
	 

	public   MySyCallback mySyCallBackGoOn = new MySyCallback() { 
		@Override
		public void success() {
			SpeechOnclick(cbSpeech);
		}
		
		@Override
		public void event() {
			
		}

		@Override
		public void speakBegin() {
			IATController.getInstance(NewsOptionActivity.this, null,null).stop(R.id.cb_speech);
		}

		@Override
		public void onSpeakProgress() {
		}
		 
	}; 
	public void SpeechOnclick(View view) { 
		speechOnclick(NewsOptionActivity.this, mRecoListener,null); 
		 
	}
	
	public void intentNews(TtNewsContent newsFirst,TtNewsContent news,TtNewsContent newsLast){
 
		// A null news item, such as a failed match, opens nothing. newsFirst and newsLast must not
		// be null, because their ids are read.
		if(news!=null&&myApp!=null){
			Intent in = new Intent(NewsOptionActivity.this,NewsDetailActivity.class);
			in.putExtra("channel_name",  channelName);
			in.putExtra("channel_id", channelId);
			in.putExtra("firstNewsId", newsFirst.getId().intValue());
			in.putExtra("news_id", news.getId().intValue());
			MyUtil.outLog(news.getId().intValue()+"");
			in.putExtra("lastNewsId", newsLast.getId().intValue());
			startActivity(in);
		}
	}
	
	// 拼接下一组待朗读的新闻标题
	private String strAppend(){
		StringBuffer str = new StringBuffer();
		MyUtil.outLog("indexSize:"+indexSize+"speechSize:"+speechSize+"-indexNewsList:"+indexNewsList+"myApp.newsContent.size():"+myApp.newsContent.size());
		// Only the last group reads what remains, (size-1)%40+1; earlier groups read 40. With 95
		// titles that gives 40, 40, 15, and with 80 titles 40, 40.
		if(indexSize == speechSize){
			for(int i =0;i<(myApp.newsContent.size()-1)%40+1;i++){
				// Each title is formatted with its 1-based number. indexNewsList moves forward
				// once per title, so the next call continues where this one ended.
				str.append(String.format(getResources().getString(R.string.select_channel_content),(indexNewsList+1),myApp.newsContent.get(indexNewsList).getTitle(),""));
				indexNewsList++;
			}
		}else{
			for(int i =0;i<40;i++){
				str.append(String.format(getResources().getString(R.string.select_channel_content),(indexNewsList+1),myApp.newsContent.get(indexNewsList).getTitle(),""));
				indexNewsList++;
			}
		}
		// Advancing indexSize lets the next call detect when it has reached the last group.
		indexSize++;
		return str.toString();
	}
	
}
