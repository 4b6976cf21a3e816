/*
 * An Android screen for writing a mail's subject, body and recipients, either by keyboard or by a
 * spoken dialogue of prompts and speech recognition. The field in use is tracked in selDiv (1
 * subject, 2 body, 3 recipients, 4 the head button), and div decides whether the next recognition
 * result is dictated text (0) or a spoken command (1). A finished prompt in mSynListener starts
 * recognition, and a recognised result either fills the focused field and triggers the next
 * prompt, or is matched as a command. The head button either stores the draft in
 * MyApplication.info and opens MailSendActivity, or validates recipients and sends in the
 * background.
 */
package com.ixderex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.dao.EmailFormatUtil;
import com.ixderex.app.dao.HttpUtil;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MailLetterActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	/**
	 * etFocus is a separate view from the layout that takes focus when no mail field should; the
	 * method etFocus() is unrelated and returns the focused mail field.
	 */
	private EditText etFocus,etMailTo, etMailTitle, etMailContent;
	private TextView tvMailSend;
	private Button btnMailHead;
	private  InputMethodManager imm;
	private List<EditText> etSel;
	private int selDiv=1;
	/**
	 * div is reset to 0 by clicks and focus changes, so a manual move always makes the next
	 * recognition dictation.
	 */
	private int div=0;   //1：下一次语音识别用于匹配指令
	/**
	 * Set when the user clicks, focuses a field that already has text, or switches input mode;
	 * while set, finishing the body by voice no longer advances automatically.
	 */
	private boolean isBreak=false;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Only a fresh start clears the return flag; a recreated activity keeps it so onResume
			// can still close it.
			if (savedInstanceState == null) {
				myApp.isMailBack=false;
			}
			setContentView(R.layout.activity_mail_letter);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mam.pushOneActivity(this);// 保存activity
			rbId = R.id.rb_mail;
			initView();
			tvTitle.setText(getResources().getString(R.string.title_mail_letter));
			tvMailSend.setText(MyApplication.selectInfo.getEmailName());
			// A missing extras bundle throws here, which the catch below turns into finishing the
			// activity.
			etMailTo.setText(getIntent().getExtras().getString("To"));
			etMailTitle.setText(getIntent().getExtras().getString("title"));
			// A preset recipient means a reply: the button sends directly, and the body field
			// (selDiv 2) gets focus first.
			if(etMailTo.getText().toString() != null &&!etMailTo.getText().toString().equals("")&&etMailTo.getText().toString().length()>0)
			{
				btnMailHead.setText(getResources().getString(R.string.title_mail_send));
				tvTitle.setText(getResources().getString(R.string.title_mail_reply));
				etMailTo.setVisibility(View.VISIBLE);
				selDiv=2;
			}else{
				btnMailHead.setText("下一步");
			}
			
			
			etMailTo.setOnClickListener(this);
			etMailTitle.setOnClickListener(this);
			etMailContent.setOnClickListener(this);

			etMailTo.setOnFocusChangeListener(this);
			etMailTitle.setOnFocusChangeListener(this);
			etMailContent.setOnFocusChangeListener(this);
			// Ordered subject, body, recipients so that etSel.get(selDiv - 1) is the field for
			// selDiv 1 to 3.
			etSel = new ArrayList<EditText>();
			etSel.add(etMailTitle);
			etSel.add(etMailContent);
			etSel.add(etMailTo);
			etSel.get(selDiv-1).requestFocus();
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			this.finish();
		}
		 
	}

	
	
	/**
	 * Picks the spoken prompt for the current field. When the field already has text and div is 1,
	 * the prompt offers numbered choices, so the answer is then matched as a command; otherwise it
	 * asks to keep dictating. Cases 3 and 4 read the button label to tell the compose flow from
	 * the reply flow.
	 */
	private String startSpeech(){
		String s=null;
		//1,etMailTitle;2,etMailContent;3,etMailTo;4btnMailHead;
		switch (selDiv) {
		case 1:
			if((etMailTitle.getText().toString() != null &&!etMailTitle.getText().toString().trim().equals("")))
			{
				s=(div==1)?"是否继续输入主题，第一:继续,第二:完成。":"请继续输入主题、、。。";
			}else{
				s="请输入邮件主题、、。。";
			}
			break;
		case 2:
			if((etMailContent.getText().toString() != null &&!etMailContent.getText().toString().trim().equals("")))
			{
				s=(div==1)?"是否继续输入内容，第一:继续,第二:完成。":"请继续输入内容、、。。";
			}else{
				s="请输入邮件内容、、。。";
			}
			break;
		case 3:
			s=(btnMailHead.getText().toString().equals("下一步"))?"请点击下一步按钮后输入收件人、、。。":"请您手动输入收件人，多个收件人请用逗号或分号分隔、、。。";
			break;
		case 4:
			s=(btnMailHead.getText().toString().equals("下一步"))?"是否进行下一步，输入收件人、、。。":"是否发送邮件，第一:发送,第二:取消、、。。";
			break;
		}
		return s;
	}
	
	
	@Override
	protected void onResume() {
		// A flag set by another screen closes this draft when the user comes back to it.
		if(myApp.isMailBack)
		{
			this.finish();
			myApp.isMailBack=false;
		}
		super.onResume();
		// With voice interaction turned off in settings, the voice switch is hidden, speech
		// engines are released and the fields go straight to keyboard mode.
		if (!isSpeech) {
			CheckBox cb = ((CheckBox) findViewById(R.id.cb_check));
			findViewById(R.id.ll_mail_letter_switch).setVisibility(View.GONE);
			findViewById(R.id.ll_mail_letter_switch_hide).setVisibility(View.VISIBLE);
			TTSController.getInstance(this).destroy();
			IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
			hideKeyBoard(etMailTitle, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			hideKeyBoard(etMailContent, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			etMailContent.setSingleLine(false);
			etMailContent.setHorizontallyScrolling(false);
			isInput = true;
			cb.setChecked(true);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared recipient draft so the next compose starts without it.
		myApp.mailToSave="";
		mam.popOneActivity(this);// 删除activity
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Speech output is stopped before finishing so a pending prompt is not read over the next
		// screen.
		case KeyEvent.KEYCODE_BACK:
			TTSController.getInstance(this).destroy();
			this.finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initView() {
		etFocus= (EditText) findViewById(R.id.et_focus);
		cbSpeech= (CheckBox) findViewById(R.id.cb_speech);
		btnMailHead = (Button) findViewById(R.id.btn_mail_head);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMailSend = (TextView) findViewById(R.id.tv_mail_send);
		etMailTo = (EditText) findViewById(R.id.et_mail_To);
		etMailTitle = (EditText) findViewById(R.id.et_mail_title);
		etMailContent = (EditText) findViewById(R.id.et_mail_content);
		// Fields start in voice mode with the soft keyboard blocked; keyBoardOnClick and onResume
		// unblock it.
		hideKeyBoard(etMailTitle, false, InputType.TYPE_NULL);
		hideKeyBoard(etMailContent, false, InputType.TYPE_NULL);
	}
	
	
	/**
	 * 
	 * @param edit 输入框。
	 * @param isShow  键盘是否显示。
	 * @param type 低版本系统下设置的输入类型。
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressLint("NewApi")
	private void hideKeyBoard(EditText edit,boolean isShow,int type){
		// On API 10 and below, an input type of TYPE_NULL is how the keyboard is kept away; later
		// versions keep the text type and toggle the keyboard per field.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			edit.setInputType(type);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<EditText> cls = EditText.class;
			Method setSoftInputShownOnFocus;
			try {
				// Looked up by reflection because the method is public only on newer APIs; if the
				// lookup fails the error is logged and the field keeps its default keyboard
				// behaviour.
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(edit, isShow);
			} catch (Exception e) {
				MyUtil.outLog("Method setSoftInputShownOnFocus:"+e.toString());
			}
		}
	}
	/**
	 * 发送邮件
	 */
	boolean flag;
	
	private void sendMail() {
		TTSController.getInstance(this).destroy();
		IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
		String to = etMailTo.getText().toString().trim()
				.replaceAll(",", ";");
		to=to.replaceAll("，", ";");
		to=to.replaceAll("；", ";");
		String[] recevers = to.split(";");
		if (TextUtils.isEmpty(etMailTo.getText().toString().trim())) {
			Toast.makeText(this, "收件人不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (formatEmail(recevers)) {
				// 设置邮件地址相关属性
				MyApplication.info.setFromAddress(tvMailSend.getText().toString()
						.trim());
				MyApplication.info.setSubject(etMailTitle.getText().toString().trim());
				MyApplication.info.setContent(etMailContent.getText().toString()
						.trim());
				for (int i = 0; i < recevers.length; i++) {
					if (recevers[i].startsWith("<")
							&& recevers[i].endsWith(">")) {
						recevers[i] = recevers[i].substring(
								recevers[i].lastIndexOf("<") + 1,
								recevers[i].lastIndexOf(">"));
					}
				}
				MyApplication.info.setReceivers(recevers);
				showProgressDialog("邮件发送中...");
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						HttpUtil util = new HttpUtil();
						// The result goes through the field flag because doInBackground returns
						// only an empty string; onPostExecute reads it on the UI thread after the
						// background step ends.
						flag = util.sendTextMail(MyApplication.info,
								MyApplication.session);
						return "";
					}

					@Override
					protected void onPostExecute(String result) {
						try {
							dissmissProgressDialog();
							if (flag) {
								Toast.makeText(MailLetterActivity.this,
										"发送成功", Toast.LENGTH_SHORT).show();
								// Only a successful send closes the screen; on failure the draft
								// stays and the failure is both spoken and shown.
								MailLetterActivity.this.finish();
							} else {
								TTSController
										.getInstance(MailLetterActivity.this)
										.playText("发送失败", null);
								Toast.makeText(MailLetterActivity.this,
										"发送失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							MyUtil.outLog(e.toString());
						}
					}
				}.execute("");

			} else {
				Toast.makeText(this,
						"收件人格式不正确,多个收件人请用逗号或分号分隔！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Called by sendMail with the split recipient list; a false result shows the format hint
	 * instead of sending.
	 */
	public boolean formatEmail(String[] strArr) {
		boolean flag = false;
		for (String address : strArr) {
			if (EmailFormatUtil.emailFormat(address)) {
				flag = true;
			} else {
				return flag;
			}
		}
		return true;
	}

	//点击输入框。
	@Override
	public void onClick(View v) {
		MyUtil.outLog("被电击了");
		// A manual click counts as leaving the spoken flow, and clears div so recognition returns
		// to dictation.
		isBreak=true;
		div=0;
		switch (v.getId()) {
		case R.id.et_mail_To:
			selDiv=3;
			break;
		case R.id.et_mail_title:
			selDiv=1;
			// In voice mode a click restarts the dialogue for this field: speech is stopped and
			// the field's prompt is spoken, whose completion starts recognition.
			if(!isInput){
				TTSController.getInstance(this).destroy();
				IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
				TTSController.getInstance(this).playText(startSpeech(), mSynListener);
			}
			if( isInput&&selDiv==1){
				TTSController.getInstance(this).destroy();
				IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
			}
			break;
		case R.id.et_mail_content:
			selDiv=2;
			if(!isInput){
				TTSController.getInstance(this).destroy();
				IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
				TTSController.getInstance(this).playText(startSpeech(), mSynListener);
			}
			if( isInput&&selDiv==2){
				TTSController.getInstance(this).destroy();
				IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
			}
			break;
		}
	}
	
	//焦点改变。
	@Override
	public void onFocusChange(final View v,boolean hasFocus) {
		// Focus on a field that already holds text marks the flow as interrupted, so spoken
		// completion will not jump ahead on its own.
		if(hasFocus){
			switch (v.getId()) {
			case R.id.et_mail_To:
				if(etMailTo.getText().toString().length()>0)
					isBreak=true;
				selDiv=3;
				break;
			case R.id.et_mail_title:
				if(etMailTitle.getText().toString().length()>0)
					isBreak=true;
				selDiv=1;
				break;
			case R.id.et_mail_content:
				if(etMailContent.getText().toString().length()>0)
					isBreak=true;
				selDiv=2;
				break;
			default:
				break;
			}
			MyUtil.outLog("焦点改变了");
			div=0;
			// In voice mode every focus gain speaks the field's prompt, which is also how
			// recognised subject text leads into the body prompt.
			if(!isInput){
				TTSController.getInstance(this).destroy();
				IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
				TTSController.getInstance(this).playText(startSpeech(), mSynListener);
			}
		}else{
			switch (v.getId()) {
			case R.id.et_mail_To:
				// Only the recipients field can show the keyboard in voice mode, so it is the one
				// hidden when focus leaves.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

			default:
				break;
			}
		}
		
	}

	/**
	 * 单击控制邮件内容主题输入焦点
	 * @param view
	 */
	public void llMailContent(View view) {
		// performClick runs onClick first so selDiv and the prompt are set before focus moves; the
		// keyboard is forced only in keyboard mode with the body selected.
		etMailContent.performClick();
		etMailContent.requestFocus();
		if(isInput&&selDiv==2){
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		}	
	}
	
	/**
	 * 按钮功能切换
	 * @param view
	 */
	@Override
	public void BtnMailHeadOnclick(View view){
		Intent in;
		// The action is chosen by the button's label, "发送" to send or "下一步" to continue, as set in
		// onCreate.
		if(((Button) findViewById(view.getId())).getText().equals("发送")){
			
			sendMail();
			
		}else if(((Button) findViewById(view.getId())).getText().equals("下一步")){
			isBreak=true;
			in=new Intent(this,MailSendActivity.class);
			// 设置邮件地址相关属性
			MyApplication.info.setFromAddress(tvMailSend.getText().toString()
					.trim());
			MyApplication.info.setSubject(etMailTitle.getText().toString().trim());
			MyApplication.info.setContent(etMailContent.getText().toString()
					.trim());
			startActivity(in);
		}
	}
	
	/**
	 * 键盘图标输入模式切换
	 */
	private boolean isInput;
	/**
	 * Switches between voice and keyboard input; the checkbox state ends equal to isInput. Without
	 * voice enabled in settings it only reports that and stays in keyboard mode.
	 */
	public void keyBoardOnClick(View view) {
		isBreak=true;
		CheckBox cb = (CheckBox) findViewById(view.getId());
		if (isSpeech) {
			if (!cb.isChecked()) {
				findViewById(R.id.ll_mail_letter_switch_hide).setVisibility(View.GONE);
				findViewById(R.id.ll_mail_letter_switch).setVisibility(View.VISIBLE);
				MyUtil.outLog("isInput = false;");
				 // Calling etFocus() here also updates selDiv to the focused field. The keyboard is
				 // hidden through the box's window, as focus may be on none of the mail fields.
				 etFocus();
				 imm.hideSoftInputFromWindow(cb.getWindowToken(), 0); //强制隐藏键盘
				
				hideKeyBoard(etMailTitle, false, InputType.TYPE_NULL);
				hideKeyBoard(etMailContent, false, InputType.TYPE_NULL);
				isInput = false;
				cb.setChecked(false);
			} else {
				findViewById(R.id.ll_mail_letter_switch).setVisibility(View.GONE);
				findViewById(R.id.ll_mail_letter_switch_hide).setVisibility(View.VISIBLE);
				TTSController.getInstance(this).destroy();
				IATController.getInstance(this, null, null).destroy(
						R.id.cb_speech);
				// Keyboard mode: speech is stopped, both fields accept typing, and the body is
				// kept multi-line.
				hideKeyBoard(etMailTitle, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				hideKeyBoard(etMailContent, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				etMailContent.setSingleLine(false);
				etMailContent.setHorizontallyScrolling(false);
				isInput = true;
				cb.setChecked(true);
			}
		}else{
			isInput = true;
			cb.setChecked(false);
			Toast.makeText(this, "请您先在设置中启用语音交互", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取焦点的输入框对象
	 * @return
	 */
	private EditText etFocus(){
		// Returns null when none of the three mail fields has focus; callers that use the result
		// directly rely on one of them being focused.
		EditText etFocus = null;
		if(etMailTo.hasFocus()){
			//收件人   3
			etFocus=etMailTo;
			selDiv=3;
		}else if(etMailTitle.hasFocus()){
			//邮件主题 1
			etFocus=etMailTitle;
			selDiv=1;
		}else if(etMailContent.hasFocus()){
			//邮件内容 2
			etFocus= etMailContent;
			selDiv=2;
		}
		return etFocus;
	}
	
	
	
	//启动语音识别；
	private void startCbSpeech() {
		SpeechOnclick();
	}
	
	
	
	public void SpeechOnclick(View view) {
		SpeechOnclick();
	}

	/*
	 * 语音识别。
	 */
	public void SpeechOnclick(){
		MyUtil.outLog(div+"");
		// div 1 means the last prompt asked a question, so this recognition is matched as a
		// command instead of typed into a field.
		if (div==1) {
			//用于匹配命令。
			div = 0;
			IATController.getInstance(this, null, null).destroy(R.id.cb_speech);
			IATController.getInstance(this,new MyRecCallback() {
				
				@Override
				public void success(String text) {
					MyUtil.outLog("匹配指令...");
					// Command checks run in this order, and the length limits keep a short command
					// word inside longer dictated text from matching; for example "返回" (2 chars)
					// exits, but a 4-char phrase containing it does not.
					if(text.length()<4&&(text.contains("返回")||text.contains("退出"))){
						//判断是否是退出指令；
						playLocalFile(2);
						TTSController.getInstance(MailLetterActivity.this).destroy();
						MailLetterActivity.this.finish();
						
					}else if(text.length()<6&&(text.contains("主页")||text.contains("首页")))
					{
						//判断是否是首页命令。
						playLocalFile(2);
						Intent in=new Intent(MailLetterActivity.this,MainActivity.class);
						startActivity( in);
					}else if(text.length()<5&&(text.contains("下一步")||text.contains("发送"))){
						//启动下一步或发送按钮功能；
						playLocalFile(2);
						BtnMailHeadOnclick(btnMailHead);
					}else if(text.contains("继续")||text.contains("1")||text.contains("一")){
						//第一选择
						playLocalFile(2);
						if(selDiv==4){
							BtnMailHeadOnclick(btnMailHead);
						}else {
							TTSController.getInstance(MailLetterActivity.this).destroy();
							TTSController.getInstance(MailLetterActivity.this).playText("请继续输入!", mSynListener);
						} 
					}else if(text.contains("完成")||text.contains("2")||text.contains("二"))
					{
						//第二选择
						playLocalFile(2);
						// Finishing the body in the compose flow moves to the next screen; in the
						// reply flow it sets selDiv 4 and asks, with div 1, whether to send.
						if(selDiv==2&&!isBreak&&btnMailHead.getText().toString().equals("下一步"))
						{
							selDiv=4;
							BtnMailHeadOnclick(btnMailHead);
						}else if(selDiv==2&&!isBreak){
							selDiv=4;
							div=1;
							TTSController.getInstance(MailLetterActivity.this).destroy();
							TTSController.getInstance(MailLetterActivity.this).playText(startSpeech(), mSynListener);
						}else
						{
							MyUtil.outLog("etFocus.requestFocus();");
							div=1;
							// Focusing the placeholder leaves every mail field unfocused with div
							// 1, so the next recognition is a command.
							etFocus.requestFocus();
						}
							
					}else if(text.contains("取消")){
						//第三选择
						MyUtil.outLog("etFocus.requestFocus();");
						playLocalFile(2);
						div=1;
						etFocus.requestFocus();
					}else {
						playLocalFile(1);
						// Unmatched commands are logged with the device details, and the "not
						// understood" prompt is spoken with div 1 so the answer is matched again.
						myApp.failMatch.add(new FailMatch("写邮件", text, System.currentTimeMillis()+"", url.getDeviceID(), url.getDeviceType()));
						TTSController.getInstance(MailLetterActivity.this).destroy();
						div=1;
						TTSController.getInstance(MailLetterActivity.this).playText(getResources().getString(R.string.understand), mSynListener);
					}
					
				}
				
				@Override
				public void fail(String errorDescription) {
					MyUtil.outLog(errorDescription);
					// A failed recognition is treated like a question left open: the next try is a
					// command.
					div=1;
					etFocus.requestFocus();
				}

				@Override
				public void event() {
					div=0;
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
					// Speech output stops as soon as the user starts talking so the prompt does
					// not overlap the answer.
					TTSController.getInstance(MailLetterActivity.this).stopSpeaking();
				}
			},null).startListening();
		}else{
			// Dictation: mRecoListenerSec receives the text; the "4000" argument is passed through
			// unchanged.
			speechOnclick(this, mRecoListenerSec,"4000");
		}
	}
	//语音识别回调函数
	public MyRecCallback mRecoListenerSec= new MyRecCallback() {
		
		@Override
		public void success(String text) {
			// Inserts the recognised text at the cursor and moves the cursor past it: field "abc",
			// cursor 1, text "XY" gives "aXYbc" with the cursor at 3.
			if(null != text&&!"".equalsIgnoreCase(text.toString())){
				playLocalFile(2);
				StringBuffer sb=new StringBuffer();
				sb.append(etFocus().getText());
				int selectPosition=etFocus().getSelectionStart()+text.length();
				sb.insert(etFocus().getSelectionStart(), text);
				etFocus().setText(sb.toString());
				Editable etext = etFocus().getText();
				Selection.setSelection(etext, selectPosition); 
				// Any prompt spoken from here on asks continue-or-finish, and the answer is read
				// as a command.
				div=1;
				
				if(!isInput&&selDiv!=3){
					if(selDiv==1&&!isBreak){
						// With selDiv 1 this picks etSel index 1, the body field, so a dictated
						// subject leads straight into the body prompt through onFocusChange.
						etSel.get(selDiv).requestFocus();
					}else if(selDiv==2){
						TTSController.getInstance(MailLetterActivity.this).destroy();
						TTSController.getInstance(MailLetterActivity.this).playText(startSpeech(), mSynListener);
					}
				}
			}
		}
		
		@Override
		public void fail(String strRes) {
			MyUtil.outLog(strRes);
			div=1;
			etFocus.requestFocus();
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
			TTSController.getInstance(MailLetterActivity.this).stopSpeaking();
		}
	};

	
	////语音合成回调函数
	private MySyCallback mSynListener=new MySyCallback(){

		@Override
		public void success() {
			// After a prompt is spoken recognition starts at once, except for recipients, which
			// must be typed by hand.
			if(selDiv!=3){
				
				startCbSpeech();
			}	
		}
		
		@Override
		public void speakBegin() {   
			//暂停语音识别回调
			IATController.getInstance(MailLetterActivity.this,null,null).stop(R.id.cb_speech);
			
		}
		@Override
		public void onSpeakProgress() {
		}

		@Override
		public void event() {
		}
	};
	
	
	
}
