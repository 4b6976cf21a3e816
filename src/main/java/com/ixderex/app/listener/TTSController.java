package com.ixderex.app.listener;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ixderex.app.activity.BaseActivity;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.util.MyUtil;

/**
 * Singleton around the cloud synthesizer. The synthesizer is set up by BaseActivity.readText at the
 * first playText, not in getInstance, because BaseActivity.onCreate asks for the instance before its
 * preferences are read. The context must be a BaseActivity.
 */
public class TTSController {

	public static TTSController ttsManager;
	/**
	 * 语音合成对象
	 */
	private static SpeechSynthesizer mTts;
	private static Context mContext;

	TTSController(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's context takes effect. destroy clears ttsManager, so the next call
	 * builds a new instance.
	 */
	public static synchronized TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	/**
	 * 播放文本
	 * 
	 * @param myCallback
	 *            可为空
	 */
	public void playText(String text, final MySyCallback myCallback) {
		if (mTts == null) {
			mTts = ((BaseActivity) mContext).readText(mContext);
		}
		mTts.startSpeaking(text, new SynthesizerListener() {

			@Override
			public void onSpeakPaused() {
			}

			@Override
			public void onSpeakResumed() {
			}

			@Override
			public void onBufferProgress(int percent, int beginPos,
					int endPos, String info) {
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
				if (myCallback != null) {
					myCallback.onSpeakProgress();
				}
			}

			@Override
			public void onSpeakBegin() {
				if (myCallback != null) {
					myCallback.speakBegin();
				}
			}

			@Override
			public void onCompleted(SpeechError error) {
				// success only when the text was spoken to its end
				if (error != null) {
					MyUtil.outLog(error.getPlainDescription(true));
				} else if (myCallback != null) {
					myCallback.success();
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
				if (myCallback != null) {
					myCallback.event();
				}
			}
		});
	}

	/**
	 * 停止播放
	 */
	public void stopSpeaking() {
		if (mTts != null) {
			mTts.stopSpeaking();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pauseSpeaking() {
		if (mTts != null) {
			mTts.pauseSpeaking();
		}
	}

	/**
	 * 继续播放
	 */
	public void resumeSpeaking() {
		if (mTts != null) {
			mTts.resumeSpeaking();
		}
	}

	/**
	 * 是否在播放，暂停时也算
	 * 
	 * @return boolean
	 */
	public boolean isSpeaking() {
		return mTts != null && mTts.isSpeaking();
	}

	/**
	 * 销毁语音合成
	 */
	public void destroy() {
		// Clearing the singleton makes the next getInstance rebuild it and the next playText reread
		// the speech settings.
		if (mTts != null) {
			mTts.stopSpeaking();
			mTts.destroy();
			mTts = null;
		}
		ttsManager = null;
		mContext = null;
	}

}
