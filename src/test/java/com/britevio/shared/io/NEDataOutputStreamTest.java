/*
 * Checks that NEDataOutputStream writes an empty string and a null the same way, as a bare zero
 * length with no payload.
 */
package com.britevio.shared.io;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class NEDataOutputStreamTest {
	@Test
	public void writesEmptyAndNullAsZeroLength() throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final NEDataOutputStream out = new NEDataOutputStream(bytes);
		out.writeUTF("");
		out.writeUTF(null);
		// Eight zero bytes are two four-byte zero lengths, one per call.
		assertArrayEquals(new byte[8], bytes.toByteArray());
	}
}
