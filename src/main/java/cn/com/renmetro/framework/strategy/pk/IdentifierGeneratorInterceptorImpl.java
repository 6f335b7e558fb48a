/*
 * Reads an entity's current primary-key value by reflection from its single JPA @Id field, so
 * generators can keep a key already assigned.
 */
package cn.com.renmetro.framework.strategy.pk;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ReflectUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Id;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>IdentifierGeneratorInterceptorImpl</p>
 * <p>
 * ID 生成器拦截器实现
 * </p>
 */
@Component
public class IdentifierGeneratorInterceptorImpl implements IdentifierGeneratorInterceptor {
    private static final Logger log = LoggerFactory.getLogger(IdentifierGeneratorInterceptorImpl.class);

    @Override
    public Serializable before(Object entity) {
        if (entity != null) {
            // Hutool's getFields also returns superclass fields, so an @Id declared in a base
            // class is found.
            Field[] allFields = ReflectUtil.getFields(entity.getClass());
            if (ArrayUtil.isNotEmpty(allFields)) {
                List<Field> fields = Arrays.asList(allFields);
                List<Field> ids = fields.stream().filter(field -> field.getAnnotation(Id.class) != null).collect(Collectors.toList());
                // Exactly one @Id field is required; with zero or several, the warning is logged
                // and null is returned. A null or non-Serializable value also falls through to
                // null.
                if (ids.size() == 1) {
                    Field pkF = ids.stream().findFirst().get();
                    Object value = ReflectUtil.getFieldValue(entity, pkF);
                    if (value instanceof Serializable) {
                        return (Serializable) value;
                    }
                } else {
                    log.warn("不支持联合主键模式, 仅支持单主键模式");
                }
            }
        }
        return null;
    }
}
