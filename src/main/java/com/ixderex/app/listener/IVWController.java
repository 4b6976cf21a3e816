/*
 * Wraps the speech library's local voice wake-up engine as a lazily created singleton and serves
 * as its listener. init points the utility at a wake-word resource in assets named after the app
 * id, starts the local engine, creates the wake-upper and sets its threshold and session
 * parameters. startIvw, stop, isListening and destroy re-fetch the wake-upper through
 * VoiceWakeuper.getWakeuper() instead of relying only on the cached field. The wake-upper,
 * preferences and context are static and shared; destroy clears the instance and context, so the
 * next getInstance rebuilds both. A wake-up result either clicks the speech checkbox of the app's
 * top activity or brings an app activity to the front.
 */
package com.ixderex.app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.ixderex.app.R;
import com.ixderex.app.activity.LifeActivity;
import com.ixderex.app.activity.LifeOpDetailActivity;
import com.ixderex.app.activity.LifeOptionActivity;
import com.ixderex.app.activity.MailActivity;
import com.ixderex.app.activity.MailDetailActivity;
import com.ixderex.app.activity.MailLetterActivity;
import com.ixderex.app.activity.MailOptionActivity;
import com.ixderex.app.activity.MainActivity;
import com.ixderex.app.activity.NewsActivity;
import com.ixderex.app.activity.NewsDetailActivity;
import com.ixderex.app.activity.NewsOptionActivity;
import com.ixderex.app.application.MyActivityManager;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.util.MyUtil;

import org.json.JSONObject;

public class IVWController implements WakeuperListener {

	/**
	 * Set to null by destroy, which makes the next getInstance construct a new instance and rerun
	 * init.
	 */
	public static IVWController ivwManager;
	/**
	 * 语音唤醒对象
	 */
	private static VoiceWakeuper mIvw;
	// 缓存
	private static SharedPreferences mSharedPreferences;
	/**
	 * Used by startIvw, init and onResult; it is null after destroy, and startIvw then skips
	 * listening until getInstance supplies a new one.
	 */
	private static Context mContext;

	private static String TAG = "ivw";// 唤醒
	private static String resultString;// 唤醒结果

	private static final int MAX = 60;

	/**
	 * curThresh starts at MIN, but initVoiceWakeuper replaces it with 15 before the value is sent.
	 */
	private static final int MIN = -20;

	// 当前门限值
	private static int curThresh = MIN;

	private String threshStr = "门限值：";// 唤醒门限值

	// 回调
	private MySyCallback myCallback;

	/**
	 * Overwrites the static mContext, so the context from the latest construction is the one every
	 * later call uses.
	 */
	IVWController(Context context, MySyCallback myCallback) {
		mContext = context;
		this.myCallback = myCallback;
	}

	/**
	 * The first caller's context and callback are kept. IATController and MyRecListener pass a
	 * null callback, so if one of them builds the instance first, it has no callback.
	 */
	public static synchronized IVWController getInstance(Context context,
			MySyCallback myCallback) {
		if (ivwManager == null) {
			ivwManager = new IVWController(context, myCallback);
			IVWController.init();
		}
		return ivwManager;
	}

	public static void init() {
		try {
			// The parameter string becomes "ivw_res_path=<path>,engine_start=ivw", where the path
			// points to "ivw/" + app id + ".jet" in assets. This depends on the utility that
			// IATController.init creates; any exception skips creating the wake-upper and is only
			// logged.
			StringBuffer param = new StringBuffer();
			String resPath = ResourceUtil.generateResourcePath(mContext,
					ResourceUtil.RESOURCE_TYPE.assets, "ivw/"
							+ mContext.getString(R.string.app_id) + ".jet");
			param.append("ivw_res_path=" + resPath);
			param.append(",engine_start=ivw");
			// A false return is only logged; the wake-upper is still created and configured
			// afterwards.
			boolean ret = SpeechUtility.getUtility().setParameter(
					"engine_start", param.toString());
			if (!ret) {
				Log.d(TAG, "启动本地引擎失败！");
			}
			// 声明唤醒对象
			mIvw = VoiceWakeuper.createWakeuper(mContext, null);
			IVWController.initVoiceWakeuper();
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	/**
	 * 开启唤醒
	 */
	public void startIvw() {
		// Stops any running session before a new startListening, so restarting from several
		// callbacks does not stack sessions.
		stop();// 开启唤醒前先关闭
		if (mIvw == null) {
			// 声明唤醒对象
			mIvw = VoiceWakeuper.createWakeuper(mContext, null);
			// 初始化唤醒对象
			IVWController.initVoiceWakeuper();
		}
		// Listening starts only when both preference flags, wake-up and speech, are on; each
		// defaults to true when unset.
		if (mContext != null) {
			if (mSharedPreferences.getBoolean(mContext
					.getString(R.string.pref_key_is_wake_up), true)) {
				if (mSharedPreferences.getBoolean(mContext
						.getString(R.string.pref_key_is_speech), true))
					mIvw.startListening(this);
			}
		}
	}

	/**
	 * 查看唤醒监听状态
	 * 
	 * @return boolean
	 */
	public boolean isListening() {
		// Returns false while the cached field is null (before init or after destroy). Otherwise
		// it refreshes the field from getWakeuper before asking for its state.
		boolean ivwState = false;
		if (mIvw != null) {
			mIvw = VoiceWakeuper.getWakeuper();
			ivwState = mIvw.isListening();
		}
		return ivwState;
	}

	/**
	 * 取消唤醒
	 */
	public void stop() {
		// 非空判断，防止因空指针使程序崩溃
		mIvw = VoiceWakeuper.getWakeuper();
		// The field was just replaced by getWakeuper's result, so this stops whichever wake-upper
		// currently exists, even if the cached reference was stale.
		if (mIvw != null) {
			mIvw.stopListening();
		} else {
			MyUtil.outLog("唤醒未初始化");
		}
	}

	/**
	 * 销毁语音唤醒
	 */
	public void destroy() {
		// The singleton and context are cleared only when a wake-upper exists, but the field is
		// nulled in both cases.
		mIvw = VoiceWakeuper.getWakeuper();
		if (mIvw != null) {
			IVWController.ivwManager = null;
			mContext = null;
			mIvw.destroy();
		} else {
			MyUtil.outLog("唤醒未初始化");
		}
		mIvw = null;
	}

	/**
	 * 初始化语音唤醒参数
	 */
	private static void initVoiceWakeuper() {
		// 获取shareprefh
		mSharedPreferences = mContext.getSharedPreferences(
				"com.iflytek.setting", Context.MODE_PRIVATE);
		// 非空判断，防止因空指针使程序崩溃
		mIvw = VoiceWakeuper.getWakeuper();
		// Configures the object returned by getWakeuper, not a reference passed in; the
		// preferences loaded above are the ones startIvw later reads.
		if (mIvw != null) {
			resultString = "";
			MyUtil.outLog(resultString);
			// 清空参数
			mIvw.setParameter(SpeechConstant.PARAMS, null);
			curThresh = 15;// 定义默认的唤醒门限值
			// With curThresh at 15, the threshold string sent is "0:15".
			mIvw.setParameter("ivw_threshold", "0:" + curThresh);// 设置默认门限值
			mIvw.setParameter("sst", "wakeup");
			mIvw.setParameter("keep_alive", "1");
		} else {
			MyUtil.outLog("唤醒未初始化");
		}
	}

	/**
	 * Builds a log text from the JSON fields, then acts on the top activity: inside the app it
	 * clicks that activity's speech checkbox, and outside the app it brings an app activity to the
	 * front.
	 */
	@Override
	public void onResult(WakeuperResult result) {
		try {
			String text = result.getResultString();
			JSONObject object;
			object = new JSONObject(text);
			StringBuffer buffer = new StringBuffer();
			buffer.append("【RAW】 " + text);
			buffer.append("\n");
			buffer.append("【操作类型】" + object.optString("sst"));
			buffer.append("\n");
			buffer.append("【唤醒词id】" + object.optString("id"));
			buffer.append("\n");
			buffer.append("【得分】" + object.optString("score"));
			buffer.append("\n");
			buffer.append("【前端点】" + object.optString("bos"));
			buffer.append("\n");
			buffer.append("【尾端点】" + object.optString("eos"));
			resultString = buffer.toString();
			// The top-activity string is parsed as "...{package/class}...". For example,
			// "{com.ixderex.app/com.ixderex.app.activity.MainActivity}" gives package com.ixderex.app and
			// class com.ixderex.app.activity.MainActivity. A missing "{", "/" or "}" makes substring
			// throw, and the outer catch appends the error note.
			String topActivity = MyUtil.getTopActivity(mContext);
			MyUtil.outLog("com.ixderex.appsys:"
					+ topActivity.substring(topActivity.indexOf("{") + 1,
							topActivity.indexOf("/"))
					+ topActivity.substring(topActivity.indexOf("/") + 1,
							topActivity.indexOf("}")));
			// true only when the activity manager was reached and getLastActivity did not throw;
			// the branch below uses it to choose an intent target.
			boolean flag;// 执行flag
			MyActivityManager mam = null;
			try {
				mam = MyActivityManager.getInstance();
				mam.getLastActivity();
				flag = true;
			} catch (Exception e) {
				flag = false;
				MyUtil.outLog(e.toString());
			}
			// The top activity's class decides which type the last activity is cast to before its
			// cbSpeech is clicked. A class not in this list does nothing, and a cast mismatch or a
			// null mam throws into the outer catch.
			if (topActivity.substring(topActivity.indexOf("{") + 1,
							topActivity.indexOf("/")).equalsIgnoreCase(
									"com.ixderex.app")) {// 当前在本应用内
				if (mam.getLastActivity() != null) {// 前一次的Activity
					if (topActivity.substring(topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.MainActivity")) {
						((MainActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.LifeActivity")) {
						((LifeActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.LifeOptionActivity")) {
						((LifeOptionActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.LifeOpDetailActivity")) {
						((LifeOpDetailActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.NewsActivity")) {
						((NewsActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.NewsOptionActivity")) {
						((NewsOptionActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.NewsDetailActivity")) {
						((NewsDetailActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.MailActivity")) {
						((MailActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.MailLetterActivity")) {
						((MailLetterActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.MailOptionActivity")) {
						((MailOptionActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					} else if (topActivity.substring(
							topActivity.indexOf("/") + 1,
							topActivity.indexOf("}"))
							.equalsIgnoreCase("com.ixderex.app.activity.MailDetailActivity")) {
						((MailDetailActivity) mam.getLastActivity()).cbSpeech
								.performClick();
					}
				}
			} else {
				MyUtil.outLog("Intent intent = new Intent(mContext, MainActivity.class)");
				Intent intent = null;
				// Outside the app, the last activity's class is reopened. MainActivity is used
				// when the manager could not be reached or holds no last activity.
				if (flag && mam.getLastActivity() != null) {
					MyUtil.outLog("getLastActivity");
					intent = new Intent(mContext, mam.getLastActivity()
							.getClass());
				} else {
					MyUtil.outLog("MainActivity");
					intent = new Intent(mContext, MainActivity.class);
				}
				// 将已有的Activity带到前台
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			// The error note is appended to resultString, which is logged below in both the
			// success and failure paths.
			resultString += "结果解析出错";
			MyUtil.outLog(e.toString());
		}
		MyUtil.outLog(resultString);
	}

	/**
	 * Wake-up errors are only logged; no restart is tried here.
	 */
	@Override
	public void onError(SpeechError error) {
		MyUtil.outLog(error.getPlainDescription(true));
	}

	@Override
	public void onBeginOfSpeech() {
		MyUtil.outLog("开始说话Controller");
	}

	@Override
	public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
	}

}
