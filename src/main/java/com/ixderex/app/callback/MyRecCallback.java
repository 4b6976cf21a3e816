package com.ixderex.app.callback;

/**
 * Listener for a recognition run: success carries the result text, fail the error's description.
 */
public interface MyRecCallback{

	void success(String txtRes);

	void beginOfSpeech();

	void fail(String errorDescription);

	void endOfSpeech();

	void event();
}
