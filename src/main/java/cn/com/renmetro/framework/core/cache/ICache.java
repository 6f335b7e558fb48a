package cn.com.renmetro.framework.core.cache;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import org.springframework.cache.Cache;

/**
 * Named caches keyed by string, including list-valued entries that support merging and filtered
 * removal.
 */
public interface ICache {

    /**
     * 获取所有cache信息
     *
     * @return
     */
    List<Cache> get();

    /**
     * 获取缓存
     *
     * @param key
     * @return
     */
    Cache get(String key);

    /**
     * 获取cacheName指定的Cache中的值
     *
     * @param cacheName
     * @param key
     * @return
     */
    <T> T get(String cacheName, String key);

    /**
     * 设置 -name指定的缓存
     *
     * @param cacheName
     * @param key
     * @param value
     */
    default <T> void set(String cacheName, String key, T value) {
        // -1 is a non-positive expiry, which DefaultCacheImpl ignores without a warning.
        this.set(cacheName, key, value, -1);
    }

    /**
     * 设置 -name指定的缓存
     *
     * @param cacheName
     * @param key
     * @param value
     * @param expire     失效时间
     */
    <T> void set(String cacheName, String key, T value, long expire);

    /**
     * 设置 -name指定的缓存
     *
     * @param cacheName
     * @param key
     * @param values
     * @param predicate
     * @param <T>
     */
    default <T> void set(String cacheName, String key, List<T> values, BiPredicate<T, T> predicate) {
        this.set(cacheName, key, values, predicate, -1);
    }

    /**
     * 设置 -name指定的缓存
     *
     * @param cacheName
     * @param key
     * @param values
     * @param predicate
     * @param expire     失效时间
     * @param <T>
     */
    default <T> void set(String cacheName, String key, List<T> values, BiPredicate<T, T> predicate, long expire) {
        // Defaults to tail append, so new values go after the remaining old ones.
        this.set(cacheName, key, values, predicate, false, expire);
    }

    /**
     * 设置 -name指定的缓存
     *
     * @param cacheName
     * @param key
     * @param values
     * @param predicate
     * @param headerAppend true -头插法 / false -尾插法
     * @param <T>
     */
    default <T> void set(String cacheName, String key, List<T> values, BiPredicate<T, T> predicate, boolean headerAppend) {
        this.set(cacheName, key, values, predicate, headerAppend, -1);
    }

    /**
     * 设置 -name指定的缓存
     *
     * @param cacheName
     * @param key
     * @param values
     * @param predicate
     * @param headerAppend true -头插法 / false -尾插法
     * @param expire       失效时间
     * @param <T>
     */
    <T> void set(String cacheName, String key, List<T> values, BiPredicate<T, T> predicate, boolean headerAppend, long expire);

    /**
     * 清除缓存
     *
     * @param cacheName
     */
    void clear(String cacheName);

    /**
     * 清除缓存
     *
     * @param cacheName
     * @param key
     */
    <T> T clear(String cacheName, String key);

    /**
     * 清除缓存
     *
     * @param cacheName
     * @param key
     * @param predicate
     * @param <T>
     * @return
     */
    <T> List<T> clear(String cacheName, String key, Predicate<? extends T> predicate);
}
