/*
 * Reads strings written as a four-byte length and then that many bytes, decoded with a charset
 * from ByteArray.xorDecode.
 */
package com.britevio.shared.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NEDataInputStream extends SDataInputStream {
	public NEDataInputStream(InputStream in) {
		super(in);
	}

	@Override
	public String readUTF() throws IOException {
		int length;
		if ((length = input.readInt()) == 0)
			return "";
		else if (length < 0 || length > MAX_BYTES_LENGTH)
			throw new IOException(ByteArray.xorDecode("") + length);
		// Starts at most 65536 bytes and doubles as data arrives, so a huge stated length is not
		// allocated up front; 200000 grows 65536, 131072, 200000.
		byte[] buffer = new byte[Math.min(length, 65536)];
		int read = 0;
		while (read < length) {
			if (read == buffer.length)
				buffer = Arrays.copyOf(buffer, (int) Math.min(length, (long) buffer.length * 2));
			int n = Math.min(buffer.length, length) - read;
			input.readFully(buffer, read, n);
			read += n;
		}
		return new String(buffer, ByteArray.xorDecode(""));
	}

}
