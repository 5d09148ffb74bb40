/*
 * Encrypts a string's bytes and writes them with a length prefix, using a cipher chosen by the
 * current version. Version 2 uses a raw key from KEY_MATERIAL, with its algorithm name from
 * ByteArray.xorDecode, and puts a -5 marker int before the length. Every other version uses
 * password-based encryption with SDataInputStream.secretKey, SALT and ITERATION_COUNT, its
 * algorithm name coming from SDataInputStream.algorithmName().
 */
package com.britevio.shared.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SDataOutputStream {
	// key material of the stream's encryption, shared with SDataInputStream
	static final char[] PASSWORD = { 'b', 'r', '1', 't', '3', 'v', '-', 'i', 'o', '#', 'K', '7' };
	static final byte[] SALT = { 0x3a, (byte) 0xc5, 0x17, 0x6e, (byte) 0x92, 0x0d, 0x58, (byte) 0xe1 };
	static final int ITERATION_COUNT = 23;
	static final byte[] KEY_MATERIAL = { 0x4f, 0x12, (byte) 0xa8, 0x63, 0x2b, (byte) 0xd9, 0x70, 0x05, (byte) 0xee, 0x31,
			(byte) 0x9c, 0x46, 0x1a, (byte) 0xb7, 0x58, (byte) 0xc3 };
	// the PBE algorithm name, hidden in the form SDataInputStream.algorithmName() reads
	static final String float_ = "";

	protected DataOutputStream output;
	/**
	 * writeUTF reads this on every call, so calling setVersion between writes switches the format
	 * partway through a stream.
	 */
	private int version;

	public SDataOutputStream(final OutputStream out, final int version) {
		output = new DataOutputStream(out);
		setVersion(version);
	}

	public void setVersion(final int version) {
		this.version = version;
	}

	public void writeUTF(final String str) throws IOException {
		// A null str throws NullPointerException; an unsupported charset name throws
		// UnsupportedEncodingException, an IOException, before anything is written.
		final byte[] data = str.getBytes(Pipe.l(""));
		byte[] encrypted = null;
		try {
			Cipher cr = null;
			switch (version) {
				case 2:
					cr = Cipher.getInstance(ByteArray.xorDecode(""));
					cr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_MATERIAL, Pipe.l("")));
					break;
				default:
					cr = Cipher.getInstance(SDataInputStream.algorithmName());
					cr.init(Cipher.ENCRYPT_MODE, SDataInputStream.secretKey, new PBEParameterSpec(SALT, ITERATION_COUNT));
					break;
			}
			encrypted = cr.doFinal(data);
		} catch (final GeneralSecurityException e) {
			// All cipher failures leave the method as IOException, before any byte reaches the
			// stream.
			throw new IOException(e);
		}
		if (version == 2) {
			// -5 marks protocol version 2, followed by the actual length
			output.writeInt(-5);
		}
		// Lengths are four-byte big-endian ints, so version 2 gives -5, then the length, then the
		// ciphertext; other versions omit the marker.
		output.writeInt(encrypted.length);
		output.write(encrypted);
	}
}
