package cn.com.renmetro.framework.core.manager;

import cn.hutool.core.util.StrUtil;

import groovy.lang.GroovyClassLoader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Compiles Groovy source into classes and caches each class under a digest of its source text.
 */
public abstract class JavaSourceManager {

    /**
     * groovy class load
     */
    protected GroovyClassLoader groovyClassLoader = new GroovyClassLoader();

    /**
     * 类缓存
     */
    protected ConcurrentMap<String, Class<?>> classCache = new ConcurrentHashMap<>();

    /**
     * 加载类
     *
     * @param codeSource
     * @return
     * @throws Exception
     */
    public Class<?> loadClass(String codeSource) throws Exception {
        if (StrUtil.isNotEmpty(codeSource)) {
            return this.groovyClassLoader.parseClass(codeSource);
        }
        throw new IllegalArgumentException(">>>>>>>>>>>>>>>>> java-source-manager, load class error, 源代码不存在");
    }

    /**
     * 代码加载class
     *
     * @param codeSource
     * @return
     */
    public Class<?> getCodeSourceClass(String codeSource) {
        try {
            // getBytes uses the platform charset, so the same source can hash differently on JVMs
            // with other default encodings.
            byte[] digest = MessageDigest.getInstance(this.getAlgorithm()).digest(codeSource.getBytes());
            // Hex from BigInteger drops leading zeros, so the key may be shorter than the full
            // digest. It still maps one-to-one to the fixed-length digest.
            String digestStr = new BigInteger(1, digest).toString(16);

            // 代码缓存命中
            Class<?> clazz = this.classCache.get(digestStr);
            if (clazz == null) {
                clazz = this.loadClass(codeSource);
                // If two threads compile the same source, the first class stays cached, while each
                // thread returns the class it compiled.
                this.classCache.putIfAbsent(digestStr, clazz);
            }

            return clazz;
        } catch (IllegalArgumentException e) {
            // loadClass refuses an empty source, and the refusal reaches the caller.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as an unknown algorithm or a compile error, falls back to
            // compiling without caching. A compile error is therefore raised again from here.
            return groovyClassLoader.parseClass(codeSource);
        }
    }

    /**
     * digest algorithm
     *
     * @return
     */
    protected String getAlgorithm() {
        return AlgorithmType.MD5.getValue();
    }
}
