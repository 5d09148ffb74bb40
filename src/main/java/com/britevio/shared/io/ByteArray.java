/*
 * Gives a byte array content-based equality and a cached hash so it can act as a map key. A static
 * helper xors each character with one of two alternating keys.
 */
package com.britevio.shared.io;

public class ByteArray
{
  public static String xorDecode(final String input)
  {
    int i = input.length();
    final char[] c = new char[i];
    // k ends as 114 because shift binds tighter than xor, so (2 ^ 5) << 4 ^ 2 is 112 ^ 2. The
    // other key, 5 << 4, is 80, and the last character always takes 80.
    int k = 1 << 1;
    k = (2 ^ 5) << 4 ^ k;
    // characters are xored alternately with two keys, starting from the end
    for (i--; i >= 0; i--)
    {
      c[i] = (char) (input.charAt(i) ^ 5 << 4);
      if (--i < 0)
      {
        break;
      }

      c[i] = (char) (input.charAt(i) ^ k);
    }

    return new String(c);
  }

  private int offset;
  private byte bytes[] = null;
  private int hash = 0;

  public ByteArray(final byte aBytes[])
  {
    offset = 0;
    bytes = aBytes;
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    if (!(obj instanceof ByteArray))
    {
      return false;
    }
    final ByteArray ba = (ByteArray) obj;
    if (ba.bytes.length != bytes.length)
    {
      return false;
    }
    for (int i = 0; i < bytes.length; i++)
    {
      if (bytes[i] != ba.bytes[i])
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    int h = hash;
    // A hash of 0 looks uncomputed, so such arrays are rehashed on each call.
    if (h == 0)
    {
      int off = offset;
      for (int i = 0; i < bytes.length; i++)
      {
        h = 31 * h + bytes[off++];
      }
      hash = h;
    }
    return h;
  }
}
