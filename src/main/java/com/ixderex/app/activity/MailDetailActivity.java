/*
 * Shows one mail in full and reads it aloud through TTSController, moving through the mailbox by a
 * numeric ID. onCreate reads the Email and its ID from the intent, and parser fills the views and
 * calls startSpeech. startSpeech splits the body into 500-character chunks and plays the header
 * with the first chunk; each time an utterance finishes, mySyCallback plays the next chunk, then
 * loads the next mail through asyncTask, which fetches via MailHelper and calls parser again.
 * Buttons and voice commands (myRecCallback) move emailId and call asyncTask, with tempId kept so
 * a failed load can restore the old ID.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.bean.Email;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.service.MailHelper;
import com.ixderex.app.service.MailReceiver;
import com.ixderex.app.util.MyUtil;

import java.util.List;

public class MailDetailActivity extends BaseActivity {

	private TextView tvMailSend;
	private TextView tvMailTo;
	private TextView tvMailTitle;
	private TextView tvMailTime;
	private TextView tvMailContent;
	private Email email;
	private List<MailReceiver> mailReceivers;
	/**
	 * Position of the shown mail in the list; the navigation checks treat 1 as the first mail and
	 * MyApplication.mailCount as the last.
	 */
	private int emailId;
	/**
	 * emailId as it was before the latest move, copied back whenever a load fails.
	 */
	private int tempId;
	private Button btnMailHead;
	private WebView wv_mailcontent;
	private ScrollView slMailDetail;
	/**
	 * Used after page-level announcements (last mail reached, command not understood): once that
	 * prompt finishes, success reopens voice recognition through SpeechOnclick.
	 */
	private MySyCallback mySyCallbackPage = new MySyCallback() {

		@Override
		public void speakBegin() {
			IATController.getInstance(MailDetailActivity.this, null, null)
					.stop(R.id.cb_speech);
		}

		@Override
		public void onSpeakProgress() {

		}

		@Override
		public void event() {
		}

		@Override
		public void success() {
			SpeechOnclick(cbSpeech);
		}
	};
	/**
	 * Index of the next chunk of arrContent to play; startSpeech resets it to 0 and moves it to 1
	 * after queuing chunk 0.
	 */
	private int indexArr;
	/** 播报的文字分段 **/
	private String[] arrContent = null;
	private MySyCallback mySyCallback = new MySyCallback() {
		@Override
		public void speakBegin() {
			IATController.getInstance(MailDetailActivity.this, null, null)
					.stop(R.id.cb_speech);
		}

		@Override
		public void onSpeakProgress() {

		}

		@Override
		public void event() {
		}

		// Chained playback: each finished utterance starts the next 500-character chunk.
		// startSpeech has already played chunk 0 and set indexArr to 1. Once every chunk has been
		// spoken, the next mail is loaded, or on the last mail (emailId equals mailCount) the
		// closing announcement plays with mySyCallbackPage, so playback does not advance past the end.
		@Override
		public void success() {
			MyUtil.outLog("asyncTask(++emailId);");
			if (indexArr < arrContent.length) {
				TTSController.getInstance(MailDetailActivity.this).playText(
						arrContent[indexArr] + "", mySyCallback);
				indexArr++;
			} else if (emailId == MyApplication.mailCount) {
				TTSController.getInstance(MailDetailActivity.this).destroy();
				TTSController.getInstance(MailDetailActivity.this)
						.playText("最后一封邮件播报完毕！", mySyCallbackPage);
			} else {
				tempId = emailId;
				emailId++;
				asyncTask(-1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Stops any speech still playing from the previous screen before this mail is read.
			TTSController.getInstance(this).destroy();
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_mail_detail);
			rbId = R.id.rb_mail;
			initView();
			btnMailHead.setText(getResources().getString(R.string.mail_reply));

			tvTitle.setText(getResources().getString(R.string.title_mail_detail));
			// If the intent has no extras or no "Email" entry, the exception is caught below and
			// the activity closes.
			email = (Email) getIntent().getExtras().getSerializable("Email");
			emailId = getIntent().getIntExtra("EmailId", 0);
			// parser ends by calling startSpeech, so reading begins here, before onResume runs.
			parser();
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			finish();
		}

	}

	@Override
	protected void onResume() {
		// When the engine reports that it is speaking, playback carries on; otherwise the current
		// mail is read again from its first chunk, for example after returning from another
		// screen.
		if (TTSController.getInstance(this).isSpeaking()) {
			TTSController.getInstance(this).resumeSpeaking();
		}else{
			startSpeech();
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Empties the WebView so the mail's HTML is released before the activity is removed from
		// the stack.
		wv_mailcontent.loadDataWithBaseURL(null, null, null, null, null);
		System.gc();
		mam.popOneActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		btnMailHead = (Button) findViewById(R.id.btn_mail_head);
		slMailDetail = (ScrollView) findViewById(R.id.sl_mail_detail);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMailSend = (TextView) findViewById(R.id.tv_mail_send);
		tvMailTo = (TextView) findViewById(R.id.tv_mail_To);
		tvMailTitle = (TextView) findViewById(R.id.tv_mail_title);
		tvMailTime = (TextView) findViewById(R.id.tv_mail_time);
		tvMailContent = (TextView) findViewById(R.id.tv_mail_content);
		wv_mailcontent = (WebView) findViewById(R.id.wv_mailcontent);
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);
	}

	public void onclickNewsPre(View view) {
		tempId = emailId;
		// ID 1 is the first mail, so there is nothing earlier to load; the user hears and sees a
		// notice instead.
		if (emailId == 1) {
			TTSController.getInstance(MailDetailActivity.this).stopSpeaking();
			TTSController.getInstance(MailDetailActivity.this).playText("没有上一条了或重新刷新邮箱再试",
					null);
			Toast.makeText(MailDetailActivity.this, "没有上一条了或重新刷新邮箱再试",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Moving back lowers the ID but sends step +1 to MailHelper, relative to the current
			// message ID.
			emailId--;
			asyncTask(1);
		}
	}

	public void onclickNewsNext(View view) {
		tempId = emailId;
		// The last mail has ID mailCount; only below that does the ID rise, with step -1.
		if (emailId != MyApplication.mailCount) {
			emailId++;
			asyncTask(-1);
		} else {
			TTSController.getInstance(MailDetailActivity.this).stopSpeaking();
			TTSController.getInstance(MailDetailActivity.this).playText("没有下一条了",
					null);
			Toast.makeText(MailDetailActivity.this, "没有下一条了",
					Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * The step passed by the caller (-1 next, +1 previous) is sent together with the current
	 * message ID. The emailId field has already been moved and is put back from tempId if loading
	 * fails.
	 */
	private void asyncTask(final int step) {
		// Stops both speech output and recognition so nothing plays or listens while the new mail
		// is fetched.
		showProgressDialog("数据加载中...");
		TTSController.getInstance(MailDetailActivity.this).destroy();
		IATController.getInstance(MailDetailActivity.this, null, null).destroy(
				R.id.cb_speech);
		AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				// When the activity is finishing, no fetch is made; onPostExecute still runs with
				// an empty result.
				if (isFinish)
					return "";
				try {
					MyUtil.outLog("EmailId" + step);
					mailReceivers = MailHelper.getInstance(
							MailDetailActivity.this).getMail(step,
							MailDetailActivity.this.email.getMessageID());

				} catch (Exception e1) {
					MyUtil.outLog("getAllMai" + e1.toString());
					return "1";
				}
				try {
					// If this throws, or no mail came back, email keeps the previous mail.
					if (mailReceivers != null && mailReceivers.size() > 0)
						email = getMail(mailReceivers);
				} catch (Exception e) {
					MyUtil.outLog(e.toString());
				}

				return "";
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (isFinish) {
					return;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					dissmissProgressDialog();
					// "1" marks a fetch exception; an empty list is treated as a failure too. In
					// both cases emailId goes back to tempId and the shown mail stays as it was.
					if (result.equals("1") || mailReceivers.size() <= 0) {
						MailDetailActivity.this.emailId = tempId;
						TTSController.getInstance(MailDetailActivity.this)
								.destroy();
						TTSController.getInstance(MailDetailActivity.this)
								.playText("内容获取失败，请您稍后再试...", null);
						Toast.makeText(MailDetailActivity.this, "内容获取失败，请您稍后再试...",
								Toast.LENGTH_SHORT).show();
					} else {
						parser();
					}
				} catch (Exception e) {
					// Any exception here, including one from parser, also undoes the ID move.
					MailDetailActivity.this.emailId = tempId;
					MyUtil.outLog(e.toString());
				} finally {
					// The MailHelper resources are released after every load, whether it succeeded
					// or failed.
					MailHelper.getInstance(MailDetailActivity.this)
							.releaseMail();
				}

			}

		};
		asyncTask.execute("");
	}

	/**
	 * Copies every field of each receiver into a single Email; with several receivers the later
	 * ones overwrite the earlier, so the last one wins. An exception from one getter skips the
	 * rest of that receiver's fields only.
	 */
	private Email getMail(List<MailReceiver> mailReceiver) throws Exception {
		Email email = new Email();
		if (mailReceiver != null) {
			for (MailReceiver mr : mailReceiver) {
				try {
					email.setMessageID(mr.getMessageID());
					email.setFrom(mr.getFrom());
					email.setTo(mr.getMailAddress("TO"));
					email.setCc(mr.getMailAddress("CC"));
					email.setBcc(mr.getMailAddress("BCC"));
					email.setSubject(mr.getSubject());
					email.setSentdata(mr.getSentData());
					email.setContent(mr.getMailContent());
					email.setReplysign(mr.getReplySign());
					email.setHtml(mr.isHtml());
					email.setNews(mr.isNew());
					email.setAttachments(mr.getAttachments());
					email.setCharset(mr.getCharset());
				} catch (Exception e) {
					MyUtil.outLog("getMail" + e.toString());
				}
			}
		}

		return email;
	}

	private void parser() {
		if (email != null) {
			tvMailSend.setText(email.getFrom());
			if (email.getFrom().indexOf("<") != -1) {
				To = email.getFrom().substring(email.getFrom().indexOf("<") + 1,
						email.getFrom().indexOf(">"));
			} else {
				To = email.getFrom();
			}
			tvMailTo.setText(email.getTo());
			tvMailTitle.setText(email.getSubject() == null ? "" : email
					.getSubject());
			// Subject for a reply, passed on by the reply voice command.
			title = "回复：" + email.getSubject();
			tvMailTime.setText(email.getSentdata());
			// HTML bodies go to the WebView with JavaScript off and the TextView hidden; plain
			// bodies go to the TextView and the WebView is hidden.
			if (email.isHtml()) {
				wv_mailcontent.setVisibility(View.VISIBLE);
				wv_mailcontent.getSettings().setDefaultTextEncodingName("utf-8");
				wv_mailcontent.loadDataWithBaseURL(null, email.getContent(),
						"text/html", "UTF-8", null);
				wv_mailcontent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				wv_mailcontent.getSettings().setJavaScriptEnabled(false);
				wv_mailcontent.getSettings().setSupportZoom(true);// 是否可以缩放，默认true
				wv_mailcontent.getSettings().setBuiltInZoomControls(true); //设置出现缩放工具
				wv_mailcontent.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int mDensity = metrics.densityDpi;
				// High-density screens start zoomed out (FAR), medium density at MEDIUM, and every
				// other density zoomed in (CLOSE).
				if (mDensity == DisplayMetrics.DENSITY_HIGH) {
					wv_mailcontent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
					wv_mailcontent.getSettings().setDefaultZoom(
							WebSettings.ZoomDensity.MEDIUM);
				} else {
					wv_mailcontent.getSettings().setDefaultZoom(
							WebSettings.ZoomDensity.CLOSE);
				}
				wv_mailcontent.setWebChromeClient(new WebChromeClient());
				tvMailContent.setVisibility(View.GONE);
			} else {
				wv_mailcontent.setVisibility(View.GONE);
				tvMailContent.setVisibility(View.VISIBLE);
				tvMailContent.setText(email.getContent() == null ? "" : email
						.getContent());
			}

			// Posted so the scroll to the top runs after the new content has been laid out, rather
			// than on the old layout.
			slMailDetail.post(new Runnable() {

				@Override
				public void run() {
					slMailDetail.scrollTo(0, 0);
				}
			});
			startSpeech();
		}
	}

	private void startSpeech() {
		// Playback always restarts from chunk 0, and any speech or recognition in progress is
		// ended first.
		indexArr = 0;
		TTSController.getInstance(this).destroy();
		IATController
				.getInstance(MailDetailActivity.this, null, null)
				.destroy(R.id.cb_speech);
		try {
			// The body is parsed here for the log as well; if that parse throws, the catch plays
			// only the header, with no body.
			MyUtil.outLog("generateTextWord:0000000000000000000000000000000000000000000000000000000"
					+ MyUtil.generateTextWord(MyUtil.HtmlParser(email
							.getContent())));
			// The first chunk is joined to the header below, so the header and the start of the
			// body are spoken as one utterance.
			arrContent = strContent();
			TTSController.getInstance(this).playText(
					"来自："
							+ (email.getFrom().indexOf("<") > 0 ? email
									.getFrom().substring(0,
											email.getFrom().indexOf("<")) : To)
							+ "的邮件。" + "邮件主题："
							+ email.getSubject() + "。邮件内容："
							+ (arrContent.length==0?"":arrContent[0]), mySyCallback);
			// Set to 1 so mySyCallback.success continues with chunk 1.
			indexArr++;
		} catch (Exception e) {
			try {
				TTSController.getInstance(this).playText(
						"来自："
								+ (email.getFrom().indexOf("<") > 0 ? email
										.getFrom().substring(0,
												email.getFrom().indexOf("<"))
										: To) + "的邮件。" + "邮件主题："
								+ email.getSubject() + "。邮件内容：",
						mySyCallback);
			} catch (Exception e1) {
				MyUtil.outLog("extractText:" + e1.toString());
			}

			MyUtil.outLog("extractText:" + e.toString());
		}
	}

	private String[] strContent() throws Exception {
		String con;
		if (email.isHtml()) {
			con = MyUtil.generateTextWord(MyUtil.HtmlParser(email.getContent()));
		} else {
			con = email.getContent() == null ? "" : email.getContent();
		}
		String strContent = con == null ? "" : con;
		int length;
		// Ceiling division into 500-character chunks: 1201 characters give 1201/500 = 2 with
		// remainder 201, so 3 chunks (0–500, 500–1000, 1000–1201). An empty body gives an empty
		// array.
		if (strContent.length() % 500 > 0) {
			length = strContent.length() / 500 + 1;
		} else {
			length = strContent.length() / 500;
		}
		String[] arrContent = new String[length];
		for (int i = 0; i < length; i++) {
			if (i == length - 1) {
				// last chunk takes the rest, which may be a full 500 characters
				arrContent[i] = strContent.substring(i * 500);
			} else {
				arrContent[i] = strContent.substring(i * 500, (i + 1) * 500);
			}
		}
		return arrContent;
	}

	public void SpeechOnclick(View view) {
		// Starts voice recognition with myRecCallback; also called from mySyCallbackPage once a
		// prompt has finished.
		speechOnclick(this, myRecCallback, null);
	}

	public MyRecCallback myRecCallback = new MyRecCallback() {

		@Override
		public void success(String resultString) {
			if (resultString == null || "".equalsIgnoreCase(resultString.toString())) {
				return;
			}
			// matchCommand turns the recognised text into a command code; each branch plays a
			// local sound first and then acts on the code.
			flag = matchCommand(resultString.toString());
			// -2 and -3 both close this screen.
			if (flag == -2 || flag == -3) {
				playLocalFile(2);
				finish();
			} else if (flag == 2) {
				playLocalFile(2);
				Intent intent = new Intent(MailDetailActivity.this,
						RssActivity.class);
				intent.putExtra("category", rbId);
				startActivity(intent);
			} else if (flag == 3) {
				playLocalFile(2);
				Intent intent = new Intent(MailDetailActivity.this,
						SettingsActivity.class);
				startActivity(intent);
			} else if(flag==-4){
				// 语音指令：主页面页
				playLocalFile(2);
				Intent intent = new Intent(MailDetailActivity.this,
						MainActivity.class);
				startActivity(intent);
			} else if (flag == 4) {// 朗读
				// Reads the current mail again from its start.
				playLocalFile(2);
				startSpeech();
			} else if (flag == 5) {// 回复
				playLocalFile(2);
				// Opens the reply screen with the address and subject that parser stored.
				Intent intent = new Intent(MailDetailActivity.this,
						MailLetterActivity.class);
				intent.putExtra("To", To);
				intent.putExtra("title", title);
				startActivity(intent);
			} else if (flag == 0) {
				// Code 0 means no command matched: the phrase is logged as a FailMatch and a
				// prompt is played, after which recognition restarts through mySyCallbackPage.
				playLocalFile(1);
				myApp.failMatch.add(new FailMatch("邮件详情", resultString, System
						.currentTimeMillis() + "", url.getDeviceID(), url
						.getDeviceType()));
				TTSController.getInstance(MailDetailActivity.this)
						.destroy();
				TTSController.getInstance(MailDetailActivity.this).playText(
						getResources().getString(R.string.understand),
						mySyCallbackPage);
			} else {
				playLocalFile(2);
					// Any other code moves through the list: 1 steps to the next mail (step -1),
					// every other value to the previous one (step +1). There is no bounds check
					// against 1 or mailCount here, unlike the buttons.
					if (flag == 1) {
						flag = -1;
					} else {
						flag = 1;
					}
					tempId = emailId;
					emailId-=flag;
					asyncTask(flag);
			}
		}

		@Override
		public void beginOfSpeech() {
			// When the user starts speaking, the checkbox shows that the app is listening and mail
			// playback stops, so speech output and the user do not overlap.
			playLocalFile(0);
			if (!cbSpeech.isChecked())
				cbSpeech.setChecked(true);
			TTSController.getInstance(MailDetailActivity.this).stopSpeaking();
		}

		@Override
		public void endOfSpeech() {
			// Clears the listening state once the user stops talking.
			cbSpeech.setChecked(false);
		}

		@Override
		public void event() {

		}

		@Override
		public void fail(String message) {
			
		}
	};

}
