/*
 * Map whose values sit behind soft references, so the garbage collector may reclaim them under
 * memory pressure; a cleared reference is then treated as if the key were absent.
 */
package com.apple.urlimageviewhelper;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K, V> {
    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

    public V put(K key, V value) {
        SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
        if (old == null)
            return null;
        // Null here means either no earlier entry or one whose value was already collected.
        return old.get();
    }

    public V get(K key) {
        SoftReference<V> val = mTable.get(key);
        if (val == null)
            return null;
        V ret = val.get();
        // drop entries whose referent has been collected
        if (ret == null) {
            mTable.remove(key);
            return null;
        }
        return ret;
    }

    public V remove(K k) {
        SoftReference<V> v = mTable.remove(k);
        if (v == null)
            return null;
        return v.get();
    }
}
