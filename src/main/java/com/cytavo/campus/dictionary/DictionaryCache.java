/*
 * Keeps parsed dictionary JSON in memory by name and evicts least recently used entries once the
 * byte sizes reported by callers add up to more than 1048576. putDataToCache keeps a running total
 * and copies it into the inner map before each insert, so that removeEldestEntry can decide on
 * eviction. It then subtracts the size of any entry the map reports as removed. The single
 * instance also holds the name-to-version object that DictionaryUtil builds and clears.
 */
package com.cytavo.campus.dictionary;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DictionaryCache {

    /**
     * 最大缓存容量(B)
     */
    private static final int MAX_CAPACITY = 1048576;//1M

    private static DictionaryCache mInstance;

    private LRULinkedHashMap<String, DictCache> mName2DataMap = new LRULinkedHashMap<String, DictCache>(MAX_CAPACITY);
    private JSONObject mCurVersion;

    /**
     * Sum of the sizes passed to putDataToCache minus the sizes of evicted entries; clearCache
     * sets it back to zero.
     */
    private long mCurCacheSize;

    private DictionaryCache() {

    }

    public static DictionaryCache getInstance() {
        if (mInstance == null) {
            mInstance = new DictionaryCache();
        }

        return mInstance;
    }

    public JSONObject getDictDataByName(String name) {
        // containsKey leaves the access order alone, but the overridden get marks a hit as most
        // recently used.
        if (mName2DataMap.containsKey(name)) {
            return mName2DataMap.get(name).getData();
        }
        return null;
    }

    public void putDataToCache(String name, JSONObject obj, long size) {
        DictCache dictCache = new DictCache();
        dictCache.setName(name);
        dictCache.setData(obj);
        dictCache.setSize(size);
        mCurCacheSize += size;
        // Must happen before put, because removeEldestEntry runs inside put and reads only the
        // map's own copy of the total.
        mName2DataMap.setCurCacheSize(mCurCacheSize);
        // At most one eldest entry goes per insert, so the total can stay above the limit: at
        // 900000 plus a new 300000 the eldest is dropped, and if it held 100000 the total stays at
        // 1100000. On an empty map the eldest is the new entry itself, so a single entry above the
        // limit is dropped at once.
        mName2DataMap.put(name, dictCache);
        Map.Entry<String, DictCache> entry = mName2DataMap.getRemovedEntry();
        if (entry != null) {
            mCurCacheSize -= entry.getValue().getSize();
            // Cleared so that a later put that evicts nothing does not subtract this entry again.
            mName2DataMap.setRemovedEntry(null);
        }
    }

    public void clearCache() {
        mName2DataMap.clear();
        mCurCacheSize = 0;
    }

    public JSONObject getCurVersion() {
        return mCurVersion;
    }

    public void setCurVersion(JSONObject curVersion) {
        mCurVersion = curVersion;
    }

    private class DictCache {

        private String name;
        private JSONObject data;
        private long size;

        public DictCache() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

        public float getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    private class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {

        private static final float DEFAULT_LOAD_FACTOR = 1.0f;
        private static final long serialVersionUID = -7976320918263655158L;

        private long mCurCacheSize;

        private final int mMaxCapacity;

        private Map.Entry<K, V> mRemovedEntry;

        private Object mLock;

        public LRULinkedHashMap(int maxCapacity) {
            // true selects access order, so the eldest entry is the one least recently read or
            // written.
            super(maxCapacity, DEFAULT_LOAD_FACTOR, true);
            mLock = new byte[0];
            mMaxCapacity = maxCapacity;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            boolean remove = mCurCacheSize > mMaxCapacity;
            // only remember entries that are actually evicted
            if (remove) {
                mRemovedEntry = eldest;
            }
            return remove;
        }

        @Override
        public V get(Object key) {
            synchronized (mLock) {
                return super.get(key);
            }
        }

        @Override
        public V put(K key, V value) {
            synchronized (mLock) {
                return super.put(key, value);
            }
        }

        @Override
        public V remove(Object key) {
            synchronized (mLock) {
                return super.remove(key);
            }
        }

        @Override
        public void clear() {
            synchronized (mLock) {
                super.clear();
            }
        }

        public float getCurCacheSize() {
            return mCurCacheSize;
        }

        public void setCurCacheSize(long curCacheSize) {
            mCurCacheSize = curCacheSize;
        }

        public Map.Entry<K, V> getRemovedEntry() {
            return mRemovedEntry;
        }

        public void setRemovedEntry(Map.Entry<K, V> removedEntry) {
            mRemovedEntry = removedEntry;
        }
    }
}
