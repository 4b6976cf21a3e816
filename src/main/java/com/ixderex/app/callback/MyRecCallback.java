package com.ixderex.app.callback;

/**
 * Listener for a recognition run: success carries the result text, fail an error code.
 */
public abstract interface MyRecCallback{

	public abstract void success(String txtRes);

	public abstract void beginOfSpeech();

	public abstract void fail(String errorCode);

	public abstract void endOfSpeech();

	public abstract void event();
}
