// Passthrough: returns its argument as it stands and decodes nothing; the text it stood for stays hidden.
package com.britevio.shared.io;

public class Pipe {
	/**
	 * SDataOutputStream passes this result straight on as a charset name and key algorithm name.
	 */
	public static String l(final String s) {
		return s;
	}
}
