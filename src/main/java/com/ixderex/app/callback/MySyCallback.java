package com.ixderex.app.callback;

/**
 * Listener for a speaking run. Unlike the recognition callback, success carries no data.
 */
public abstract interface MySyCallback {

	public abstract void success();

	public abstract void onSpeakProgress();

	public abstract void event();

	public abstract void speakBegin();
}
