/*
 * Lists the saved mail accounts and lets the user pick one by tapping or by voice, then logs in on
 * a background thread and opens the mail option or compose screen. Voice control is a loop:
 * onResume speaks the account menu, and when a prompt finishes mSynListener starts recognition
 * through SpeechOnclick. SpeechOnclick uses div to choose the listener. mRecoListener picks an
 * account, and mRecoListenerSec then chooses between receiving and sending for that account. The
 * chosen account in mail, the div level and the shared MyApplication.info, session and selectInfo
 * link these steps.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.adapter.mailListAdapter;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.dao.HttpUtil;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.IntStringConvert;
import com.ixderex.app.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱账号列表
 */
public class MailActivity extends BaseActivity implements OnItemClickListener{
	/**
	 * Reloaded from the DAO on each resume; its order fixes the numbers spoken in the menu and
	 * those used by ordinal voice choices.
	 */
	private List<EmailInfo> emailList;
	/**
	 * onItemClick reads the tapped entry from this adapter's list, not from emailList.
	 */
	private mailListAdapter mla;
	private ListView lvMail;
	private EmailInfoDao emailInfoDao;
	/**
	 * The account chosen by voice, which mRecoListenerSec acts on; intent(null) does nothing.
	 */
	private EmailInfo mail;
	/**
	 * 1 makes SpeechOnclick use mRecoListenerSec, the second-level menu; 0 uses the account-list
	 * listener.
	 */
	private int div=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any setup exception finishes the activity after logging, instead of leaving a half-built
		// screen.
		try{
			super.onCreate(savedInstanceState);
			// Paired with popOneActivity in onDestroy.
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_mail);
			emailInfoDao = new EmailInfoDao(this);
			// Later passed as the "category" extra when voice opens RssActivity.
			rbId = R.id.rb_mail;
			initView();
			btnLogin.setVisibility(View.INVISIBLE);
			lvMail.setOnItemClickListener(this);
			tvTitle.setText(getResources().getString(R.string.title_mail));
		}catch(Exception e){
			this.finish();
			MyUtil.outLog(e.toString());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the list after returning from other
		// screens; a null or empty result shows a toast and finishes.
		emailList = emailInfoDao.queryAll();
		if(emailList != null && emailList.size() > 0){
			mla = new mailListAdapter(this,emailList);
			lvMail.setAdapter(mla);
		}else{
			Toast.makeText(this, "没有订阅信息请先订阅！", Toast.LENGTH_SHORT).show();
			finish();
		}
		startSpeech();
		
	}
	@Override
	protected void onPause() {
		// Resetting div makes a returning screen start again at the account-choice level.
		div = 0;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		emailInfoDao.release();
		mam.popOneActivity(this);
		super.onDestroy();
	}
	/**
	 * 返回键直接关闭当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true consumes the back key after finishing.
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
		lvMail = (ListView) findViewById(R.id.lv_mail);
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent(mla.getList().get(position));
	}
	/**
	 * Copies the account's SMTP host, port, user name and password into the shared
	 * MyApplication.info and turns on validation before HttpUtil.login reads the session on a
	 * worker thread. On success it stores the account in selectInfo and opens MailOptionActivity.
	 */
	private void intent(EmailInfo emailInfo){
		if(emailInfo != null){
			MyApplication.info.setMailServerHost(emailInfo.getSendHost());//设置SMTP服务器
			MyApplication.info.setMailServerPort(emailInfo.getSendPort());//设置SMTP服务器端口
			MyApplication.info.setUserName(emailInfo.getEmailName());//账号
			MyApplication.info.setPassword(emailInfo.getPassWord());//密码
			MyApplication.info.setValidate(true);//设置需要身份验证
			showProgressDialog("登陆验证中...");//显示等待窗口
			// Speech is stopped and the checkbox unticked through performClick, so any click
			// listener on the box runs as if tapped.
			TTSController.getInstance(this).stopSpeaking();
			if(cbSpeech.isChecked()){
				cbSpeech.performClick();
			}
			new AsyncTask<String, Integer, String>(){
				@Override
				protected String doInBackground(String... arg0) {
					HttpUtil util = new HttpUtil();
					// Cleared first so onPostExecute's null check reflects only this login, not an
					// earlier session.
					MyApplication.session = null;
					MyApplication.session = util.login();
					return "";
				}
				// Runs on the UI thread, so the dialog, toast and startActivity calls are allowed
				// here.
				protected void onPostExecute(String result) {
					try{
						dissmissProgressDialog();
						try{
							if(MyApplication.session == null){
								TTSController.getInstance(MailActivity.this).playText("账号或密码错误/检查是否开启服务", null);
								Toast.makeText(MailActivity.this, "账号或密码错误/检查是否开启服务", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(MailActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
								MyApplication.selectInfo = emailInfo;
								Intent in = new Intent(MailActivity.this, MailOptionActivity.class);
								startActivity(in);
							}
						}catch(Exception e){
							MyUtil.outLog("onPostExecute:"+e.toString());
						}
					}catch(Exception e){
						MyUtil.outLog(e.toString());
					}
				}
			}.execute("");
		}
	
	}
	//触发播报事件
	void startSpeech(){
		// With isSpeech off nothing is spoken, so the recognition loop is not started from here.
		if(isSpeech){//是否播放提示语
			StringBuffer str = new StringBuffer();//提示语
			str.append(getResources().getString(R.string.mail_0));
			int i = 1;
			for(EmailInfo email:emailList){
				// Each entry gets a number from 1 and its tag name if non-empty, else its type
				// name; for example, an untagged second account is announced with 2 and its type
				// name.
				str.append(String.format(getResources().getString(R.string.select_channel_content),i,(email.getTagName() != null && !"".equals(email.getTagName()))?email.getTagName():email.getEmailTypeName(),"、、、。。。"));
				i++;
			}

			 // 取消之前的合成，立即播放显示内容
			TTSController.getInstance(this).destroy();
			TTSController.getInstance(this).playText(str.toString(), mSynListener);
			return;
		}
	}
	/**
	 * Resets div after using the second-level listener, so later prompts return to account choice
	 * unless a handler sets div to 1 again.
	 */
	public void SpeechOnclick(View view) {//识别麦克风
		if(div==1){
			speechOnclick(this, mRecoListenerSec, null);
			div=0;
		}else{
			speechOnclick(this, mRecoListener, null);
		}
	}
	
	/**
	 * 合成回调监听。
	 */
	private MySyCallback mSynListener = new MySyCallback() {
		@Override
		public void speakBegin() {
			// Stops recognition tied to cb_speech while a prompt is being spoken.
			IATController.getInstance(MailActivity.this, null, null).stop(R.id.cb_speech);
		}
		@Override
		public void success() {
			// Each finished prompt restarts listening, which keeps the voice loop going.
			SpeechOnclick(cbSpeech);
		}
		@Override
		public void onSpeakProgress() {}
		@Override
		public void event() {}
		
	};
	
	/**
	 * 语音命令回调
	 */
	public MyRecCallback mRecoListener = new MyRecCallback() {
		@Override
		public void success(String text) {
			// Flags -2 and -3 close the screen, 2 opens RssActivity and 3 opens settings; any
			// other flag falls through to account matching.
			flag = matchCommand(text);
			if(text != null && !"".equalsIgnoreCase(text)){
				if(flag == -2||flag == -3){
					playLocalFile(2);
					MailActivity.this.finish();
				}else if(flag==2){
					playLocalFile(2);
					Intent in = new Intent(MailActivity.this, RssActivity.class);
					in.putExtra("category", rbId);
					startActivity(in);
				}else if(flag==3){
					playLocalFile(2);
					Intent in = new Intent(MailActivity.this, SettingsActivity.class);
					startActivity(in);
				}else{
					if(emailList != null){
//						要记录播放指令
						matchObj.add(emailList);
				         // tempList collects every account whose label matches, in list order, and
				         // i tracks each one's position.
				         List<EmailInfo> tempList=new ArrayList<EmailInfo>();
				         String tempIndex=null;
				         int i=0;
				         for(EmailInfo e : emailList){
				        	 // Matches in pinyin both ways: the spoken text contains the label, or
				        	 // the label contains the text with its signs removed. The label is
				        	 // the tag name when non-blank after trimming, otherwise the type
				        	 // name.
				        	 if(MyUtil.getPingYin(text.toString()).contains(e.getTagName() != null && !"".equals(e.getTagName().trim())?MyUtil.getPingYin(e.getTagName()):MyUtil.getPingYin(e.getEmailTypeName()))||
					        		 (e.getTagName() != null && !"".equals(e.getTagName().trim())?MyUtil.getPingYin(e.getTagName()):MyUtil.getPingYin(e.getEmailTypeName())).contains(MyUtil.getPingYin(MyUtil.replaceAllSign(text.toString())))){
				        		 tempList.add(e);
				        		 if(tempIndex == null){
				        			 // Joins the one-based numbers of the matches, as the ordinal
				        			 // choice below counts them, e.g. matches at positions 0 and 2
				        			 // give "1-3". After splitting, strArr[j] pairs with tempList.get(j).
				        			 tempIndex=String.valueOf(i+1);
				        		 }else{
				        			 tempIndex+="-"+(i+1);
				        		 }
				        	 }
				        	 i++;
				         }
				         // For several matches, each is announced by its number and the part of
				         // its address before "@", so "abc@host" is read as "abc". A numbered
				         // reply reaches the ordinal branch only if it matches no account name.
				         if(tempList.size() > 1){//匹配到多个邮箱，播报序号供再次选择
				        	 String[] strArr = tempIndex.split("-");
				        	 playLocalFile(2);
				        	 StringBuffer sb = new StringBuffer();
				        	 sb.append("您选择的邮箱有多个请再次输入标号选择：");
				        	 for(int j=0;j<tempList.size();j++){
				        		 sb.append("第"+strArr[j]+tempList.get(j).getEmailName().split("@")[0]);
				        	 }
				        	 sb.append("、、、。。。");
				        	 TTSController.getInstance(MailActivity.this).playText(sb.toString(), mSynListener);
				        	 
				         }else if(tempList.size() ==1){//精确匹配到一个邮箱
				        	 // One match selects the account; div becomes 1 only when speech is
				        	 // on, so the next recognition goes to the second-level menu.
				        	 mail = tempList.get(0);
							 MyApplication.selectInfo = mail;
							 if(mail != null){
									playLocalFile(2);
									if(isSpeech){
									div=1;
									StringBuffer str = new StringBuffer();
									str.append(getResources().getString(R.string.mail_1));
									TTSController.getInstance(MailActivity.this).destroy();
									TTSController.getInstance(MailActivity.this).playText(str.toString(), mSynListener);
									}
						  }
				         }else if(tempList.size()<1){//按“第几个”序号匹配
				        	// Tries positions in order for "第" followed by the digit or by
				        	// isc.conver's form of it; the first hit wins, so "第2" selects index
				        	// 1.
				        	int je=0;
				        	IntStringConvert isc =new IntStringConvert();
				 			for(;je<emailList.size();je++){
				        		if(text.contains("第"+(je+1))||text.contains("第"+isc.conver(""+(je+1)))){
				        			mail = emailList.get(je);
									 MyApplication.selectInfo = mail;
									 if(mail != null){
										playLocalFile(2);
										if(isSpeech){
											div=1;
											StringBuffer str = new StringBuffer();
											str.append(getResources().getString(R.string.mail_1));
											        
											TTSController.getInstance(MailActivity.this).playText(str.toString(), mSynListener);
										 }
								  }
							      break;
				        		}else{
				     				// Failure is reported only once the last entry has been
				     				// checked; the FailMatch record holds the category, the text,
				     				// a millisecond timestamp and the device id and type.
				     				if(je == emailList.size()-1){//指令识别失败将指令记录到数据库采集数据
										playLocalFile(1);
										myApp.failMatch.add(new FailMatch("邮箱",text,System.currentTimeMillis()+"",url.getDeviceID(),url.getDeviceType()));
				     					if(isSpeech){
				     						TTSController.getInstance(MailActivity.this).destroy();
					     					TTSController.getInstance(MailActivity.this).playText(getResources().getString(R.string.understand), mSynListener);
				     					}
				     				}
				     			}
				     		}
				        	 }
						}
					}
				}
			 
		}
	
		@Override
		public void beginOfSpeech() {
			// The ticked checkbox shows that listening is active, and destroying TTS stops an
			// overlapping prompt.
			playLocalFile(0);
			if(!cbSpeech.isChecked()){
				cbSpeech.setChecked(true);
			}
			TTSController.getInstance(MailActivity.this).destroy();
		}
		
		@Override
		public void event() {}
		
		@Override
		public void endOfSpeech() {
			cbSpeech.setChecked(false);
		}
		@Override
		public void fail(String strRes) {}
		
	};
	/**
	 * Second-level menu for the account in mail: option 1 or "接收" receives, option 2, "发送" or "写"
	 * composes, and words like "返" or "回" go back to the list.
	 */
	public MyRecCallback mRecoListenerSec=new MyRecCallback(){

		@Override
		public void beginOfSpeech() {
			playLocalFile(0);
			if(!cbSpeech.isChecked()){
				cbSpeech.setChecked(true);
			}
			TTSController.getInstance(MailActivity.this).destroy();
		}

		@Override
		public void endOfSpeech() {
			cbSpeech.setChecked(false);
			
		}

		@Override
		public void event() {
			
		}

		@Override
		public void fail(String strRes) {
			
		}

		@Override
		public void success(String text) {
			flag = matchCommand(text);
			if(text != null && !"".equalsIgnoreCase(text.toString())){//第一项接收，第二项发送
				// Signs are stripped before the exact comparison, so input like "第一。" still counts
				// as option 1.
				if(MyUtil.replaceAllSign(text.toString()).equalsIgnoreCase("第1")||
						MyUtil.replaceAllSign(text.toString()).equalsIgnoreCase("第一") || 
						  text.toString().contains("接收")){
					playLocalFile(2);
					intent(mail);
				}else if(MyUtil.replaceAllSign(text.toString()).equalsIgnoreCase("第2")||
						MyUtil.replaceAllSign(text.toString()).equalsIgnoreCase("第二") || 
						text.toString().contains("发送")|| 
						 text.toString().contains("写")){
					// Logs in the same way as intent() but opens MailLetterActivity with empty
					// "To" and "title" extras; selectInfo was already set when the account was
					// chosen.
					if(mail!= null){
						playLocalFile(2);
						showProgressDialog("登陆验证中...");
						TTSController.getInstance(MailActivity.this).stopSpeaking();
						MyApplication.info.setMailServerHost(mail.getSendHost());//设置SMTP服务器
						MyApplication.info.setMailServerPort(mail.getSendPort());//设置SMTP服务器端口
						MyApplication.info.setUserName(mail.getEmailName());//账号
						MyApplication.info.setPassword(mail.getPassWord());//密码
						MyApplication.info.setValidate(true);//设置需要身份验证
						new AsyncTask<String, Integer, String>(){
							@Override
							protected String doInBackground(String... arg0) {
								MyApplication.session = null;
								HttpUtil util = new HttpUtil();
								MyApplication.session = util.login();
								return "";
							}
							protected void onPostExecute(String result) {
								try{
									dissmissProgressDialog();//去除等待窗口
									if(MyApplication.session == null){
										TTSController.getInstance(MailActivity.this).playText("账号或密码错误/检查是否开启服务", null);
										Toast.makeText(MailActivity.this, "账号或密码错误/检查是否开启服务", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(MailActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
										Intent in = new Intent(MailActivity.this, MailLetterActivity.class);
										in.putExtra("To", "");
										in.putExtra("title", "");
										startActivity(in);
									}
								}catch(Exception e){
									MyUtil.outLog("onPostExecute:"+e.toString());
								}
							}
						}.execute("");
					}
				}else if(text.toString().contains("上一")||text.toString().contains("返")||text.toString().contains("回")){
					// Going back sets div to 0 and replays the account menu.
					playLocalFile(2);
					div=0;
					startSpeech();
				}else{
					// Unrecognized input is recorded and the user is prompted again; div set to 1
					// keeps the next recognition at this level.
					playLocalFile(1);
					myApp.failMatch.add(new FailMatch("邮箱",text,System.currentTimeMillis()+"",url.getDeviceID(),url.getDeviceType()));
				if(isSpeech){
							TTSController.getInstance(MailActivity.this).destroy();
		     				TTSController.getInstance(MailActivity.this).playText(getResources().getString(R.string.understand), mSynListener);
		     				div=1;
		     			}
		     		
					}
				}
		}
	};
}
