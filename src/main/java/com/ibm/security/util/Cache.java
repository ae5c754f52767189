/*
 * Maps keys to values through soft references, in an access-ordered map capped at a fixed number
 * of entries, with every method synchronized on the cache.
 */
package com.ibm.security.util;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** A bounded cache whose values the garbage collector may clear when memory runs short. */
public final class Cache {

    private final Map<Object, SoftReference<Object>> entries;

    private Cache(int size) {
        // Access order makes get and put move an entry to the newest end. removeEldestEntry drops
        // the least recently used entry whenever a put grows the map past size. Example: with size
        // 2, put a, put b, get a, put c removes b.
        entries = new LinkedHashMap<>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, SoftReference<Object>> eldest) {
                return size() > size;
            }
        };
    }

    public static Cache newSoftMemoryCache(int size) {
        return new Cache(size);
    }

    public synchronized void clear() {
        entries.clear();
    }

    public synchronized Object get(Object key) {
        SoftReference<Object> reference = entries.get(key);
        Object value = reference == null ? null : reference.get();
        // A cleared reference is removed at once, so it stops taking a slot. The lookup then
        // returns null, as for a missing key.
        if (reference != null && value == null) {
            entries.remove(key);
        }
        return value;
    }

    public synchronized void put(Object key, Object value) {
        entries.put(key, new SoftReference<>(value));
    }

    /** A byte array as a key, equal to another by content. */
    public static class EqualByteArray {

        private final byte[] bytes;

        public EqualByteArray(byte[] bytes) {
            // Keeps the caller's array, not a copy, so the array must not change while it serves
            // as a key.
            this.bytes = bytes;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof EqualByteArray && Arrays.equals(bytes, ((EqualByteArray) other).bytes);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(bytes);
        }
    }
}
