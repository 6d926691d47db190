package com.dorrorix;

/**
 * Reads short options such as "-e text" from the command line. A letter of optString followed
 * by ':' takes the next argument as its value.
 */
public class GetOpt {

	private final String[] args;
	private final String optString;
	private int index = 0;
	private String optionArg;

	public GetOpt(String[] args, String optString) {
		this.args = args;
		this.optString = optString;
	}

	/**
	 * The next option letter; '?' for a letter not in optString or a missing value; -1 when no
	 * argument is left or the next one is not an option.
	 */
	public int getNextOption() {
		optionArg = null;
		if (index >= args.length || args[index].length() != 2 || args[index].charAt(0) != '-') {
			return -1;
		}
		char c = args[index++].charAt(1);
		int at = optString.indexOf(c);
		if (c == ':' || at < 0) {
			return '?';
		}
		if (optString.startsWith(":", at + 1)) {
			if (index >= args.length) {
				return '?';
			}
			optionArg = args[index++];
		}
		return c;
	}

	public String getOptionArg() {
		return optionArg;
	}

}
