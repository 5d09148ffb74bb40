/*
 * Writes log lines to standard error as the level, a space and the message, then prints any stack
 * trace given.
 */
package com.britevio.log;

public class RTLogger {
	public static void print(final int level, final String message) {
		print(level, message, null);
	}

	public static void print(final int level, final String message, final Throwable t) {
		System.err.println(new StringBuilder().append(level).append(' ').append(message).toString());
		if (t != null) {
			t.printStackTrace();
		}
	}
}
