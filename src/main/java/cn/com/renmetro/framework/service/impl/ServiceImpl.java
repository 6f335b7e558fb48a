/*
 * Generic entity service typed by entity and id. Every write method runs in a transaction that
 * rolls back on any exception, checked ones included. deleteByIds chains a lookup and a batch
 * delete inside one transaction. The QueryBuilder overloads take the specification, sort and page
 * request that a builder derived from request parameters, and pass them to the repository's
 * specification queries. Subclasses reach the repository through the protected field.
 */
package cn.com.renmetro.framework.service.impl;

import cn.com.renmetro.framework.entity.IEntity;
import cn.com.renmetro.framework.repository.IRepository;
import cn.com.renmetro.framework.repository.support.QueryBuilder;
import cn.com.renmetro.framework.service.IService;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务实现: 各方法交由仓库 {@link IRepository} 执行
 */
public class ServiceImpl<T extends IEntity, ID extends Serializable> implements IService<T, ID> {

    /**
     * Set once by the constructor; each method below calls into it.
     */
    protected final IRepository<T, ID> repository;

    public ServiceImpl(IRepository<T, ID> repository) {
        this.repository = repository;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public <S extends T> S save(S entity) {
        return repository.save(entity);
    }

    /**
     * With flush true, saveAndFlush sends pending SQL at once, so constraint violations surface
     * inside this call rather than at commit.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <S extends T> S save(S entity, boolean flush) {
        return flush ? repository.saveAndFlush(entity) : repository.save(entity);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public <S extends T> List<S> saveAll(Iterable<S> entities) {
        return repository.saveAll(entities);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(ID id) {
        repository.deleteById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<T> deleteByIds(Iterable<ID> ids) {
        // findAllById skips ids that have no row, so the returned list holds only entities that
        // existed and were deleted; for example, one existing id plus -1 returns a single entity.
        List<T> list = repository.findAllById(ids);
        this.deleteInBatch(list);
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(T entity) {
        repository.delete(entity);
    }

    /**
     * deleteAllInBatch removes the given entities with one bulk query instead of one delete per
     * entity.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteInBatch(Iterable<T> entities) {
        repository.deleteAllInBatch(entities);
    }

    @Override
    public List<T> findAll() {
        return repository.findAll();
    }

    @Override
    public List<T> findAll(Specification<T> spec) {
        return repository.findAll(spec);
    }

    @Override
    public List<T> findAll(Specification<T> spec, Sort sort) {
        return repository.findAll(spec, sort);
    }

    @Override
    public Page<T> findAll(Specification<T> spec, Pageable pageable) {
        return repository.findAll(spec, pageable);
    }

    @Override
    public List<T> findAll(Sort sort) {
        return repository.findAll(sort);
    }

    @Override
    public <S extends T> List<S> findAll(Example<S> example) {
        return repository.findAll(example);
    }

    @Override
    public <S extends T> List<S> findAll(Example<S> example, Sort sort) {
        return repository.findAll(example, sort);
    }

    @Override
    public Page<T> findAll(Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public <S extends T> Page<S> findAll(Example<S> example, Pageable pageable) {
        return repository.findAll(example, pageable);
    }

    @Override
    public List<T> findAll(QueryBuilder<T> queryBuilder) {
        Specification<T> spec = queryBuilder.getSpecification();
        Sort sort = queryBuilder.getSort();
        // A builder with no _asc or _desc keys yields a null Sort, which selects the unsorted
        // overload.
        return sort == null ? repository.findAll(spec) : repository.findAll(spec, sort);
    }

    /**
     * additional 留给子类使用
     */
    @Override
    public Page<T> findAll(QueryBuilder<T> queryBuilder, Object additional) {
        // No separate sort is passed because the builder's page request already carries it; its
        // page index is zero-based, converted from the 1-based _current parameter.
        return repository.findAll(queryBuilder.getSpecification(), queryBuilder.getPageable());
    }

    @Override
    public T findById(ID id) {
        // Returns null rather than an empty Optional when no row has the id.
        return repository.findById(id).orElse(null);
    }
}
