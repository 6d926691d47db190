package com.dorrorix;

/**
 * The text a decryption gives back.
 */
public class ResultData {

	private final String text;

	public ResultData(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return "ResultData [text=" + text + "]";
	}

}
