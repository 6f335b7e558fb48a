/*
 * Shared ICache implementation over a Spring CacheManager. Named Cache objects are fetched from
 * the manager once and kept in cacheMap, and every keyed operation resolves its Cache through
 * get(String). Each keyed operation holds a per-cacheName lock from getLock. That lock is a
 * ReentrantLock when useLock is set and a shared do-nothing lock otherwise, so without useLock
 * nothing is serialized. List values are stored whole under one key and merged or filtered in
 * memory. Subclasses supply only expire, which runs after each write.
 */
package cn.com.renmetro.framework.core.cache;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

public abstract class AbstractCache implements ICache {

    private static final Logger log = LoggerFactory.getLogger(AbstractCache.class);

    /**
     * cache管理
     */
    private CacheManager cacheManager;

    /**
     * cacheMap
     */
    private Map<String, Cache> cacheMap = new ConcurrentHashMap<>();

    /**
     * lockMap
     */
    private Map<String, Lock> lockMap = new ConcurrentHashMap<>();

    /**
     * 是否启用锁
     */
    private boolean useLock = false;

    public AbstractCache(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public AbstractCache(CacheManager cacheManager, boolean useLock) {
        this.cacheManager = cacheManager;
        this.useLock = useLock;
    }

    @Override
    public List<Cache> get() {
        // Copies the values into a new list holding only the Caches already loaded through
        // get(String), not everything the manager knows.
        return CollUtil.newArrayList(this.cacheMap.values());
    }

    @Override
    public Cache get(String key) {
        // 从缓存中获取
        Cache cache = this.cacheMap.get(key);

        if (cache == null) {
            // 从cacheManager加载
            synchronized (this) {
                cache = this.cacheManager.getCache(key);
                // An unknown name throws through hutool's Assert before the put, so cacheMap never
                // holds a null.
                Assert.isFalse(cache == null, String.format("根据%s没有找到缓存, 请检查配置", key));
                this.cacheMap.put(key, cache);
            }
        }
        return cache;
    }

    @Override
    public <T> T get(String cacheName, String key) {
        Lock lock = this.getLock(cacheName);
        try {
            lock.lock();
            Cache cache = this.get(cacheName);
            Cache.ValueWrapper wrapper = cache.get(key);
            // A missing key gives a null wrapper and thus null; a key stored with a null value
            // also yields null here.
            return wrapper == null ? null : (T) wrapper.get();
        } finally {
            lock.unlock();
        }
    }

    public <T> List<T> getValues(String cacheName, String key) {
        Lock lock = this.getLock(cacheName);
        try {
            lock.lock();
            Cache cache = this.get(cacheName);
            // Spring's typed get casts the stored value to List, so a key holding a non-list value
            // throws IllegalStateException instead of returning null.
            return cache.get(key, List.class);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 超时
     *
     * @param expire
     */
    protected abstract void expire(long expire);

    @Override
    public <T> void set(String cacheName, String key, T value, long expire) {
        Lock lock = this.getLock(cacheName);
        try {
            lock.lock();
            // 写入缓存
            Cache cache = this.get(cacheName);
            cache.put(key, value);
            expire(expire);
        } finally {
            lock.unlock();
        }

    }

    @Override
    public <T> void set(String cacheName, String key, List<T> values, BiPredicate<T, T> predicate, boolean headerAppend, long expire) {

        Lock lock = this.getLock(cacheName);
        try {
            lock.lock();
            // A copy, so the caller's list is not changed when old entries are appended to it.
            List<T> newValues = Lists.newArrayList(values);
            if (predicate == null) {
                // Without a predicate, old and new items match only when Objects.equals says so.
                predicate = Objects::equals;
            }

            // 从缓存中获取
            Cache cache = this.get(cacheName);

            // A missing key or empty list starts from a fresh list; a stored list is edited in
            // place and put back.
            List<T> oldValues = cache.get(key, List.class);
            if (CollectionUtil.isEmpty(oldValues)) {
                oldValues = Lists.newArrayList();
            }

            // 清除 & 重置
            List<T> removeValues = Lists.newArrayList();
            // Each new item removes at most its first matching old item. Example: old [a, b, c]
            // and new [b2, d], with b2 matching b, give removeValues [b]. headerAppend then stores
            // [b2, d, a, c], otherwise [a, c, b2, d].
            for (T nv : newValues) {
                for (T ov : oldValues) {
                    if (predicate.test(nv, ov)) {
                        removeValues.add(ov);
                        break;
                    }
                }
            }

            // 重新加载
            oldValues.removeAll(removeValues);
            if (headerAppend) {
                newValues.addAll(oldValues);
                cache.put(key, newValues);
            } else {
                oldValues.addAll(newValues);
                cache.put(key, oldValues);
            }

            expire(expire);

        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear(String cacheName) {
        Lock lock = this.getLock(cacheName);
        try {
            lock.lock();
            // 从缓存中获取
            Cache cache = this.get(cacheName);
            cache.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public <T> T clear(String cacheName, String key) {
        Lock lock = this.getLock(cacheName);
        try {
            lock.lock();
            // 从缓存中获取
            Cache cache = this.get(cacheName);
            // Reading through get(cacheName, key) takes the same lock again, which works because
            // ReentrantLock is reentrant.
            T value = this.get(cacheName, key);
            cache.evict(key);
            return value;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public <T> List<T> clear(String cacheName, String key, Predicate<? extends T> predicate) {
        Lock lock = this.getLock(cacheName);
        try {
            lock.lock();
            // 从缓存中获取
            Cache cache = this.get(cacheName);

            List<T> oldValues = cache.get(key, List.class);
            List<T> values = Lists.newArrayList();
            if (CollectionUtil.isNotEmpty(oldValues)) {
                // Items the predicate accepts are removed and the rest rewritten. Example: stored
                // [1, 2, 3, 4] with an is-even predicate leaves [1, 3] under the key and returns
                // it.
                List<T> removeValues = oldValues.stream().filter((Predicate<? super T>) predicate).collect(Collectors.toList());
                cache.evict(key);

                values = oldValues.stream().filter(ov -> !removeValues.contains(ov)).collect(Collectors.toList());
                // When every item was removed, the key stays evicted rather than holding an empty
                // list. A missing or empty list is left untouched and an empty list is returned.
                if (CollectionUtil.isNotEmpty(values)) {
                    cache.put(key, values);
                }
            }
            return values;
        } finally {
            lock.unlock();
        }
    }

    // 未启用锁时使用的空操作锁
    private static final Lock DEFAULT_LOCK = new Lock() {
        @Override
        public void lock() {

        }

        @Override
        public void lockInterruptibly() throws InterruptedException {

        }

        @Override
        public boolean tryLock() {
            return false;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return false;
        }

        @Override
        public void unlock() {

        }

        @Override
        public Condition newCondition() {
            return null;
        }
    };

    /**
     * Returns one lock per cacheName, created on first use; the recheck inside synchronized stops
     * two racing threads from installing different locks for one name. With useLock false, every
     * name shares DEFAULT_LOCK.
     */
    protected Lock getLock(String key) {
        Lock lock = DEFAULT_LOCK;
        if (this.useLock) {
            lock = this.lockMap.get(key);
            if (lock == null) {
                synchronized (this) {
                    lock = this.lockMap.get(key);
                    if (lock == null) {
                        lock = new ReentrantLock();
                        lockMap.put(key, lock);
                    }
                }
            }
        }
        return lock;
    }
}
