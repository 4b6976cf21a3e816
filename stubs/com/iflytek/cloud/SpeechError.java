// Stand-in for the iFlytek speech SDK's SpeechError: an error code with its description.
package com.iflytek.cloud;

public class SpeechError {

	private int code;
	private String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * The description, followed by the code in parentheses when asked for, e.g.
	 * "您好像没有说话哦(错误码:10118)".
	 */
	public String getPlainDescription(boolean containErrorCode) {
		return containErrorCode ? description + "(错误码:" + code + ")" : description;
	}
}
