/*
 * A reusable dictation listener that passes results to a callback and does no view work. Partial
 * results are joined in strRes until the last one, which goes to the callback; errors are toasted
 * and spoken. Wake-up is destroyed at speech start and restarted at speech end or on one event
 * type.
 */
package com.ixderex.app.listener;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.util.JsonParser;
import com.ixderex.app.util.MyUtil;

public class MyRecListener implements RecognizerListener{

	// 回调
	private MyRecCallback myCallback;
	// 上下文
	private Context context;
	// 结果
	private String strRes = "";
		
	/**
	 * The callback must not be null, because onResult, onBeginOfSpeech, onEndOfSpeech and onEvent
	 * call it with no check.
	 */
	public MyRecListener(MyRecCallback myCallback, Context context) {
		this.strRes = "";
		this.myCallback = myCallback;
		this.context = context;
	}
	
	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		String text = JsonParser.parseIatResult(result.getResultString());
		strRes += text;
		MyUtil.outLog(strRes);
		// strRes is reset after success, and on error, so the same listener can serve another session.
		if (isLast) {
			myCallback.success(strRes);
			strRes = "";
			MyUtil.outLog("会调结束");
		}
	}

	@Override
	public void onError(SpeechError error) {
		// The failed session's partial text is dropped so the next result starts empty.
		strRes = "";
		// The message is cut before its first "(" in the same way as in IATController. With no
		// "(", substring throws and the speech step is skipped; this method never calls the
		// callback's fail.
		try {
			Toast.makeText(
					context,
					error.getPlainDescription(true).substring(0,
							error.getPlainDescription(true).indexOf("(")),
					Toast.LENGTH_SHORT).show();
			TTSController.getInstance(context).destroy();
			TTSController.getInstance(context)
					.playText(
							error.getPlainDescription(true).substring(0,
									error.getPlainDescription(true).indexOf("(")),
							null);
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
		}
	}

	@Override
	public void onBeginOfSpeech() {
		// getInstance creates the wake-up controller with this context if none exists, and then it
		// is destroyed so it does not listen during dictation.
		IVWController.getInstance(context, null).destroy();
		myCallback.beginOfSpeech();
	}

	@Override
	public void onVolumeChanged(int volume) {}

	@Override
	public void onEndOfSpeech() {
		// The callback runs first, so a callback that throws leaves wake-up stopped.
		myCallback.endOfSpeech();
		IVWController.getInstance(context, null).startIvw();
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		// Every other event type is ignored and not logged.
		if (eventType == 22003) {
			IVWController.getInstance(context, null).startIvw();
			myCallback.event();
			MyUtil.outLog("结束录音" + "eventType:" + eventType + "arg1：" + arg1
					+ "arg2:" + arg2 + "obj:" + obj);
		}
	}

}
