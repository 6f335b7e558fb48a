/*
 * Lets key generators reuse a primary key already set on an entity, read through the
 * Spring-registered IdentifierGeneratorInterceptor, and makes each generator report a version
 * string.
 */
package cn.com.renmetro.framework.strategy.pk;

import cn.com.renmetro.framework.kit.SpringKit;
import cn.hutool.core.util.StrUtil;

import java.io.Serializable;

/**
 * <p>Identifier</p>
 * <p>
 * 主键标识
 * </p>
 */
public interface Identifier {
    /**
     * 获取主键策略主键值
     *
     * @param entity 实体
     * @return 主键
     */
    default Serializable getIdentifierGeneratorPkValue(Object entity) {

        try {
            IdentifierGeneratorInterceptor interceptor = SpringKit.getBean(IdentifierGeneratorInterceptor.class);
            Serializable pk = interceptor.before(entity);
            // A null key, or one whose string form is empty, becomes null so the caller generates
            // a fresh key; any exception also returns null.
            return pk == null || StrUtil.isEmpty(String.valueOf(pk)) ? null : pk;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 版本
     * @return String
     */
    String version();
}
