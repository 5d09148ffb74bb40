/*
 * Checks eviction order at capacity 2. Reading "a" makes it the most recent entry, so adding "c"
 * drops "b", leaving two entries with "a" and "c" still readable.
 */
package com.britevio.shared.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LRUConcurrentCacheTest {
	@Test
	public void dropsTheLeastRecentlyUsedEntry() {
		final LRUConcurrentCache<String, Integer> cache = new LRUConcurrentCache<String, Integer>(2);
		cache.put("a", 1);
		cache.put("b", 2);
		// Without this read, "a" would be the oldest entry and would be the one dropped.
		assertEquals(Integer.valueOf(1), cache.get("a"));
		cache.put("c", 3);
		assertEquals(2, cache.size());
		assertNull(cache.get("b"));
		assertEquals(Integer.valueOf(1), cache.get("a"));
		assertEquals(Integer.valueOf(3), cache.get("c"));
	}
}
