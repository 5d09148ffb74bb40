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
		String ss = "";
		int length;
		if ((length = input.readInt()) == 0)
			return ss;
		else if (length < 0 || length > 250000000)
			throw new IOException(ByteArray.xorDecode("") + length);
		byte[] buffer = new byte[Math.min(length, 65536)];
		int read = 0;
		while (read < length) {
			if (read == buffer.length)
				buffer = Arrays.copyOf(buffer, (int) Math.min(length, (long) buffer.length * 2));
			int n = Math.min(buffer.length, length) - read;
			input.readFully(buffer, read, n);
			read += n;
		}
		ss = new String(buffer, ByteArray.xorDecode(""));
		return ss;
	}

}
