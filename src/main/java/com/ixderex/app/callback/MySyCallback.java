/*
 * Listener with no-argument hooks for a speaking run's start, progress, success and other events.
 */
package com.ixderex.app.callback;

public interface MySyCallback {

	void success();

	void onSpeakProgress();

	void event();

	void speakBegin();
}
