/*
 * Lets the user enter a mail account and password, picks SMTP and POP3 hosts and ports for it,
 * checks that they work, and stores the account. onCreate fills the form from an optional
 * EmailInfo extra and fetches the server's list of known mail domains. That list feeds both the
 * address autocomplete and the host lookup in SaveOnclick. SaveOnclick copies the chosen settings
 * into the shared MyApplication.info and into selectEmail, and logs in first on the SSL ports and,
 * if no session results, once more on ports 25 and 110. Once a session exists, sessionIsNotNull
 * fetches mail as a final check, and only then is selectEmail saved through emailDao and the
 * screen closed.
 */
package com.ixderex.app.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.dao.EmailFormatUtil;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.dao.HttpUtil;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.entity.TtEmail;
import com.ixderex.app.entity.controller.EmailsResBean;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.service.MailHelper;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;
import com.ixderex.app.widget.EmailAutoComleteTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddMailActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	// 邮箱帐号
	private EmailAutoComleteTextView etMailAccount;
	// 邮箱密码
	private EditText etMailPwd;
	// 重复密码
	private EditText etMailPwds;
	// 邮箱账号名
	private EditText etMailCname;
	// 邮箱服务器
	private EditText etMailService;
	//邮箱服务器

	private Spinner spMailService;
	
	private LinearLayout llMailService;
	
	/**
	 * Advanced-setting fields, hidden and shown together by DetailConfig.
	 */
	private EditText etPop;
	private EditText etPop1;
	private EditText etPop2;

	/**
	 * Makes onItemSelected ignore its first call, the one a Spinner gets for its initial
	 * selection, so that call does not overwrite the server field that onCreate may have
	 * prefilled.
	 */
	boolean  isFirstIn = true;
	/**
	 * Domain table from the server, null until the load in onCreate succeeds; SaveOnclick looks
	 * entries up in it by position.
	 */
	private List<TtEmail> mailList;
	
	//数据库操作辅助类
	private EmailInfoDao emailDao;
	//当前选择邮箱
	private EmailInfo selectEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_mail_add);
			emailDao = new EmailInfoDao(this);
			 // Built up field by field in SaveOnclick and written to the database only after the
			 // mail check succeeds.
			 selectEmail = new EmailInfo();
			initView();
			Bundle bundle = getIntent().getExtras();
			// An "isMain" extra only resumes speech; otherwise an "emailInfo" extra, when present,
			// prefills the form for editing.
			if (bundle != null && bundle.get("isMain") != null) {// 来自首页
				TTSController.getInstance(AddMailActivity.this).resumeSpeaking();
			}else if(bundle != null){
				EmailInfo info = (EmailInfo) bundle.getSerializable("emailInfo");
				if (info != null) {
					// The server field shows the send host without "smtp.", e.g.
					// "smtp.example.com" becomes "example.com".
					etMailService.setText(info.getSendHost().replace("smtp.", ""));
					etMailAccount.setText(info.getEmailName());
					etMailPwd.setText(info.getPassWord());
					etMailCname.setText(info.getTagName());
					MyUtil.outLog("etMailCname:"+info.getTagName());
				}
			}
			
			 btnLogin.setVisibility(View.INVISIBLE);
			 tvTitle.setText(getResources().getString(R.string.mail_info));
			 showProgressDialog("数据加载中...");
				// 加载邮箱后缀列表，用于电子邮件补齐
				AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						return requestHttp.httpGet(url.emailGetAll());
					}
				
					@Override
					protected void onPostExecute(String result) {
						try {
							// The dialog is dismissed before parsing so a parse error, caught
							// below, does not leave it showing.
							dissmissProgressDialog();
							// A failed or unparsable reply ends in the catch below and leaves
							// mailList null, and SaveOnclick then falls back to derived hosts.
							Type tp = new TypeToken<EmailsResBean>() {}.getType();
							EmailsResBean subMail = (EmailsResBean) GsonParser.gsonparser(result, tp);
							mailList = subMail.getEmails();
							if (mailList != null) {
								// Suffixes are trimmed and handed to the autocomplete field in the
								// server's order.
								String[] list = new String[mailList.size()];
								int i = 0;
								for (TtEmail mail : mailList) {
									list[i] = mail.getSuffix().trim();
									i++;
								}
								etMailAccount.setAdapterString(AddMailActivity.this,list);
							}
						} catch (Exception e) {
							MyUtil.outLog("onPostExecute:"+e.toString());
						}
					}
				};
				task.execute("");
				
		} catch (Exception e) {
			// Any failure during setup is logged and the screen is closed.
			MyUtil.outLog(e.toString());
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Releases the DAO opened in onCreate.
		emailDao.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etMailService = (EditText) findViewById(R.id.et_mail_service);
		etMailAccount = (EmailAutoComleteTextView) findViewById(R.id.et_mail_account);
		etMailPwd = (EditText) findViewById(R.id.et_mail_pwd);
		etMailPwds = (EditText) findViewById(R.id.et_mail_pwds);
		etMailCname= (EditText) findViewById(R.id.et_mail_cname);
		llMailService = (LinearLayout) findViewById(R.id.ll_mail_service);
		spMailService = (Spinner) findViewById(R.id.sp_mail_service);
		spMailService.setOnItemSelectedListener(this);
		
		etPop = (EditText) findViewById(R.id.et_pop);
		etPop1 = (EditText) findViewById(R.id.et_pop1);
		etPop2 = (EditText) findViewById(R.id.et_pop2);
	}

	public void SaveOnclick(View view) {
		String mailService = etMailAccount.getText().toString().substring(
				etMailAccount.getText().toString().indexOf("@") + 1, etMailAccount.getText().toString().length());
		final String mailAccount = etMailAccount.getText().toString();
		final String mailPwd = etMailPwd.getText().toString();
		if (TextUtils.isEmpty(mailAccount)) {
			Toast.makeText(AddMailActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mailPwd)) {
			Toast.makeText(AddMailActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!EmailFormatUtil.emailFormat(mailAccount)) {// 邮箱格式不正确
			Toast.makeText(AddMailActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			// After the loop, i is the index of the first entry whose suffix without "@" equals
			// the domain, or mailList.size() when none does, as with an empty list.
			int i = 0;
			// 选择服务器
			if (mailList == null) {
				mailList = new ArrayList<TtEmail>();
			}
			for (TtEmail mail : mailList) {
				if(mail.getSuffix().replace("@", "").equals(mailService)) {
					break;
				}
				i++;
			}
			// Unknown domain: hosts are derived from it, e.g. "example.com" gives
			// "smtp.example.com" on 465 and "pop.example.com" on 995.
			if(i == mailList.size()){
				MyApplication.info.setMailServerHost("smtp." + mailService);
				MyApplication.info.setMailServerPort("465");
				MyUtil.outLog("服务器未配置配置");
				selectEmail.setEmailTypeName(mailService);
				selectEmail.setSendPort("465");
				selectEmail.setReceiveHost("pop." + mailService);
				selectEmail.setReceivePort("995");
			}else{
				// Known domain: the SSL hosts and ports come from the matching server entry.
				MyApplication.info.setMailServerHost(mailList.get(i).getSmtpHostSsl());
				MyApplication.info.setMailServerPort(mailList.get(i).getSmtpPortSsl());
				selectEmail.setEmailTypeName(mailList.get(i).getName());
				selectEmail.setSendPort(mailList.get(i).getSmtpPortSsl());
				selectEmail.setReceiveHost(mailList.get(i).getPopHostSsl());
				selectEmail.setReceivePort(mailList.get(i).getPopPortSsl());
			}
			MyApplication.info.setUserName(mailAccount);
			MyApplication.info.setPassword(mailPwd);
			MyApplication.info.setValidate(true);

			selectEmail.setEmailName(mailAccount);
			MyUtil.outLog(mailAccount);
			selectEmail.setPassWord(mailPwd);
			// Read back from MyApplication.info, so the send host is whichever one the branch
			// above chose.
			selectEmail.setSendHost(MyApplication.info.getMailServerHost());

			selectEmail.setTagName(etMailCname.getText().toString());
			MyUtil.outLog("etMailCname:"+etMailCname.getText().toString());
			showProgressDialog("邮箱配置中...");
			AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {
						// 开始发次登陆，判断账号密码是否正确
						HttpUtil httputil = new HttpUtil();
						// The session is cleared first, so a login that throws leaves it null,
						// which onPostExecute treats as failure; selectInfo is pointed at
						// selectEmail before login runs.
						MyApplication.session = null;
						MyApplication.selectInfo = selectEmail;
						MyApplication.session = httputil.login();
						return requestHttp.httpGet(url.emaillogAdd(selectEmail.getEmailTypeName(),selectEmail.getReceiveHost(),selectEmail.getReceivePort(),selectEmail.getSendHost(),selectEmail.getSendPort()));
					} catch (Exception e) {
						MyUtil.outLog(e.toString());
					}
					// Any exception yields "", and it is the session check, not this string, that
					// decides the next step.
					return "";
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						if(MyApplication.session == null ){
							// SSL 登录失败，改用普通端口重试
							MyApplication.info.setMailServerPort("25");
							// Only ports change here and hosts stay. MyApplication.selectInfo
							// refers to this same selectEmail object, so it sees 25 and 110 too.
							selectEmail.setSendPort("25");
							selectEmail.setReceivePort("110");
							showProgressDialog("邮箱配置中...");
							AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
								@Override
								protected String doInBackground(String... params) {
									try {
										// 开始发次登陆，判断账号密码是否正确
										HttpUtil httputil = new HttpUtil();
										MyApplication.session = null;
										MyApplication.session = httputil.login();
										return requestHttp.httpGet(url.emaillogAdd(selectEmail.getEmailTypeName(),selectEmail.getReceiveHost(),selectEmail.getReceivePort(),selectEmail.getSendHost(),selectEmail.getSendPort()));
									} catch (Exception e) {
										MyUtil.outLog(e.toString());
									}
									return "";
								}

								@Override
								protected void onPostExecute(String result) {
									try {
										dissmissProgressDialog();
										// A second failure ends here with a message, and the form
										// stays open for editing.
										if(MyApplication.session == null ){
											Toast.makeText(AddMailActivity.this, "账号或密码错误/检查是否开启服务", Toast.LENGTH_SHORT).show();
										}else{
											sessionIsNotNull();
										}
									} catch (Exception e) {
										MyUtil.outLog("onPostExecute:"+e.toString());
									}
								}
							};
							task.execute("");
						}else{
							sessionIsNotNull();
						}
					} catch (Exception e) {
						MyUtil.outLog("onPostExecute:"+e.toString());
					}
				}

			};
			task.execute("");
		}

	}
	
	/**
	 * MyApplication.session不等于空
	 */
	public void  sessionIsNotNull(){
		// Fetching mail through MailHelper is the final check; any exception is signalled to
		// onPostExecute as "1".
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					MailHelper mHelper = MailHelper.getInstance(AddMailActivity.this);
					mHelper.getMail();
				} catch (Exception e) {
					MyUtil.outLog("getAllMai"+e.toString());
					return "1";
				}
				return "";
			}
			@Override
			protected void onPostExecute(String result) {
				try {
					dissmissProgressDialog();
					if(result.equals("1")){
						Toast.makeText(AddMailActivity.this, "网络连接超时/邮箱帐号密码错误 ", Toast.LENGTH_SHORT).show();
					}else{
						// Only on success is selectEmail stored, via createOrUpdate, and the
						// screen closed.
						emailDao.createOrUpdate(selectEmail);
						Toast.makeText(AddMailActivity.this, "配置成功...", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					MyUtil.outLog(e.toString());
				}finally{
					// Runs whatever the outcome, releasing MailHelper's mail resources after the
					// check.
					MailHelper mHelper = MailHelper.getInstance(AddMailActivity.this);
					mHelper.releaseMail();
				}
			}
		};
		task.execute("");
	}

	//前往邮箱服务器的点击
	public void MailService(View view){
		// Opens the spinner's list as if the spinner itself were tapped.
		spMailService.performClick();
	}
	//显示邮箱高级设置项
	public void DetailConfig(View view){
		// All three advanced fields follow etPop's visibility, so they always toggle together.
		if(etPop.getVisibility() == View.GONE){
			etPop.setVisibility(View.VISIBLE);
			etPop1.setVisibility(View.VISIBLE);
			etPop2.setVisibility(View.VISIBLE);
		}else{
			etPop.setVisibility(View.GONE);
			etPop1.setVisibility(View.GONE);
			etPop2.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(isFirstIn){
			isFirstIn = false;
		}else {
			// An item whose text contains "其他" clears the field for manual entry; any other item's
			// text is copied in as the server.
			if(((TextView) view).getText().toString().contains("其他")){
				etMailService.setText("");
			}else {
				etMailService.setText(((TextView) view).getText().toString());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
