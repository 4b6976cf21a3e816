/*
 * Shows a mail inbox as a list and lets the user browse it by touch or by voice: recognized
 * commands navigate to other screens or open a mail, and text-to-speech reads the mails aloud one
 * by one. asyncTask fetches a page of message receivers in the background, parse turns them into
 * Email entries appended to mailslist, and the adapter is then rebuilt. indexMailList is shared by
 * fetching, insertion and reading, so refresh resets it to 0 and load-more sets it to the list
 * size before asyncTask runs. Pull past the top or bottom edge, the refresh and load bars, and the
 * end of the spoken list all lead into the same fetch path.
 */
package com.ixderex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.adapter.mailOptionAdapter;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class MailOptionActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener
{
	private ListView lvMailOption;

	private TextView tvMailOptionLoad;
	private TextView tvMailOptionRefresh;
	private LinearLayout llMailOptionRefresh;
	private LinearLayout llMailOptionLoad;
	private ProgressBar refresh_process;
	private ProgressBar load_process;
	/**
	 * Receivers from the latest fetch; reassigned by both asyncTask and intent, and read again by
	 * parse after asyncTask completes.
	 */
	private List<MailReceiver> mailReceivers ;
	private mailOptionAdapter MOA;
	private int status = 0;
	/**
	 * Emails shown in the list, in the order built by getAllMails; refresh clears it before
	 * refetching.
	 */
	private ArrayList<Email> mailslist = new ArrayList<Email>();
	private Email email;
	private int mailoption;
	/**
	 * Serves three roles: the offset passed to getAllMail, the insertion index in getAllMails, and
	 * the speech cursor, which is 1-based after each increment in mySyCallBack.
	 */
	private int	indexMailList = 0;
	
	 /**
	  * Last visible position and screen y recorded on a previous idle at the bottom edge; 0 means
	  * nothing is recorded.
	  */
	 private int getLastVisiblePosition=0;
	 private int lastVisiblePositionY=0;
	 /**
	  * First visible position and screen y recorded on a previous idle at the top edge; -1 means
	  * nothing is recorded, so the first idle at the top never looks like a repeat.
	  */
	 private int	getFirstVisiblePosition=-1;
	 private int firstVisiblePositionY = -1;
	 /**
	  * isLoad marks a load-more fetch in flight and isRefresh a full reload; asyncTask ignores a
	  * result when both are false.
	  */
	 private boolean isLoad = false;
	 private boolean isRefresh = false;
	 
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @Override protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// On newer SDKs this lifts the StrictMode thread checks, such as network access on the
			// main thread, for this activity's thread.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
			{
		        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		        StrictMode.setThreadPolicy(policy);
		    }
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_mail_option);
			// Resets the total count that parse and mySyCallBack compare the list size against.
			MyApplication.mailCount = 0;
			rbId = R.id.rb_mail;
			
			initView();
			
			lvMailOption.setOnItemClickListener(this);
			lvMailOption.setOnScrollListener(this);
			tvMailOptionRefresh.setOnClickListener(this);
			llMailOptionRefresh.setOnClickListener(this);
			tvMailOptionLoad.setOnClickListener(this);
			llMailOptionLoad.setOnClickListener(this);
			
			// The first fetch counts as a refresh so that asyncTask's result is parsed and reading
			// starts from index 0.
			showProgressDialog("数据加载中...");
			isRefresh = true;
			asyncTask();
			
		}
		catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	public MyRecCallback mRecoListener = new MyRecCallback()
	{
		@Override public void event()
		{
		}

		@Override public void beginOfSpeech()
		{
			playLocalFile(0);
			if (!cbSpeech.isChecked())
			{
				cbSpeech.setChecked(true);
			}
			// Stops any ongoing text-to-speech once the user starts speaking, so the spoken
			// prompts and the recognition do not overlap.
			TTSController.getInstance(MailOptionActivity.this).destroy();
		}

		@Override public void endOfSpeech()
		{
			cbSpeech.setChecked(false);
		}

		@Override public void fail(String strRes)
		{
			;
		}

		@Override public void success(String text)
		{
			if (text != null && !"".equalsIgnoreCase(text.toString()))
			{
				// Fixed commands are handled first; only an unmatched result is matched against
				// mail subjects.
				flag = matchCommand(text.toString());
				if (flag == -2 || flag == -3)
				{
					playLocalFile(2);
					finish();
				}
				else if (flag == -4)
				{
					playLocalFile(2);
					Intent in = new Intent(MailOptionActivity.this, MainActivity.class);
					startActivity(in);
				}
				else if (flag == 2)
				{
					playLocalFile(2);
					Intent in = new Intent(MailOptionActivity.this, RssActivity.class);
					in.putExtra("category", rbId);
					startActivity(in);
				}
				else if (flag == 3)
				{
					playLocalFile(2);
					Intent it = new Intent(MailOptionActivity.this, SettingsActivity.class);
					startActivity(it);
				}
				else if (flag == 4)
				{
					playLocalFile(2);
					// Restarts reading from the first mail, because mySyCallBack speaks
					// mailslist.get(indexMailList-1) after it increments.
					indexMailList = 0;
					startSpeech();
				}
				else if (flag == 5)
				{
					playLocalFile(2);
					Intent intent = new Intent(MailOptionActivity.this, MailLetterActivity.class);
					intent.putExtra("To", "");
					intent.putExtra("title", "");
					startActivity(intent);
				}
				else if (mailslist != null && mailslist.size() > 0)
				{
					matchObj.add(mailslist);
					// matchEmail searches the subjects; the returned index goes through intent,
					// which indexes the adapter's list.
					mailoption = matchEmail(text.toString(), matchObj, Email.class, "getSubject");
					if (mailoption != -1)
					{
						playLocalFile(2);
						intent(mailoption);
					}
					else
					{
						playLocalFile(1);
						// Records the failed phrase together with the device info before telling
						// the user it was not understood.
						myApp.failMatch.add(new FailMatch("邮件列表", text, System.currentTimeMillis() + "",
								url.getDeviceID(), url.getDeviceType()));
						if (isSpeech)
						{
							TTSController.getInstance(MailOptionActivity.this).destroy();
							TTSController.getInstance(MailOptionActivity.this).playText(
									getResources().getString(R.string.understand), mySyCallBack);
						}
					}
				}
			}

		}
	};
	
	/**
	 * Speaks the prompt; its completion triggers mySyCallBack.success, which starts the
	 * mail-by-mail reading chain.
	 */
	void startSpeech()
	{
		TTSController.getInstance(MailOptionActivity.this).destroy();
		TTSController.getInstance(MailOptionActivity.this).playText(
				"请选择邮件...,",
				mySyCallBack);
	}

	private MySyCallback mySyCallBack = new MySyCallback()
	{
		
		// Each completed utterance speaks the next mail and passes itself as the callback again,
		// so reading goes on until the list ends or loading more mail takes over.
		@Override public void success()
		{
			MyUtil.outLog("mySyCallBacksuccess"+indexMailList);
			if(indexMailList < mailslist.size())
			{
				indexMailList++;
				if(mailslist.get(indexMailList-1).getFrom().indexOf("<") != -1)
					To = mailslist.get(indexMailList-1).getFrom().substring(mailslist.get(indexMailList-1).getFrom().indexOf("<")+1, mailslist.get(indexMailList-1).getFrom().indexOf(">"));
				else 
					To = mailslist.get(indexMailList-1).getFrom();
				TTSController.getInstance(MailOptionActivity.this).playText(
						String.format(getResources().getString(R.string.select_channel_content), indexMailList, 
								("来自"+(mailslist.get(indexMailList-1).getFrom().indexOf("<")>0?mailslist.get(indexMailList-1).getFrom().substring(0,mailslist.get(indexMailList-1).getFrom().indexOf("<")):To) + "的邮件，") + mailslist.get(indexMailList-1).getSubject(),""), mySyCallBack);
			}
			else if(mailslist.size() < MyApplication.mailCount && indexMailList == mailslist.size() && mailslist.size() > 0)
			{
				isLoad = true;
				asyncTask();
			}
			else 
			{
				// The list has ended, so control goes back to the speech toggle.
				SpeechOnclick(cbSpeech);
			}
				
		}
		
		@Override public void speakBegin()
		{
			// Stops the recognizer tied to cb_speech while speech is playing.
			IATController.getInstance(MailOptionActivity.this, null, null).stop(R.id.cb_speech);;
		}
		
		@Override public void onSpeakProgress()
		{
		}
		
		@Override public void event()
		{
		}
	};

	/**
	 * Inserts every entry at the same index, indexMailList, so a batch ends up reversed: receivers
	 * A, B, C fetched at index 0 give [C, B, A]. A receiver that throws is logged and skipped, and
	 * the others are still added. Mail content is not read here.
	 */
	private void getAllMails(List<MailReceiver> mails)throws Exception
	{
		if(mails != null)
		{
			for (MailReceiver mailReceiver : mails)
			{
				Email email = new Email();
				try
				{
					email.setMessageID(mailReceiver.getMessageID());
					email.setFrom(mailReceiver.getFrom());
					email.setTo(mailReceiver.getMailAddress("TO"));
					email.setCc(mailReceiver.getMailAddress("CC"));
					email.setBcc(mailReceiver.getMailAddress("BCC"));
					email.setSubject(mailReceiver.getSubject());
					email.setSentdata(mailReceiver.getSentData());
					email.setReplysign(mailReceiver.getReplySign());
					email.setHtml(mailReceiver.isHtml());
					email.setNews(mailReceiver.isNew());
					email.setCharset(mailReceiver.getCharset());
					mailslist.add(indexMailList, email);
				}
				catch (Exception e)
				{
					MyUtil.outLog("getAllMails"+e.toString());
				}
			}
		}
		
	}
	
	/**
	 * Fills one Email from the receivers, including the content, which the list entries lack. Each
	 * receiver overwrites the same fields, so with several receivers the last one wins; with null
	 * or empty input a blank Email is returned.
	 */
	private Email getMail(List<MailReceiver> mails)throws Exception
	{
		Email email = new Email();
		if(mails != null)
		{
			for (MailReceiver mailReceiver : mails)
			{
				try
				{
					email.setMessageID(mailReceiver.getMessageID());
					email.setFrom(mailReceiver.getFrom());
					email.setTo(mailReceiver.getMailAddress("TO"));
					email.setCc(mailReceiver.getMailAddress("CC"));
					email.setBcc(mailReceiver.getMailAddress("BCC"));
					email.setSubject(mailReceiver.getSubject());
					email.setSentdata(mailReceiver.getSentData());
					email.setContent(mailReceiver.getMailContent());
					email.setReplysign(mailReceiver.getReplySign());
					email.setHtml(mailReceiver.isHtml());
					email.setNews(mailReceiver.isNew());
					email.setCharset(mailReceiver.getCharset());
				}
				catch (Exception e)
				{
					MyUtil.outLog("getMailo"+e.toString());
				}
			}
		}
		return email;
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Coming back to a non-empty list restarts the spoken prompt; onPause has already reset
		// indexMailList to 0, so reading starts from the first mail.
		if (mailslist != null && mailslist.size() > 0)
		{
			startSpeech();
		}
	}
	
	@Override protected void onPause()
	{
		indexMailList = 0;
		super.onPause();
	}

	@Override protected void onDestroy()
	{
		mam.popOneActivity(this);
		super.onDestroy();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private void initView()
	{
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);
		lvMailOption = (ListView) findViewById(R.id.lv_mail_option);
		tvMailOptionLoad = (TextView) findViewById(R.id.tv_mail_option_load);
		tvMailOptionRefresh = (TextView) findViewById(R.id.tv_mail_option_refresh);
		llMailOptionRefresh = (LinearLayout) findViewById(R.id.ll_mail_option_refresh);
		llMailOptionLoad = (LinearLayout) findViewById(R.id.ll_mail_option_load);
		refresh_process = (ProgressBar) findViewById(R.id.refresh_process);
		load_process = (ProgressBar) findViewById(R.id.loading_process);
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		intent(position);
	}
	
	/**
	 * Fetches the full mail for the adapter's row at position and opens the detail screen. It also
	 * stops speech and sets isLoad to false, so a list fetch still in flight when this runs is no
	 * longer parsed.
	 */
	public void intent(final int position)
	{
		final Intent in = new Intent(MailOptionActivity.this, MailDetailActivity.class);
		showProgressDialog("数据加载中...");
		isLoad = false;
		TTSController.getInstance(this).destroy();
		if (cbSpeech.isChecked())
			cbSpeech.performClick();
		
		MyUtil.outLog("position："+position);
		
		new AsyncTask<String, Integer, String>()
		{
			
			@Override protected String doInBackground(String... params)
			{
				try
				{
					mailReceivers.clear();
					// Looks the mail up by the message ID of the adapter's row, so position must
					// index MOA's list.
					mailReceivers = MailHelper.getInstance(MailOptionActivity.this).getMail(0,
							MOA.getList().get(position).getMessageID());
				}
				catch (Exception e)
				{
					MyUtil.outLog("getAllMai"+e.toString());
					return "1";
				}
				try
				{
					email =  getMail(mailReceivers);
				}
				catch (Exception e)
				{
					MyUtil.outLog(e.toString());
				}
				return "";
			}
			
			
			@Override protected void onPostExecute(String result)
			{
				try
				{
					dissmissProgressDialog();
					// A failed fetch ("1") and an empty receiver list are handled the same way:
					// the user hears and sees a retry message.
					if (!result.equals("1") && mailReceivers.size() > 0)
					{
						in.putExtra("Email", email);
						// EmailId is 1-based: position 0 is sent as 1.
						in.putExtra("EmailId", position + 1);
						startActivity(in);
					}
					else
					{
						TTSController.getInstance(MailOptionActivity.this).destroy();
						TTSController.getInstance(MailOptionActivity.this).playText("内容获取失败，请您稍后再试...", null);
						Toast.makeText(MailOptionActivity.this, "内容获取失败，请您稍后再试...",
								Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					MyUtil.outLog(e.toString());
				}
				finally
				{
					// Runs whether the fetch worked or not.
					MailHelper.getInstance(MailOptionActivity.this).releaseMail();
				}
			}
		}.execute("");
	}

	public void SpeechOnclick(View view)
	{
		speechOnclick(this, mRecoListener, null);
	}
	
	@Override public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		try
		{
			switch (view.getId())
			{
			case R.id.lv_mail_option:
				if (scrollState == SCROLL_STATE_IDLE)
				{
					// Pull-to-refresh uses two idle events at the top edge: the first records the
					// position and y and shows the refresh bar, and a second idle at the same y
					// starts the refresh.
					if (view.getFirstVisiblePosition() == 0)
					{
						View v = view.getChildAt(0);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 这个是获取该控件的相对屏幕的 x，y 坐标，因为 ListView 中的 item 是同一个高度，所以这里就直接动态获取了
						int y = location[1];
						Log.e("x:" + location[0], "y:" + location[1]);
						if (view.getFirstVisiblePosition() != getFirstVisiblePosition && firstVisiblePositionY != y)
						{
							getFirstVisiblePosition = view.getFirstVisiblePosition();
							firstVisiblePositionY = y;
							llMailOptionRefresh.setVisibility(View.VISIBLE);
							//刷新第一条跳到最顶端
							MOA = new mailOptionAdapter(this, mailslist);
							lvMailOption.setAdapter(MOA);
							lvMailOption.setSelection(0);
							getLastVisiblePosition=0;
							lastVisiblePositionY=0;
							// Leaving here skips the reset and bar hiding below, so the recorded
							// top state and the visible refresh bar survive until the next idle.
							break;
						}
						else if (view.getFirstVisiblePosition() == getFirstVisiblePosition && firstVisiblePositionY == y)//最外层的边界
						{
							TTSController.getInstance(MailOptionActivity.this).destroy();
							IATController.getInstance(MailOptionActivity.this, null, null).destroy(R.id.cb_speech);
							showProgressDialog("数据加载中...");
							indexMailList = 0;
							mailslist.clear();
							refresh_process.setVisibility(View.VISIBLE);
							isLoad = false;
							isRefresh = true;
							asyncTask();
						}
					}
					else if (view.getLastVisiblePosition() == (view.getCount() - 1))
					{
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 这个是获取该控件的相对屏幕的 x，y 坐标，因为 ListView 中的 item 是同一个高度，所以这里就直接动态获取了
						int y = location[1];
						Log.e("x:" + location[0], "y:" + location[1]);
						
						if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y)
						{
							getLastVisiblePosition = view.getLastVisiblePosition();
							lastVisiblePositionY = y;
							llMailOptionLoad.setVisibility(View.VISIBLE);
							MOA = new mailOptionAdapter(this, mailslist);
							lvMailOption.setAdapter(MOA);
							// The adapter is rebuilt before the load starts, and the selection
							// jumps to the last row.
							lvMailOption.setSelection(mailslist.size());
							MyUtil.outLog("size:"+mailslist.size());
							getFirstVisiblePosition=-1;
							firstVisiblePositionY=-1;
							if(!isLoad)
							{
								load_process.setVisibility(View.VISIBLE);
								// The current size becomes the fetch offset and the insertion
								// point for the next page.
								indexMailList = mailslist.size();
								isLoad = true;
								asyncTask();
							}
							break;
						}
						else if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y)//最外层的边界
						{
							if(!isLoad)
							{
								load_process.setVisibility(View.VISIBLE);
								indexMailList = mailslist.size();
								isLoad = true;
								asyncTask();
							}
						}
					}
					
					// Any idle that reaches here clears both recorded edges, so a later edge hit
					// starts again at the first stage.
					getFirstVisiblePosition=-1;
					firstVisiblePositionY=-1;
					getLastVisiblePosition=0;
					lastVisiblePositionY=0;
				}
				if(scrollState == SCROLL_STATE_FLING)
				{
					getFirstVisiblePosition=-1;
					firstVisiblePositionY=-1;
					getLastVisiblePosition=0;
					lastVisiblePositionY=0;
				}
				// Hides both bars on every path that reaches here, including touch scrolling; only
				// the early breaks above keep them visible.
				llMailOptionRefresh.setVisibility(View.GONE);
				llMailOptionLoad.setVisibility(View.GONE);
				break;
			}
		}
		catch (Exception e)
		{
			MyUtil.outLog("onScrollStateChanged:"+e.toString());
		}
		
	}
	
	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
		
	}
	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		// Taps on either container are forwarded to the matching text view, so the refresh and
		// load logic each live in one case.
		case R.id.ll_mail_option_refresh:
			tvMailOptionRefresh.performClick();
			break;
			
		case R.id.tv_mail_option_refresh:
			TTSController.getInstance(MailOptionActivity.this).destroy();
			IATController.getInstance(MailOptionActivity.this, null, null).destroy(R.id.cb_speech);
			indexMailList = 0;
			mailslist.clear();
			showProgressDialog("数据加载中...");
			isLoad = false;
			isRefresh=true;
			asyncTask();
			break;
		case R.id.ll_mail_option_load:
			tvMailOptionLoad.performClick();
			
			break;
		case R.id.tv_mail_option_load:
			// Ignored while a load is running, so two pages are not fetched at once.
			if(!isLoad)
			{
				load_process.setVisibility(View.VISIBLE);
				indexMailList = mailslist.size();
				isLoad = true;
				asyncTask();
			}
			break;
		}
		
	}

	/**
	 * Fetches one page of INBOX receivers starting at indexMailList on a background thread.
	 * Failure is reported as "1" to parse, and parse runs only while isLoad or isRefresh is still
	 * set.
	 */
	public void asyncTask()
	{
		new AsyncTask<String, Integer, String>()
		{
			@Override protected String doInBackground(String... params)
			{
				try
				{
					mailReceivers = MailHelper.getInstance(MailOptionActivity.this).getAllMail("INBOX", indexMailList);
				}
				catch (Exception e)
				{
					Log.e("getAllMai", e.toString());
					return "1";
				}
				return "";
			}

			@Override protected void onPostExecute(String result)
			{
				if (isLoad)
				{
					parse(result);
				}
				else if(isRefresh)
				{
					parse(result);
				}
				
			}

		}.execute("");
	}

/**
 * Clears both flags and hides the progress UI, then builds entries only when the fetch worked and
 * indexMailList is at the list's end: after a refresh, 0 >= -1, and after a load-more, index
 * equals size. On failure or an empty page the user is told that all mail is loaded once the size
 * reaches mailCount, or that receiving failed when the list is still empty.
 */
private void parse(String result)
{
	try
	{
		isLoad = false;
		isRefresh = false;
		refresh_process.setVisibility(View.GONE);
		load_process.setVisibility(View.GONE);
		llMailOptionRefresh.setVisibility(View.GONE);
		llMailOptionLoad.setVisibility(View.GONE);
		getFirstVisiblePosition=-1;
		firstVisiblePositionY=-1;
		if (!result.equals("1") && mailReceivers.size() > 0)
		{
			if (indexMailList >= mailslist.size() - 1)
			{
				showProgressDialog("数据加载中...");
				// mailslist is filled on a background thread below, so until then the list view
				// shows a copy of it.
				if (MOA != null)
				{
					MOA.updateList(new ArrayList<Email>(mailslist));
					MOA.notifyDataSetChanged();
				}
				new AsyncTask<String, Integer, String>()
				{
					@Override protected String doInBackground(String... params)
					{
						try
						{
							// isLoad stays set while entries are built, so the scroll and button
							// handlers do not start another load meanwhile.
							isLoad = true;
							getAllMails(mailReceivers);
						}
						catch (Exception e)
						{
							Log.e("getAllMails", e.toString());
							return "1";
						}
						return "";
					}
					
					
					@Override protected void onPostExecute(String result)
					{
						try
						{
							isLoad = false;
							dissmissProgressDialog();
							MOA = new mailOptionAdapter(MailOptionActivity.this, mailslist);
							lvMailOption.setAdapter(MOA);
							// indexMailList still holds the pre-fetch size here, so the view lands
							// on the first new row.
							lvMailOption.setSelection(indexMailList);
							if(indexMailList == 0)
							{
								startSpeech();
							}
							else
							{
								// Resumes reading at the first new mail: with 10 mails before the
								// load, the index goes from 10 to 11, mailslist.get(10) is spoken
								// as number 11, and mySyCallBack continues from there.
								indexMailList++;
								TTSController.getInstance(MailOptionActivity.this).destroy();
							TTSController.getInstance(MailOptionActivity.this).playText(
									String.format(getResources().getString(R.string.select_channel_content), indexMailList, 
											("来自"+mailslist.get(indexMailList-1).getFrom() + "的邮件，") + mailslist.get(indexMailList-1).getSubject(),""), mySyCallBack);
							}
							
						}
						catch (Exception e)
						{
							MyUtil.outLog(e.toString());
						}
						finally
						{
							MailHelper.getInstance(MailOptionActivity.this).releaseMail();
						}
					}
				}.execute("");
			}
		}
		else
		{
			// The progress dialog is dismissed here only when nothing is loaded.
			if(mailslist.size() <= 0)
				dissmissProgressDialog();
			TTSController.getInstance(MailOptionActivity.this).destroy();
			if(mailslist.size() >=MyApplication.mailCount)
			{				
				// A fully loaded but empty list also shows the refresh bar, so the user has
				// something to tap.
				if(mailslist.size() <= 0)
					llMailOptionRefresh.setVisibility(View.VISIBLE);
				TTSController.getInstance(MailOptionActivity.this).playText("邮件已经全部加载完毕,或者刷新再试...", null);
				Toast.makeText(MailOptionActivity.this, "邮件已经全部加载完毕,或者刷新再试", Toast.LENGTH_SHORT).show();
			}
			else if(mailslist.size() <= 0)
			{
				llMailOptionRefresh.setVisibility(View.VISIBLE);
				TTSController.getInstance(MailOptionActivity.this).playText("接收邮件失败，请您稍后再试，或者选择其他邮箱...", null);
				Toast.makeText(MailOptionActivity.this, "接收邮件失败，请您稍后再试，或者选择其他邮箱...",
							Toast.LENGTH_SHORT).show();
			}
		}
	}
	catch (Exception e)
	{
		MyUtil.outLog(e.toString());
	}
}
	
}
