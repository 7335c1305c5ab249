/*
 * Keeps two thread-safe maps of native content items, ready and pending, keyed by each item's
 * group id, behind one lazily created shared instance. Adding an item whose id is already present
 * replaces the earlier entry. Null items are ignored everywhere. Removal goes by id, not by object
 * identity.
 */
package com.zenvivel.weather.util;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeDataCache {
    public static volatile NativeDataCache instance;
    public Map<Long, IDPNativeData> readyData;
    public Map<Long, IDPNativeData> pendingData;

    /**
     * Double-checked locking on the volatile field, so threads racing here all end up with the
     * same instance.
     */
    public static NativeDataCache getInstance() {
        if (instance == null) {
            synchronized (NativeDataCache.class) {
                if (instance == null) {
                    instance = new NativeDataCache();
                }
            }
        }
        return instance;
    }

    public NativeDataCache() {
        // ConcurrentHashMap lets several threads add and remove without outside locking.
        this.readyData = new ConcurrentHashMap<>();
        this.pendingData = new ConcurrentHashMap<>();
    }

    public void addReady(IDPNativeData data) {
        if (data == null) {
            return;
        }
        // put replaces any item already stored under this group id.
        readyData.put(data.getGroupId(), data);
    }

    public void addPending(IDPNativeData data) {
        if (data == null) {
            return;
        }
        pendingData.put(data.getGroupId(), data);
    }

    public void removeReady(IDPNativeData data) {
        if (data == null) {
            return;
        }
        // This removes whatever is stored under the id, even a different object that shares it.
        readyData.remove(data.getGroupId());
    }

    public void removePending(IDPNativeData data) {
        if (data == null) {
            return;
        }
        pendingData.remove(data.getGroupId());
    }
}
