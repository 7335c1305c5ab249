package com.zenvivel.commons.cache;

/** com.zenvivel.cache.LruCache under this generation's name. */
public class LruCache<K, V> extends com.zenvivel.cache.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
