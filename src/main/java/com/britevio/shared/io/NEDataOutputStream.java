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
	      break_.writeInt(0);
	    else {
	      if (str.length() > 83886080) {
	        str = str.substring(0, 83886080);
	      }
	      byte[] buffer = str.getBytes(ByteArray.xorDecode(""));
	      break_.writeInt(buffer.length);
	      break_.write(buffer);
	    }
	  }
}
