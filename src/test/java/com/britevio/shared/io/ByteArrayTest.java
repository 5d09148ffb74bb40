/*
 * Checks that ByteArray compares by content. Equal bytes in separate arrays give equal objects and
 * hash codes, while a shorter array, a differing last byte, null or a non-ByteArray are all
 * unequal.
 */
package com.britevio.shared.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ByteArrayTest {
	@Test
	public void isKeyedByContent() {
		final ByteArray key = new ByteArray(new byte[] { 1, 2, 3 });
		final ByteArray same = new ByteArray(new byte[] { 1, 2, 3 });
		assertEquals(key, same);
		assertEquals(key.hashCode(), same.hashCode());
		assertNotEquals(key, new ByteArray(new byte[] { 1, 2 }));
		assertNotEquals(key, new ByteArray(new byte[] { 1, 2, 4 }));
		assertNotEquals(key, null);
		assertNotEquals(key, "key");
	}
}
