/*
 * Shows one news article fetched over HTTP, reads it aloud in 500-character chunks, and moves to
 * the previous or next article by button or voice command. onCreate reads the article id and the
 * list's first and last ids from the intent, then calls asynctask(0), which fetches the article in
 * the background and passes the JSON to parser. parser fills the views and starts speech, and
 * mySyCallback chains each finished chunk to the next. Voice results reach myRecCallback, whose
 * command code picks navigation, a replay or a new fetch. After a spoken prompt, mySyCallbackPage
 * reopens listening if this screen is still on top.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixderex.app.R;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.controller.NewsContentResBean;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;

import java.lang.reflect.Type;
import java.util.Random;

public class NewsDetailActivity extends BaseActivity {
	private ScrollView slNews;
	private TextView tvNewsDetailTitle;
	private TextView tvNewsDetailTime;
	private ImageView ivNewsDetail;
	private TextView tvNewsDetailHot;
	private TextView tvNewsDetailDesc;
	private NewsContentResBean newscon;
	private ImageView ivNext;
	private ImageView ivPre;

	/**
	 * Bounds of the article list: asynctask compares myApp.news_id with these to refuse a step
	 * past either end.
	 */
	private int lastNewsId;
	private int firstNewsId;
	/**
	 * arrContent stays null until startSpeech fills it, and indexArr is the index of the next
	 * chunk to speak.
	 */
	private String[] arrContent = null;
	private int indexArr = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Stops any speech still playing from an earlier screen before this article loads.
			TTSController.getInstance(this).destroy();
			mam.pushOneActivity(this);
			setContentView(R.layout.activity_news_detail);
			initView();
			rbId = R.id.rb_news;
			// If the intent has no extras, getExtras returns null, and the exception from it is
			// caught below, which closes the activity.
			myApp.news_id = getIntent().getExtras().getInt("news_id");
			firstNewsId = getIntent().getExtras().getInt("firstNewsId");
			lastNewsId = getIntent().getExtras().getInt("lastNewsId");
			tvTitle.setText(getIntent().getExtras().getString("channel_name"));
			btnLogin.setVisibility(View.INVISIBLE);
			// Step 0 matches neither case in asynctask's switch, so it fetches the current news_id
			// without moving.
			asynctask(0);
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			this.finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从其他页面返回时继续播放
		if (TTSController.getInstance(this).isSpeaking()) {
			TTSController.getInstance(this).resumeSpeaking();
			// 否则重新播放当前新闻
		} else {
			if (newscon != null) {
				startSpeech();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mam.popOneActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes this screen directly and consumes the key.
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
		slNews = (ScrollView) findViewById(R.id.sl_news);
		tvNewsDetailTitle = (TextView) findViewById(R.id.tv_newsdetail_title);
		tvNewsDetailTime = (TextView) findViewById(R.id.tv_newsdetail_time);
		ivNewsDetail = (ImageView) findViewById(R.id.iv_news_detail);
		tvNewsDetailHot = (TextView) findViewById(R.id.tv_newsdetail_hot);
		tvNewsDetailDesc = (TextView) findViewById(R.id.tv_newsdetail_desc);
		ivNext = (ImageView) findViewById(R.id.iv_next);
		ivPre = (ImageView) findViewById(R.id.iv_pre);
		cbSpeech = (CheckBox) findViewById(R.id.cb_speech);
	}

	/**
	 * 显示新闻详情数据
	 * 
	 * @param result
	 */
	public void parser(String result) {
		try {
			Type type = new TypeToken<NewsContentResBean>() {
			}.getType();
			// A null parse result closes the activity, while any exception, such as a null content
			// field, is only logged and leaves the views as they were.
			newscon = (NewsContentResBean) GsonParser.gsonparser(result, type);
			if (newscon != null) {
				if (newscon.getContent().getContentImgUrl() == null
						|| "".equals(newscon.getContent().getContentImgUrl())) {
					ivNewsDetail.setVisibility(View.GONE);
				} else {
					ivNewsDetail.setVisibility(View.VISIBLE);
				}
				// Still called when the URL is empty; the view was hidden just above in that case.
				ImageLoader.getInstance().displayImage(
						newscon.getContent().getContentImgUrl(), ivNewsDetail,
						options, mImageLoadingListenerImpl);
				startSpeech();
				// news_id takes the id from the response, so the next previous or next step starts
				// from the article actually shown.
				myApp.news_id = newscon.getContent().getId();
				tvNewsDetailTitle.setText("\t\t\t\t"
						+ newscon.getContent().getTitle());
				tvNewsDetailTime.setText(MyUtil.dateParser(newscon.getContent()
						.getPubTime())
						+ "");
				// The hot count is a random number from 0 to 998, not a value from the response.
				tvNewsDetailHot.setText(new Random().nextInt(999) + "");
				tvNewsDetailDesc.setText(newscon.getContent().getContent() + "");
				// Posting defers the scroll until the new text is laid out, so a new article opens
				// at its top.
				slNews.post(new Runnable() {
					@Override
					public void run() {
						slNews.scrollTo(0, 0);
					}
				});
			} else {
				finish();
			}
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}

	}

	/*
	 * 将文章截取为多个字符串
	 */
	private String[] strContent() {
		int speechSize = 0;
		// Splits the article into 500-character chunks, rounding up. For example, 1203 characters
		// give 3 chunks (500, 500, 203), 1000 characters give 2, and an empty article gives one
		// empty chunk.
		if ((newscon.getContent().getContent().length() % 500) > 0
				|| newscon.getContent().getContent().length() == 0) {
			speechSize = (newscon.getContent().getContent().length() / 500) + 1;
		} else {
			speechSize = (newscon.getContent().getContent().length() / 500);
		}
		String[] strArr = new String[speechSize];
		// Each chunk but the last is exactly 500 characters, and the last takes everything from
		// i*500 onward, e.g. 1000 characters give speechSize 2 with the last chunk substring(500).
		for (int i = 0; i < speechSize; i++) {
			if (i == speechSize - 1) {
				strArr[i] = newscon.getContent().getContent()
						.substring(i * 500);
			} else {
				strArr[i] = newscon.getContent().getContent()
						.substring(i * 500, (i+1) * 500);
			}
		}
		return strArr;
	}

	private void startSpeech() {
		// The first utterance joins the title and chunk 0, so indexArr becomes 1 and mySyCallback
		// continues from chunk 1. strContent always returns at least one element, so arrContent[0]
		// exists.
		indexArr = 0;
		arrContent = strContent();
		StringBuffer str = new StringBuffer();
		str.append("新闻标题：" + newscon.getContent().getTitle() + "," + "（新闻内容）："
				+ arrContent[0]);
		indexArr++;
		// Earlier speech is destroyed and recognition on cb_speech stopped before playing, so
		// reading does not overlap either.
		TTSController.getInstance(this).destroy();
		IATController.getInstance(this, null, null).stop(R.id.cb_speech);
		TTSController.getInstance(this).playText(str.toString(), mySyCallback);
	}

	private MySyCallback mySyCallback = new MySyCallback() {

		@Override
		public void event() {

		}

		/**
		 * 朗读成功
		 */
		public void success() {
			// Each finished chunk queues the next one. Once the last chunk has been read, the end
			// message plays on the last news item, and otherwise the next news item loads.
			if (indexArr < arrContent.length) {
				TTSController.getInstance(NewsDetailActivity.this).playText(
						arrContent[indexArr] + "、", mySyCallback);
				indexArr++;
			} else {
				if(indexArr==arrContent.length){
					if (myApp.news_id == lastNewsId) {
						TTSController.getInstance(NewsDetailActivity.this)
								.destroy();
						TTSController.getInstance(NewsDetailActivity.this)
								.playText("最后一条新闻播报完毕！",mySyCallbackPage);
					}else{
						NewsNextOnclick(ivNext);
					}
				}else{
					NewsNextOnclick(ivNext);
				}
			}
		}

		/**
		 * 开始朗读时停止语音识别
		 */
		public void speakBegin() {
			IATController.getInstance(NewsDetailActivity.this, null, null)
					.stop(R.id.cb_speech);
		}

		@Override
		public void onSpeakProgress() {
		}

	};
	public MyRecCallback myRecCallback = new MyRecCallback() {
		@Override
		public void success(String message) {
			if (message != null && !"".equalsIgnoreCase(message.toString())) {
				// Codes: -2 or -3 close the screen, 2 opens RssActivity with category rbId, 3
				// opens settings, -4 opens the main screen, 4 rereads the article, and 0 means no
				// match. Any other code goes to asynctask, where 1 and -1 step next and previous
				// and other values refetch the current article.
				flag = matchCommand(message.toString());// 匹配命令

				if (flag == -2 || flag == -3) {
					playLocalFile(2);
					finish();
				} else if (flag == 2) {
					playLocalFile(2);
					Intent in = new Intent(NewsDetailActivity.this,
							RssActivity.class);
					in.putExtra("category", rbId);
					startActivity(in);
				} else if (flag == 3) {
					playLocalFile(2);
					Intent in = new Intent(NewsDetailActivity.this,
							SettingsActivity.class);
					startActivity(in);
				} else if (flag == -4) {
					playLocalFile(2);
					Intent in = new Intent(NewsDetailActivity.this,
							MainActivity.class);
					startActivity(in);
				} else if (flag == 4) {
					playLocalFile(2);
					startSpeech();
				} else if (flag == 0) {
					playLocalFile(1);
					// 添加失败的匹配数据到应用
					myApp.failMatch.add(new FailMatch("新闻详情", message, System
							.currentTimeMillis()
							+ "", url.getDeviceID(), url.getDeviceType()));
					TTSController.getInstance(NewsDetailActivity.this)
							.destroy();
					TTSController
							.getInstance(NewsDetailActivity.this)
							.playText(
									getResources().getString(
											R.string.understand),mySyCallbackPage);
				} else {
					playLocalFile(2);
					asynctask(flag);
				}
			}
		}

		@Override
		public void fail(String message) {

		}

		/**
		 * 返回结束监听
		 */
		@Override
		public void endOfSpeech() {
			// Unchecking the box marks listening as ended.
			cbSpeech.setChecked(false);
		}

		/**
		 * 返回开始监听
		 */
		@Override
		public void beginOfSpeech() {
			// When the user starts speaking, a local sound plays, the box is checked, and reading
			// stops.
			playLocalFile(0);
			if ((cbSpeech.isChecked() == false)) {
				cbSpeech.setChecked(true);
			}
			TTSController.getInstance(NewsDetailActivity.this).stopSpeaking();
		}

		@Override
		public void event() {
		}
	};
	private MySyCallback mySyCallbackPage = new MySyCallback() {

		@Override
		public void event() {
		}

		/**
		 * 朗读 成功
		 */
		public void success() {
			// Takes the text between the first "/" and the first "}" of the top activity string
			// and compares it with this class name. Listening reopens only when this screen is on
			// top.
			if (MyUtil
					.getTopActivity(NewsDetailActivity.this)
					.substring(
							MyUtil.getTopActivity(NewsDetailActivity.this)
									.indexOf("/") + 1,
							MyUtil.getTopActivity(NewsDetailActivity.this)
									.indexOf("}"))
					.equalsIgnoreCase("com.ixderex.app.activity.NewsDetailActivity")) {
				SpeechOnclick(cbSpeech);
			}
		}

		/**
		 * 开始朗读时停止语音识别
		 */
		public void speakBegin() {
			IATController.getInstance(NewsDetailActivity.this, null, null)
					.stop(R.id.cb_speech);
		}

		@Override
		public void onSpeakProgress() {
		}

	};

	// 上一条新闻
	public void NewsPreOnclick(View view) {
		asynctask(-1);
	}

	private void asynctask(int step) {
		// Every step shows the dialog, so each early return below dismisses it itself, since the
		// fetch that would dismiss it is skipped.
		showProgressDialog("数据加载中...");
		switch (step) {
		case 1:
			// 最后一条的判断
			if (myApp.news_id == lastNewsId) {
				Toast.makeText(this, "没有下一条，请重新选择。", Toast.LENGTH_SHORT).show();
				// The spoken prompt plays only when isSpeech is true, and it uses mySyCallbackPage
				// so listening resumes after it.
				if (isSpeech == true) {
					StringBuffer str = new StringBuffer();
					str.append("没有下一条，请重新选择。");
					TTSController.getInstance(this).destroy();
					TTSController.getInstance(this).playText(str.toString(),
							mySyCallbackPage);
				}
				try {
					dissmissProgressDialog();
				} catch (Exception e) {
					MyUtil.outLog(e.toString());
				}
				return;
			}
			// 取得下一条新闻ID
			int index1 = 0;
			// Linear search of myApp.new_id for the current id, then a move to the following
			// element, e.g. {7, 9, 12} with current 9 gives 12. If the id is absent, news_id is
			// unchanged and the same article is fetched again.
			for (int nextId : myApp.new_id) {
				if (nextId == myApp.news_id) {
					myApp.news_id = myApp.new_id[index1 + 1];
					break;
				}
				index1++;
			}
			break;
		case -1:
			// 第一条的判断
			if (myApp.news_id == firstNewsId) {
				Toast.makeText(this, "没有上一条，请重新选择。", Toast.LENGTH_SHORT).show();
				if (isSpeech == true) {
					StringBuffer str = new StringBuffer();
					str.append("没有上一条，请重新选择。");
					TTSController.getInstance(this).destroy();
					TTSController.getInstance(this).playText(str.toString(),
							mySyCallbackPage);
				}
				try {
					dissmissProgressDialog();
				} catch (Exception e) {
					MyUtil.outLog(e.toString());
				}
				return;
			}
			// 上一条新闻ID
			int index2 = 0;
			// Same search moving back one element, e.g. {7, 9, 12} with current 9 gives 7.
			for (int preId : myApp.new_id) {
				if (preId == myApp.news_id) {
					myApp.news_id = myApp.new_id[index2 - 1];
					break;
				}
				index2++;
			}
			break;
		}
		// 请求新闻详情接口
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						// The URL is built from myApp.news_id as it stands when the task runs,
						// after the switch has stepped it.
						return requestHttp.httpGet(url.getById(myApp.news_id));
					}

					@Override
					protected void onPostExecute(String result) {
						// 解析数据
						try {
							// onPostExecute runs on the UI thread, so parser can update the views
							// directly after the dialog closes.
							dissmissProgressDialog();
							parser(result);
						} catch (Exception e) {
							MyUtil.outLog(e.toString());
						}
					};
				}.execute("");
	}

	// 下一条新闻
	public void NewsNextOnclick(View view) {
		// mySyCallback also calls this after the last chunk, so reading carries on into the next
		// article.
		asynctask(1);

	}

	public void SpeechOnclick(View view){
		// Passes myRecCallback, this screen's voice command handler, to speechOnclick;
		// mySyCallbackPage calls this as well after a spoken prompt.
		speechOnclick(NewsDetailActivity.this, myRecCallback,null);
	}

}
