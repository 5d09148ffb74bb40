/*
 * Runs two demonstrations. It fills an LRUConcurrentCache of capacity 2 keyed by ByteArray
 * contents and prints which keys are gone. It then writes "hello" through an SDataOutputStream and
 * reads it back with an SDataInputStream, printing any failure instead of stopping.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.britevio.shared.io.ByteArray;
import com.britevio.shared.io.LRUConcurrentCache;
import com.britevio.shared.io.SDataInputStream;
import com.britevio.shared.io.SDataOutputStream;

public class Example {
	public static void main(final String[] args) {
		// Each get below builds a fresh ByteArray, so lookups rely on keys matching by content,
		// not by identity.
		final LRUConcurrentCache<ByteArray, String> cache = new LRUConcurrentCache<ByteArray, String>(2);
		cache.put(new ByteArray(new byte[] { 1 }), "one");
		cache.put(new ByteArray(new byte[] { 2 }), "two");
		System.out.println("read back: " + cache.get(new ByteArray(new byte[] { 1 })));
		// Key 1 was just read, so at capacity 2 this put is expected to drop key 2, which the loop
		// then reports.
		cache.put(new ByteArray(new byte[] { 3 }), "three");
		for (byte b = 1; b <= 3; b++) {
			if (cache.get(new ByteArray(new byte[] { b })) == null) {
				System.out.println("dropped: key " + b);
			}
		}

		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new SDataOutputStream(bytes, 1).writeUTF("hello");
			final SDataInputStream in = new SDataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			System.out.println("read: " + in.readUTF());
		} catch (final Exception e) {
			System.out.println("stream stopped: " + e);
		}
	}
}
