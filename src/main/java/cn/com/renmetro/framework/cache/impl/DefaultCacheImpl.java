/*
 * Spring CacheManager-backed cache that inherits all reading, writing and clearing from
 * AbstractCache but has no per-entry expiry, so entries stay until cleared.
 */
package cn.com.renmetro.framework.cache.impl;

import cn.com.renmetro.framework.core.cache.AbstractCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.CacheManager;

public class DefaultCacheImpl extends AbstractCache {

    private static final Logger log = LoggerFactory.getLogger(DefaultCacheImpl.class);

    public DefaultCacheImpl(CacheManager cacheManager) {
        super(cacheManager);
    }

    public DefaultCacheImpl(CacheManager cacheManager, boolean useLock) {
        super(cacheManager, useLock);
    }

    @Override
    protected void expire(long expire) {
        // Zero or negative, such as the -1 passed by the ICache defaults, asks for no expiry and
        // stays silent.
        if (expire > 0) {
            log.warn(String.format("失效时间不生效, %s暂不支持", this.getClass().getName()));
        }
    }
}
