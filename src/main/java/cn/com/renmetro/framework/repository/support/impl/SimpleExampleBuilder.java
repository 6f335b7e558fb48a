/*
 * Builds a Spring Data Example probe from an entity, a context map and a map from column to query
 * operator. build asserts the entity is non-null and returns null unless both maps are non-empty.
 * buildEntity copies the context values onto a clone of the entity, and buildExampleMatcher turns
 * each column's operator into a string matcher. The column operator map has the shape that
 * QueryOpsHandleImpl.parseColumns fills from "column.OP" keys.
 */
package cn.com.renmetro.framework.repository.support.impl;

import cn.com.renmetro.framework.entity.IEntity;
import cn.com.renmetro.framework.repository.support.ExampleBuilder;
import cn.com.renmetro.framework.repository.support.QueryOps;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;

/**
 * Example构建实现
 */
public class SimpleExampleBuilder<S extends IEntity> implements ExampleBuilder {

    private static final Logger log = LoggerFactory.getLogger(SimpleExampleBuilder.class);

    @Override
    public Example<S> build(Object entity, Map context, Map columnQueryOps) {
        // A null entity fails even when both maps are empty and the method would otherwise return
        // null.
        Assert.isFalse(entity == null, "Example查询模式中实体对象不能为空");

        // If either map is empty, the method returns null, so callers must check for null before
        // querying.
        if (CollectionUtil.isNotEmpty(context) && CollectionUtil.isNotEmpty(columnQueryOps)) {
            // The cast to S erases to IEntity, so a clone that is not an IEntity throws
            // ClassCastException here.
            S s = (S) buildEntity(entity, context);
            ExampleMatcher matcher = buildExampleMatcher(columnQueryOps);
            return Example.of(s, matcher);
        }

        return null;
    }

    public Object buildEntity(Object entity, Map<String, Object> context) {
        // 构建实体对象
        Object cloneEntity = ObjectUtil.clone(entity);

        // Context entries are written by property name onto the object from ObjectUtil.clone, not
        // onto the entity argument itself.
        BeanUtil.copyProperties(context, cloneEntity);

        return cloneEntity;
    }

    /**
     * 构建 ExampleMatcher
     *
     * @param columnQueryOps
     * @return
     */
    private ExampleMatcher buildExampleMatcher(Map<String, QueryOps> columnQueryOps) {
        // The matcher starts from ExampleMatcher.matching(), so every populated property must
        // match. Columns without an entry keep the default matching.
        ExampleMatcher matcher = ExampleMatcher.matching();

        Set<String> opsKeys = columnQueryOps.keySet();
        for (String opsKey : opsKeys) {
            // A null operator for a column makes the switch below throw NullPointerException.
            QueryOps ops = columnQueryOps.get(opsKey);
            switch (ops) {
                case EQ:
                    matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.exact());
                    break;
                case LIKE:
                    // LIKE maps to contains, so a probe "ab" matches "cabd".
                    matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.contains());
                    break;
                case LIKE_LEFT:
                    // LIKE_LEFT maps to startsWith, so a probe "ab" matches "abcd" but not "cab".
                    matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.startsWith());
                    break;
                case LIKE_RIGHT:
                    // LIKE_RIGHT maps to endsWith, so a probe "ab" matches "cab" but not "abc".
                    matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.endsWith());
                    break;
                default:
                    // Operators such as GT, IN or BETWEEN have no Example matcher. The first one
                    // met stops the whole build, and the message lists the four that are
                    // supported.
                    throw new RuntimeException(String.format("Example查询仅支持%s, 当前查询类型：%s不支持",
                            Arrays.asList(QueryOps.EQ, QueryOps.LIKE, QueryOps.LIKE_LEFT, QueryOps.LIKE_RIGHT).stream().map(item -> item.name()).collect(Collectors.joining(", "))
                            , ops.name()));
            }
        }

        return matcher;
    }


}
