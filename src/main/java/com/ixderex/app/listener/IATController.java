/*
 * Wraps one shared cloud dictation recognizer and serves as its listener, driving the current
 * activity's speech checkbox, progress bar and a result callback. getInstance builds the instance
 * on the first call and runs init, which registers the app id, creates the recognizer and applies
 * settings read from preferences. startListening rebuilds the recognizer if destroy has nulled it.
 * The recognizer, preferences and context are static, so every instance works on the same state.
 * While dictation runs, the wake-up controller is destroyed at speech start and restarted at
 * speech end, on error or on two event types; partial results build up in strRes until the last
 * one goes to the callback.
 */
package com.ixderex.app.listener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.ixderex.app.R;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.util.JsonParser;
import com.ixderex.app.util.MyUtil;

public class IATController implements RecognizerListener {

	/**
	 * 外部传入的VAD_EOS，为空时使用2000
	 */
	private static String VAD_EOS = null;

	/**
	 * The single instance. destroy sets it to null, so the next getInstance builds a new one and
	 * reruns init with the new context, callback and VAD_EOS.
	 */
	public static IATController iatManager;
	/**
	 * 语音识别对象。
	 */
	private static SpeechRecognizer mIat;
	// 缓存
	private static SharedPreferences mSharedPreferences;
	/**
	 * Shared by init, initParameter and every listener method, and cast to Activity for view
	 * lookups, so the UI paths need an Activity here; destroy clears it.
	 */
	private static Context mContext;
	// 回调
	private MyRecCallback myCallback;
	// This controller's own context, put back when destroy has cleared the shared one.
	private Context context;

	// 结果
	private String strRes = "";

	/**
	 * Package-private. Writes the static mContext and VAD_EOS, so the values from the latest
	 * construction apply to every caller.
	 */
	IATController(Context context, MyRecCallback myCallback, String VAD_EOS) {
		mContext = context;
		this.context = context;
		this.myCallback = myCallback;
		IATController.VAD_EOS = VAD_EOS;
	}

	/**
	 * The arguments are used only when no instance exists; later calls return the existing
	 * instance and ignore a new context, callback or VAD_EOS.
	 */
	public static IATController getInstance(Context context,
			MyRecCallback myCallback, String VAD_EOS) {
		if (iatManager == null) {
			iatManager = new IATController(context, myCallback, VAD_EOS);
			// init must run after the constructor because it reads the static mContext that the
			// constructor has just set.
			IATController.init();
		}
		return iatManager;
	}

	/**
	 * Calling this again re-creates the recognizer and rereads every parameter from preferences.
	 */
	public static void init() {
		// 初始化识别对象
		SpeechUtility.createUtility(mContext, "appid="
				+ mContext.getResources().getString(R.string.app_id));
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(mContext, null);
		// 设置参数
		initParameter();
	}

	/**
	 * 开始录音
	 */
	public void startListening() {
		// After destroy, mIat and mContext are null, so the context is put back and the recognizer
		// is rebuilt with its parameters reread.
		if (mIat == null) {// 防止空指针异常
			mContext = context;
			// 初始化识别对象
			mIat = SpeechRecognizer.createRecognizer(mContext, null);
			// 设置参数
			initParameter();
		}
		// The preference key comes from a string resource and defaults to true when unset; when it
		// is false, no session starts, the checkbox is cleared and a toast is shown.
		if (mSharedPreferences.getBoolean(mContext
				.getString(R.string.pref_key_is_speech), true)) {
			int ret = mIat.startListening(this);
			// A non-success return code clears the speech checkbox so the UI does not show a
			// session that never started.
			if (ret != ErrorCode.SUCCESS) {
				((CheckBox) ((Activity) mContext)
						.findViewById(R.id.cb_speech)).setChecked(false);
				MyUtil.outLog("听写失败,错误码：" + ret);
			} else {
				MyUtil.outLog("2131296384");
			}
		} else {
			if (((CheckBox) ((Activity) mContext).findViewById(R.id.cb_speech)) != null) {
				((CheckBox) ((Activity) mContext).findViewById(R.id.cb_speech))
						.setChecked(false);
			}
			Toast.makeText(mContext, "你已关闭了语音交互功能！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查看语音监听状态
	 * 
	 * @return boolean
	 */
	public boolean isListening() {
		return mIat.isListening();
	}

	/**
	 * 取消听写
	 */
	public void stop(int cbSpeechId) {
		// Does nothing after destroy. Otherwise it unchecks the checkbox whose id the caller
		// passes, then cancels the session.
		if (mIat != null) {
			if (((CheckBox) ((Activity) mContext).findViewById(cbSpeechId)) != null) {
				((CheckBox) ((Activity) mContext).findViewById(cbSpeechId))
						.setChecked(false);
			}
			mIat.cancel();
		}
	}

	/**
	 * 销毁语音识别
	 */
	public void destroy(int cbSpeechId) {
		// The wake-up calls and the checkbox lookup must come before mContext is nulled, because
		// all of them use mContext; the recognizer is destroyed last.
		if (mIat != null) {
			if (!IVWController.getInstance(mContext, null).isListening()) {
				IVWController.getInstance(mContext, null).destroy();
				IVWController.getInstance(mContext, null).startIvw();
			}
			if (((CheckBox) ((Activity) mContext).findViewById(cbSpeechId)) != null) {
				((CheckBox) ((Activity) mContext).findViewById(cbSpeechId))
						.setChecked(false);
			}
			// After this, startListening on this same object still works, because it restores
			// mContext from the instance's own context field.
			iatManager = null;
			mContext = null;
			mIat.destroy();
			mIat = null;
		}
	}

	/**
	 * 设置参数。
	 */
	private static void initParameter() {
		// 获取shareprefh
		mSharedPreferences = mContext.getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);
		// The preferences loaded just above are also read later by startListening, so init or this
		// method must run before it.
		mIat.setParameter(SpeechConstant.DOMAIN, "iat");
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 通过判断语言是否是英文，英文则更改合成人员设置成英文
		String lag = mSharedPreferences.getString("language",
				"mandarin");
		// 设置引擎类型
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// "en_us" selects English with no accent. Any other stored value becomes the accent under
		// zh_cn: the default "mandarin" gives LANGUAGE zh_cn and ACCENT mandarin.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
				"iat_vadbos_preference", "5000"));
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		if (IATController.VAD_EOS != null) {
			// A saved preference always wins, and VAD_EOS only replaces the default. For example,
			// VAD_EOS "3000" with no saved value sends 3000; with no VAD_EOS the default is 2000.
			mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences
					.getString("iat_vadeos_preference", VAD_EOS));
		} else {
			mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences
					.getString("iat_vadeos_preference", "2000"));
		}
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString(
				"iat_punc_preference", "1"));
	}

	/**
	 * Each partial result is parsed and appended. On the last one, the UI is restored (progress
	 * bar hidden, checkbox unchecked and enabled again after onEndOfSpeech disabled it), the full
	 * text goes to the callback, and the buffer is reset. Any exception is logged and swallowed;
	 * if it is thrown before the reset, strRes keeps its text into the next session.
	 */
	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		try {
			String text = JsonParser.parseIatResult(result.getResultString());
			strRes += text;
			MyUtil.outLog(strRes);
			if (isLast) {
				((Activity) mContext)
						.findViewById(R.id.loading_process_dialog_progressBar_foot)
						.setVisibility(View.GONE);
				((CheckBox) ((Activity) mContext)
						.findViewById(R.id.cb_speech)).setChecked(false);
				((CheckBox) ((Activity) mContext)
						.findViewById(R.id.cb_speech)).setEnabled(true);
				if (myCallback != null) {
					myCallback.success(strRes);
				}
				strRes = "";
				MyUtil.outLog("回调结束");
			}
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	/**
	 * The message that is shown and spoken is the plain description cut before its first "(", so
	 * "Text (detail)" becomes "Text ". A description with no "(" makes substring throw, and the
	 * catch then skips the rest of the method.
	 */
	@Override
	public void onError(SpeechError error) {
		// The failed session's partial text is dropped so the next result starts empty.
		strRes = "";
		try {
			((Activity) mContext)
					.findViewById(R.id.loading_process_dialog_progressBar_foot)
					.setVisibility(View.GONE);
			((CheckBox) ((Activity) mContext).findViewById(R.id.cb_speech))
					.setChecked(false);
			((CheckBox) ((Activity) mContext).findViewById(R.id.cb_speech))
					.setEnabled(true);
			// Wake-up is restarted only when it is not already listening, so a session already
			// running is not interrupted.
			if (!IVWController.getInstance(mContext, null).isListening()) {
				IVWController.getInstance(mContext, null).startIvw();
			}
			Toast.makeText(
					mContext,
					error.getPlainDescription(true).substring(0,
							error.getPlainDescription(true).indexOf("(")),
					Toast.LENGTH_SHORT).show();
			TTSController.getInstance(mContext).destroy();
			TTSController.getInstance(mContext).playText(
					error.getPlainDescription(true).substring(
							0,
							error.getPlainDescription(true).indexOf("(")),
					null);
			myCallback.fail(error.getPlainDescription(true));
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	/**
	 * getInstance creates the wake-up controller if none exists, so this destroy can first build
	 * one and then tear it down; either way, wake-up is off while dictation runs.
	 */
	@Override
	public void onBeginOfSpeech() {
		IVWController.getInstance(mContext, null).destroy();
		if (myCallback != null) {
			myCallback.beginOfSpeech();
		}
	}

	@Override
	public void onVolumeChanged(int volume) {

	}

	/**
	 * The checkbox stays disabled and the progress bar visible until onResult or onError reverses
	 * both.
	 */
	@Override
	public void onEndOfSpeech() {
		try {
			IVWController.getInstance(mContext, null).startIvw();
			((Activity) mContext)
					.findViewById(R.id.loading_process_dialog_progressBar_foot)
					.setVisibility(View.VISIBLE);
			((CheckBox) ((Activity) mContext).findViewById(R.id.cb_speech))
					.setChecked(false);
			((CheckBox) ((Activity) mContext).findViewById(R.id.cb_speech))
					.setEnabled(false);
			if (myCallback != null) {
				myCallback.endOfSpeech();
			}
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	/**
	 * Only these two event types restart wake-up and notify the callback; every event is logged.
	 */
	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		try {
			if (eventType == 22003
					|| eventType == 20001) {
				IVWController.getInstance(mContext, null).startIvw();
				if (myCallback != null) {
					myCallback.event();
				}
			}
			MyUtil.outLog("结束录音" + "eventType:" + eventType + "arg1：" + arg1
						+ "arg2:" + arg2 + "obj:" + obj);
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

}
