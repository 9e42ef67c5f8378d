package com.vallanor.jrel.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Thread-safe self invalidating cache.
 *
 * <li>
 * <ul>Provides reads and writes from within multiple threads.</ul>
 * <ul>All calls block until complete.</ul>
 * </li>
 * Cache values become invalid as soon as the cache is accessed through <code>has(..)</code>
 *  if they are over the refresh interval at that time.
 */
public class Cache<ID_TYPE, ITEM_TYPE> {

    /**
     * Milliseconds an entry stays valid; zero or less disables the cache.
     */
    private final long  fRefreshInterval;
    private final boolean    fIsCacheEnabled;
    private final Map<ID_TYPE, ITEM_TYPE> fItems;
    private final Map<ID_TYPE, Long> fTimePlacedIntoCache;
    private final ReadWriteLock fReadWriteLock;

    /**
     * Create an empty cache.
     *
     * @param aRefreshInterval is the number of milliseconds to keep an item cached before refreshing it.
     */
    public Cache(long aRefreshInterval) {
        fRefreshInterval = aRefreshInterval;
        fIsCacheEnabled = (fRefreshInterval > 0);
        fItems = new HashMap<ID_TYPE, ITEM_TYPE>();
        fTimePlacedIntoCache = new HashMap<ID_TYPE, Long>();
        fReadWriteLock = new ReentrantReadWriteLock();
    }

    /**
     * Returns true if the cache is enabled, has an unexpired item stored under
     * <code>aId</code>. Also returns false in all other cases.
     */
    public boolean has(ID_TYPE aId) {
        if ( aId == null ) {
            throw new IllegalArgumentException("Id must not be null.");
        }
        if (!fIsCacheEnabled) {
            return  false;
        }
        boolean result = false;
        startRead();
        try {
            // Both maps are written together under the write lock, so a key in fItems always has a
            // timestamp and the unboxing in timeSpentInCache cannot meet null.
            result =
                    fItems.containsKey(aId) &&
                    timeSpentInCache(aId) < fRefreshInterval;
        }
        finally {
            finishRead();
        }
        return result;
    }

    /**
     * Fetch an non null item under aId from the cache.
     * Throws an IllegalStateException if the cache is disabled.
     */
    public ITEM_TYPE get (ID_TYPE aId) {
        // Callers are expected to check has first: get ignores expiry and throws for a missing id.
        if ( !fIsCacheEnabled ) {
            throw new IllegalStateException("Cannot call getItem for disabled cache.");
        }
        if ( aId == null ) {
            throw new IllegalArgumentException("Id must not be null.");
        }
        startRead();
        ITEM_TYPE result = null;
        try {
            if ( ! fItems.containsKey(aId) ) {
                throw new IllegalArgumentException("There is no item for this id:"+aId);
            }
            result = fItems.get(aId);
            if ( result == null ) {
                throw new IllegalStateException(
                        "Stored item should not be null. Id:" + aId);
            }
        }
        finally {
            finishRead();
        }
        return  result;
    }

    /**
     * On a disabled cache the item is silently dropped, even a null one, because the enabled check
     * runs before the argument checks.
     */
    public void put (ID_TYPE aId, ITEM_TYPE aItem) {
        if ( ! fIsCacheEnabled ) {
            return;
        }
        if ( aId == null ) {
            throw new IllegalArgumentException("Id must not be null.");
        }
        if ( aItem == null ) {
            throw new IllegalArgumentException("Item must not be null.");
        }

        startWrite();
        try {
            fItems.put(aId, aItem);
            fTimePlacedIntoCache.put(aId, System.currentTimeMillis());
        }
        finally {
            finishWrite();
        }
    }

    /**
     * Clears the cache.
     */
    public void clear() {
        if ( ! fIsCacheEnabled ) {
            return;
        }
        startWrite();
        try {
            fItems.clear();
            fTimePlacedIntoCache.clear();
        }
        finally {
            finishWrite();
        }
    }

    /**
     * Caller must hold a lock and know the id is present.
     */
    private long timeSpentInCache (ID_TYPE aId) {
        Long timePlacedInCache = fTimePlacedIntoCache.get(aId);
        return  System.currentTimeMillis() - timePlacedInCache;
    }

    private void startRead() {
        fReadWriteLock.readLock().lock();
    }
    private void finishRead() {
        fReadWriteLock.readLock().unlock();
    }

    private void startWrite() {
        fReadWriteLock.writeLock().lock();
    }
    private void finishWrite() {
        fReadWriteLock.writeLock().unlock();
    }
}
