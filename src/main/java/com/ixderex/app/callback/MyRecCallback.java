package com.ixderex.app.callback;

/**
 * Listener for a recognition run: success carries the result text, fail an error code.
 */
public interface MyRecCallback{

	void success(String txtRes);

	void beginOfSpeech();

	void fail(String errorCode);

	void endOfSpeech();

	void event();
}
