package com.ixnovio.platform.api;

/**
 * What went wrong with an open-API call: the API's own code, or a negative one of the platform's.
 */
public class Error {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
