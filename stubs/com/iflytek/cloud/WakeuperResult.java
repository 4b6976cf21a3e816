// Stand-in for the iFlytek speech SDK's WakeuperResult: one wake-up result as JSON text.
package com.iflytek.cloud;

public class WakeuperResult {

	private String json;

	public WakeuperResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
