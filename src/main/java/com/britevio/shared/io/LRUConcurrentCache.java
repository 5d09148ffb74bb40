/*
 * Bounds a map to a fixed number of entries and evicts the least recently used one, whether last
 * read or written, when a put pushes the size over capacity. get and put both lock on the map
 * itself.
 */
package com.britevio.shared.io;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings ("serial")
public class LRUConcurrentCache<K, V>
{
    public int size () {
        return map.size();
    }

    public LRUConcurrentCache (final int capacity)
    {
        // access-ordered map that drops the least recently used entry once capacity is exceeded
        map = new LinkedHashMap<K, V>(capacity, 0.75f, true)
        {
            private static final long serialVersionUID = -1236481390177598762L;

            @Override
            protected boolean removeEldestEntry (final Map.Entry<K, V> eldest)
            {
                if (size() > capacity)
                {
                    return true;
                }
                return false;
            }
        };
    }

    private final Map<K, V> map;

    public V get (final K key)
    {
        // A lookup in an access-ordered map moves the entry to the tail, so even get changes the
        // map and needs the lock.
        synchronized (map)
        {
            return map.get(key);
        }
    }

    public void put (final K key, final V val)
    {
        synchronized (map)
        {
            map.put(key, val);
        }
    }
}
