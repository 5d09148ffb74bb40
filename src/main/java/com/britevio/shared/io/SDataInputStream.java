/*
 * Reads primitives, length-prefixed strings and size-prefixed file blocks from a wrapped
 * DataInputStream, decrypting strings and, on request, file blocks with one of two ciphers. A
 * class-wide password-based key is built once from constants in SDataOutputStream, and init builds
 * a per-stream PBE cipher plus a second key-based cipher. A string header of -5 selects the key
 * cipher and is recorded in lastProtocolVersion. init must run before any read, since every read
 * goes through input.
 */
package com.britevio.shared.io;

import com.britevio.log.RTLogger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SDataInputStream {
	protected DataInputStream input = null;

	static Key secretKey;
	private static boolean internStrings = false;

	protected Cipher pbeCipher = null;
	protected Cipher keyCipher;
	private boolean ciDisabled = false;

	protected int lastProtocolVersion = 1;
	private Charset cs = null;

	/**
	 * 80 << 20 is 83,886,080 bytes. MAX_BYTES_LENGTH caps each string or block length at
	 * 250,000,000 before its buffer is allocated.
	 */
	public static final int MAX_STRING_LENGTH = 80 << 20;
	public static final int MAX_BYTES_LENGTH = 250 * 1000 * 1000;

	static {
		try {
			final String alg = algorithmName();
			final PBEKeySpec pbeKeySpec = new PBEKeySpec(SDataOutputStream.PASSWORD, SDataOutputStream.SALT,
					SDataOutputStream.ITERATION_COUNT);
			final SecretKeyFactory keyFac = SecretKeyFactory.getInstance(alg);
			secretKey = keyFac.generateSecret(pbeKeySpec);
		} catch (final Throwable e) {
			// A failure here is only logged, leaving secretKey null for every later init.
			RTLogger.print(1, Pipe.l(""), e);
		}
		try {
			final String version = Runtime.class.getPackage().getImplementationVersion();
			// Interning turns on only if the first five characters of the runtime version, after a
			// decoded substring is removed, parse to at least 170. A null version or a non-numeric
			// prefix throws and leaves it off.
			final int versionNumber = Integer.parseInt(version.substring(0, 5).replace(ByteArray.xorDecode(""), ""));
			if (versionNumber >= 170) {
				internStrings = true;
			}
		} catch (final Throwable e) {
		}
	}

	protected void init(final InputStream input) {
		try {
			// The PBE cipher is required, and any failure in this outer block ends the process. A
			// failure building keyCipher below is only logged and leaves keyCipher null.
			final PBEParameterSpec pbeParamSpec = new PBEParameterSpec(SDataOutputStream.SALT, SDataOutputStream.ITERATION_COUNT);
			pbeCipher = Cipher.getInstance(algorithmName());
			pbeCipher.init(Cipher.DECRYPT_MODE, secretKey, pbeParamSpec);
			this.input = new DataInputStream(input);
			try {
				// The material we'll use as the basis for the key.
				final Key key = new SecretKeySpec(SDataOutputStream.KEY_MATERIAL, Pipe.l(""));
				// Now, the Cipher we'll use to decrypt the received data.
				keyCipher = Cipher.getInstance(ByteArray.xorDecode(""));
				keyCipher.init(Cipher.DECRYPT_MODE, key);
			} catch (final Throwable e) {
				RTLogger.print(1, Pipe.l(""), e);
			}
		} catch (final Throwable e) {
			RTLogger.print(5, ByteArray.xorDecode(""), e);
			System.exit(876);
		}
	}

	/**
	 * Sets only the charset, so a subclass using this constructor must call init before reading,
	 * or input stays null.
	 */
	protected SDataInputStream() {
		cs = Charset.forName(Pipe.l(""));
	}

	public SDataInputStream(final InputStream input) {
		this();
		init(input);
	}

	public void close() throws IOException {
		input.close();
	}

	/**
	 * Collects blocks, each an int size followed by that many bytes, into memory until a size of
	 * -1 arrives, so sizes 3, 2, -1 yield 5 bytes. The path only appears in the log, and any
	 * failure, including end of stream, becomes an IOException.
	 */
	public byte[] readFileToNULL(final String filepath) throws FileNotFoundException, IOException {
		int i = -1;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[0];
		try {
			while ((i = input.readInt()) != -1) {
				if (i < 0 || i > MAX_BYTES_LENGTH) {
					throw new IOException(new StringBuilder("Invalid block size: ").append(i).toString());
				}
				RTLogger.print(6,
						new StringBuilder(ByteArray.xorDecode("")).append(i).append(Pipe.l(""))
								.append(filepath).toString());
				bytes = new byte[i];
				input.readFully(bytes);
				baos.write(bytes, 0, i);
			}
		} catch (final Throwable e) {
			throw new IOException(e.getMessage(), e);
		}
		return baos.toByteArray();
	}

	/**
	 * Reads an int length, or -5 followed by the length, then that many bytes, and decodes them
	 * with the charset after decryption unless decryption is disabled. For example, a header of
	 * -5, 16 reads 16 bytes and decrypts them with keyCipher.
	 */
	public String readUTF() throws IOException {
		byte[] data = null;
		String s = null;
		try {
			int len = input.readInt();
			int version = 1;
			if (len < 0 || len > MAX_BYTES_LENGTH) {
				// -5 marks protocol version 2, followed by the actual length
				if (len == -5) {
					version = 2;
					len = input.readInt();
				} else if (len == 557933411) {
					throw new IOException(Pipe.l(""));
				} else {
					throw new IOException(new StringBuilder(ByteArray.xorDecode("")).append(len).toString());
				}
			}
			// The version is recorded even for empty strings, so getLastProtocolVersion reflects
			// the latest string's header.
			lastProtocolVersion = version;
			if (len == 0) {
				return "";
			} else if (len < 0 || len > MAX_BYTES_LENGTH) {
				throw new IOException(new StringBuilder(Pipe.l("")).append(len).toString());
			}
			data = new byte[len];

			input.readFully(data);
			if (!isCiDisabled()) {
				Cipher cr = null;
				switch (version) {
					case 2:
						cr = keyCipher;
						break;
					default:
						cr = pbeCipher;
						break;
				}
				// doFinal returns the cipher to its initialized state, so the same instance
				// decrypts each string. Because the ciphers are shared, one stream must not be
				// read from several threads at once.
				final byte[] decrypted = cr.doFinal(data);
				if (internStrings) {
					s = new String(decrypted, cs).intern();
				} else {
					s = new String(decrypted, cs);
				}
			} else {
				if (internStrings) {
					s = new String(data, cs).intern();
				} else {
					s = new String(data, cs);
				}
			}
		} catch (final IllegalBlockSizeException e) {
			throw new IOException(ByteArray.xorDecode(""));
		} catch (final BadPaddingException e) {
			throw new IOException(Pipe.l(""));
		}
		return s;
	}

	/**
	 * Any Throwable, including end of stream or a decryption error, yields def, and the stream may
	 * be left partway through a record.
	 */
	public String readUTF(final String def) {
		String str = def;
		try {
			str = readUTF();
		} catch (final Throwable t) {
		}
		return str;
	}

	public void readFully(final byte[] byteArray) throws IOException {
		input.readFully(byteArray);
	}

	public double readDouble() throws IOException {
		return input.readDouble();
	}

	public boolean readBoolean() throws IOException {
		return input.readBoolean();
	}

	public char readChar() throws IOException {
		return input.readChar();
	}

	public int readInt() throws IOException {
		return input.readInt();
	}

	public long readLong() throws IOException {
		return input.readLong();
	}

	public int read(final byte[] array) throws IOException {
		return input.read(array);
	}

	public int read() throws IOException {
		return input.read();
	}

	public int available() throws IOException {
		return input.available();
	}

	// decodes the algorithm name stored as three-digit numbers offset by 305
	static String algorithmName() {
		String s = SDataOutputStream.float_;
		try {
			final byte[] bytes = new byte[s.length() / 3];
			int ui = 0, uj = 0;
			while (ui < s.length()) {
				// Each three-character group becomes one byte, so a group of 372 becomes 67. A
				// length that is not a multiple of three makes substring throw: with length 7, the
				// third group fails.
				bytes[uj++] = (byte) (Integer.valueOf(s.substring(ui, ui + 3)) - 305);
				ui += 3;
			}
			s = new String(bytes);
		} catch (final Throwable e) {
			throw new RuntimeException(ByteArray.xorDecode(""));
		}
		return s;
	}

	/**
	 * The protocol version is read from the stream as an int just before the blocks, rather than
	 * taken from the last string.
	 */
	public boolean readFileEncoded(final String fileName) throws FileNotFoundException, IOException {
		return saveFile(fileName, true, input.readInt(), false);
	}

	public boolean readFileEncoded(final String fileName, final boolean append) throws FileNotFoundException, IOException {
		return saveFile(fileName, true, input.readInt(), append);
	}

	public boolean readFile(final String fileName) throws FileNotFoundException, IOException {
		return saveFile(fileName, false, lastProtocolVersion, false);
	}

	/**
	 * Writes blocks to fileName until a non-positive size arrives, creating missing parent folders
	 * first and decrypting each block separately when encoded is set. It returns true on
	 * completion; any failure is logged and rethrown as IOException, leaving the bytes already
	 * written in the file.
	 */
	private boolean saveFile(String fileName, final boolean encoded, final int protocolVersion, final boolean append)
			throws FileNotFoundException, IOException {
		boolean succ = true;
		fileName = fileName.replace('\\', '/');
		if (fileName.indexOf('/') != -1) {
			final String path = fileName.substring(0, fileName.lastIndexOf('/'));
			final File f = new File(path);
			if (!f.exists()) {
				if (!f.mkdirs()) {
					RTLogger.print(1, new StringBuilder(ByteArray.xorDecode("")).append(path).toString());
					throw new FileNotFoundException(new StringBuilder(Pipe.l("")).append(path).toString());
				}
			}
		}

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(fileName, append);
			bos = new BufferedOutputStream(fos);
			int blockSize = -1;
			byte[] bytes = new byte[1024];
			byte[] chunk = null;
			// blocks are prefixed with their size; a non-positive size ends the file
			while ((blockSize = readInt()) > 0) {
				if (blockSize > MAX_BYTES_LENGTH) {
					throw new IOException(new StringBuilder("Invalid block size: ").append(blockSize).toString());
				}
				RTLogger.print(6,
						new StringBuilder(ByteArray.xorDecode("")).append(blockSize).append(Pipe.l(""))
								.append(fileName).toString());
				// The buffer is reused only when its size matches, because readFully fills the
				// whole array and a larger one would consume bytes of the next block.
				if (bytes.length != blockSize) {
					bytes = new byte[blockSize];
				}
				input.readFully(bytes);

				if (encoded) {
					Cipher cr = null;
					switch (protocolVersion) {
						case 2:
							cr = keyCipher;
							break;
						default:
							cr = pbeCipher;
							break;
					}
					chunk = cr.doFinal(bytes);
				} else {
					chunk = bytes;
				}
				bos.write(chunk);
			}
		} catch (final Throwable thr) {
			RTLogger.print(5, "", thr);
			throw new IOException(thr.getMessage());
		} finally {
			// Closing bos flushes it and closes fos, while the separate fos close covers the case
			// where bos was never created.
			if (bos != null) {
				try {
					bos.close();
				} catch (final Throwable thr) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (final Throwable thr) {
				}
			}
		}
		return succ;
	}

	public InputStream getInputStream() {
		return input;
	}

	/**
	 * <b>ATTENTION!!</b><br>
	 * all strings read after setCiDisabled(true) are taken as unencrypted! only use
	 * temporarily!!
	 * 
	 * @param ciDisabled whether decryption of read strings is disabled
	 */
	public void setCiDisabled(final boolean ciDisabled) {
		this.ciDisabled = ciDisabled;
	}

	public boolean isCiDisabled() {
		return ciDisabled;
	}

	public int getLastProtocolVersion() {
		return lastProtocolVersion;
	}
}
