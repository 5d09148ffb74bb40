/*
 * Writes strings as a four-byte byte count then the encoded bytes, matching NEDataInputStream;
 * null and empty write count 0.
 */
package com.britevio.shared.io;

import java.io.IOException;
import java.io.OutputStream;

public class NEDataOutputStream extends SDataOutputStream {
	  public NEDataOutputStream(OutputStream out)
	  {
	    super(out, 0);
	  }

	  @Override
	  public void setVersion(int version)
	  {
	  }

	  @Override
	  public void writeUTF(String str) throws IOException  {
	    if (str == null || str.equals(""))
	      output.writeInt(0);
	    else {
	      // Truncation counts chars, so the byte count written may still exceed MAX_STRING_LENGTH.
	      if (str.length() > SDataInputStream.MAX_STRING_LENGTH) {
	        str = str.substring(0, SDataInputStream.MAX_STRING_LENGTH);
	      }
	      byte[] buffer = str.getBytes(ByteArray.xorDecode(""));
	      output.writeInt(buffer.length);
	      output.write(buffer);
	    }
	  }
}
