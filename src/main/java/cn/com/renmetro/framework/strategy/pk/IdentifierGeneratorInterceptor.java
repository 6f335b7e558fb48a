package cn.com.renmetro.framework.strategy.pk;

import java.io.Serializable;

/**
 * <p>IdentifierGeneratorInterceptor</p>
 * <p>
 * ID 生成器拦截器
 * </p>
 */
public interface IdentifierGeneratorInterceptor {

    /**
     * 获取主键
     *
     * @param object 实体
     * @return 主键值
     */
    Serializable before(Object object);
}
