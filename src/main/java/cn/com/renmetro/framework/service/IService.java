package cn.com.renmetro.framework.service;

import cn.com.renmetro.framework.entity.IEntity;
import cn.com.renmetro.framework.repository.support.DynamicQueryType;
import cn.com.renmetro.framework.repository.support.QueryBuilder;
import cn.hutool.core.collection.CollectionUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.lang.Nullable;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>IService</p>
 * <p>
 * 服务接口
 * </p>
 */
public interface IService<T extends IEntity, ID extends Serializable> {

    /**
     * 保存
     *
     * @param entity 实体
     * @param <S>    实体类型
     * @return 实体
     */
    <S extends T> S save(S entity);

    /**
     * 保存.
     *
     * @param entity 实体
     * @param flush  立即同步到 DB
     * @param <S>    实体类型
     * @return 实体
     */
    <S extends T> S save(S entity, boolean flush);

    /**
     * 保存多个
     *
     * @param entities 实体
     * @param <S>      实体类型
     * @return 实体
     */
    <S extends T> List<S> saveAll(Iterable<S> entities);

    /**
     * 保存多个
     *
     * @param entities 实体
     * @param <S>      实体类型
     * @return 实体
     */
    @Transactional(rollbackFor = Exception.class)
    default <S extends T> List<S> saveAll(S... entities) {
        // Delegates to the Iterable overload. Arrays.asList gives a fixed-size list backed by the
        // varargs array.
        return this.saveAll(Arrays.asList(entities));
    }

    /**
     * 根据ID删除
     *
     * @param id ID
     */
    void deleteById(ID id);

    /**
     * 根据ID删除多个
     *
     * @param ids ID集合
     * @return T 实体集合
     */
    List<T> deleteByIds(Iterable<ID> ids);


    /**
     * 根据ID删除多个
     *
     * @param ids ID集合
     * @return T 实体集合
     */
    @Transactional(rollbackFor = Exception.class)
    default List<T> deleteByIds(ID... ids) {
        // Delegates to the Iterable overload, so both forms follow the same deletion rules.
        return this.deleteByIds(Arrays.asList(ids));
    }

    /**
     * 删除实体
     *
     * @param entity T
     */
    void delete(T entity);

    /**
     * 根据实体批量删除
     *
     * @param entities T
     */
    void deleteInBatch(Iterable<T> entities);

    /**
     * 根据实体批量删除
     *
     * @param entities 实体对象
     */
    @Transactional(rollbackFor = Exception.class)
    default void deleteInBatch(T... entities) {
        // Delegates to the Iterable overload. Calling it with no arguments passes an empty list.
        this.deleteInBatch(Arrays.asList(entities));
    }

    /**
     * 根据 Specification 删除, 谨慎删除
     *
     * @param spec 条件
     * @return 实体集合
     */
    @Transactional(rollbackFor = Exception.class)
    default List<T> deleteBySpec(Specification<T> spec) {
        // The matches are loaded before deleting so they can be returned. Loading and deleting
        // share one transaction that rolls back on any Exception. If nothing matches, an empty
        // list is passed to deleteInBatch.
        List<T> list = this.findAll(spec);
        this.deleteInBatch(list);
        return list;
    }

    /**
     * 根据 Example 删除, 谨慎删除
     *
     * @param example 案例
     * @return 实体集合
     */
    @Transactional(rollbackFor = Exception.class)
    default List<T> deleteByExample(Example<T> example) {
        // Same pattern as deleteBySpec. The returned entities are the ones loaded before they were
        // deleted.
        List<T> list = this.findAll(example);
        this.deleteInBatch(list);
        return list;
    }

    /**
     * 查找所有数据集合, 谨慎使用
     *
     * @return 实体集合
     */
    List<T> findAll();

    /**
     * 通过 Specification 查找数据集合
     *
     * @param spec Specification
     * @return 返回一个 List
     */
    List<T> findAll(Specification<T> spec);

    /**
     * 通过 Specification 查找数据集合
     *
     * @param spec Specification
     * @param sort Sort
     * @return 返回一个 List
     */
    List<T> findAll(Specification<T> spec, Sort sort);

    /**
     * 通过 Specification 查找数据集合, 支持分页
     *
     * @param spec     Specification
     * @param pageable Pageable
     * @return 返回一个 Page
     */
    Page<T> findAll(Specification<T> spec, Pageable pageable);

    /**
     * 查找所有数据, 并排序
     *
     * @param sort Sort
     * @return List<T> 实体集合
     */
    List<T> findAll(Sort sort);

    /**
     * Example 方式查询数据
     *
     * @param example Example
     * @param <S>     实体类型
     * @return List<S> 实体集合
     */
    <S extends T> List<S> findAll(Example<S> example);

    /**
     * Example 方式查询数据, 并排序
     *
     * @param example Example
     * @param sort    Sort
     * @param <S>     实体类型
     * @return List<S> 实体集合
     */
    <S extends T> List<S> findAll(Example<S> example, Sort sort);

    /**
     * 简单分页条件查询, 返回分页对象
     *
     * @param pageable Pageable
     * @return Page<T> Page
     */
    Page<T> findAll(Pageable pageable);

    /**
     * Example 方式分页按条件查询, 返回分页对象
     *
     * @param example  Example
     * @param pageable Pageable
     * @param <S>      T
     * @return Page<S> Page
     */
    <S extends T> Page<S> findAll(Example<S> example, Pageable pageable);

    /**
     * 使用 QueryBuilder 按条件查询, QueryBuilder 详细使用见 {@link QueryBuilder}
     *
     * @param queryBuilder QueryBuilder
     * @return List<T> 实体集合
     */
    List<T> findAll(QueryBuilder<T> queryBuilder);

    /**
     * 按条件查询, QueryBuilder 详细使用见 {@link QueryBuilder}
     *
     * @param queryBuilder     QueryBuilder
     * @param dynamicQueryType 动态查询方式, EXAMPLE 方式使用 QueryBuilder 中的 Example 与 Sort, 其余方式使用 QueryBuilder 查询
     * @return List<T> 实体对象集合数据
     */
    default List<T> findAll(QueryBuilder<T> queryBuilder, DynamicQueryType dynamicQueryType) {
        // Only EXAMPLE reads the builder's Example and Sort. Every other type goes through the
        // QueryBuilder overload.
        if (dynamicQueryType == DynamicQueryType.EXAMPLE) {
            Sort sort = queryBuilder.getSort();
            Example<T> example = queryBuilder.getExample();
            // A null Sort chooses the unsorted overload, so findAll(example, sort) never receives
            // null.
            return sort == null ? this.findAll(example) : this.findAll(example, sort);
        }
        return this.findAll(queryBuilder);
    }

    /**
     * 使用 QueryBuilder 分页按条件查询, 返回分页对象,
     * QueryBuilder 详细使用见 {@link QueryBuilder}
     *
     * @param queryBuilder QueryBuilder
     * @param additional   附加参数
     * @return Page
     */
    Page<T> findAll(QueryBuilder<T> queryBuilder, Object additional);


    /**
     * 按条件分页查询, 返回分页对象
     *
     * @param queryBuilder     QueryBuilder
     * @param dynamicQueryType 动态查询方式, EXAMPLE 方式使用 QueryBuilder 中的 Example 与 Pageable, 其余方式使用 QueryBuilder 查询
     * @param additional       附加参数
     * @param <S>              实体类型
     * @return Page<T> 分页实体数据
     */
    default <S extends T> Page<T> findAll(QueryBuilder<T> queryBuilder, DynamicQueryType dynamicQueryType, Object additional) {
        // In EXAMPLE mode, additional is ignored and the builder's Pageable is passed on
        // unchanged.
        if (dynamicQueryType == DynamicQueryType.EXAMPLE) {
            Pageable pageable = queryBuilder.getPageable();
            Example<T> example = queryBuilder.getExample();
            return this.findAll(example, pageable);
        }
        // additional is only used on this path.
        return this.findAll(queryBuilder, additional);
    }

    /**
     * 通过ID查找,返回实体
     *
     * @param id ID
     * @return 实体
     */
    T findById(ID id);

    /**
     * 通过 Specification 查找第一条数据
     *
     * @param spec Specification
     * @return 第一个实体, 没有时返回 null
     */
    default T find(@Nullable Specification<T> spec) {
        // Loads every match and keeps the first one. Without a sort, "first" is whatever order the
        // query returns. A null spec is passed straight to findAll.
        List<T> entities = this.findAll(spec);
        // A null or empty result list returns null instead of throwing.
        return CollectionUtil.isNotEmpty(entities) ? entities.stream().findFirst().get() : null;
    }
}
