package com.zenvivel.cache;

/** The library's LRU cache: Android's, whose sizeOf and entryRemoved subclasses override. */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
