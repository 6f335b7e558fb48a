/*
 * Turns an entity and a request-style parameter map into Spring Data JPA query objects: a
 * Pageable, a Sort, an Example or a Specification. Construction merges the parameters into one
 * context map, optionally overlaid with the entity's non-empty properties. When an Example or
 * Specification is asked for, the QueryOpsHandle fills columnQueryOps from that context. Each
 * entry then becomes a predicate whose operand ConvertValue derives from the context value and the
 * field's ColumnType. The three collaborators have defaults, can be replaced through constructors
 * or setters, and are read by the Specification only when it is evaluated.
 */
package cn.com.renmetro.framework.repository.support;

import cn.com.renmetro.framework.repository.support.QueryOps.Parameter;
import cn.com.renmetro.framework.repository.support.helper.SortHelper;
import cn.com.renmetro.framework.repository.support.impl.ConvertValueImpl;
import cn.com.renmetro.framework.repository.support.impl.PredicateValue;
import cn.com.renmetro.framework.repository.support.impl.QueryOpsHandleImpl;
import cn.com.renmetro.framework.repository.support.impl.SimpleExampleBuilder;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * @desc 构造查询
 * 
 * 
 */
public class QueryBuilder<T> {

    private static final Logger log = LoggerFactory.getLogger(QueryBuilder.class);

    /**
     * The template instance, either the caller's entity or a fresh instance made from the class;
     * it is passed to the ExampleBuilder.
     */
    private final T entity;

    /**
     * Reflected on for each column to find the field's ColumnType.
     */
    private final Class<?> entityClass;

    /**
     * The merged parameter map, read for paging, sorting, selected columns and every predicate
     * value.
     */
    private final Map<String, Object> context;

    /**
     * Column name to operator; stays empty until parseColumns has the handle fill it, and is
     * shared by getExample and getSpecification.
     */
    private final Map<String, QueryOps> columnQueryOps;

    private QueryOpsHandle queryOpsHandle = new QueryOpsHandleImpl();
    
    private ConvertValue convertValue = new ConvertValueImpl();
    
    private ExampleBuilder<T> exampleBuilder = new SimpleExampleBuilder<>();

    private SortHelper sortHelper = new SortHelper();

    /**
     * Merges with forceMerge true, so non-empty entity properties become filter values and
     * override parameters that have the same name.
     */
    public QueryBuilder(T entity, Map<String, Object> context) {
        Assert.notNull(entity, "实体实例不能为空");
        Assert.notNull(context, "查询参数列表不能为空");
        this.entity = entity;
        this.entityClass = entity.getClass();
        this.context = merge(entity, context,true);
        this.columnQueryOps = Maps.newHashMap();
    }

    /**
     * Each overload runs the two-argument constructor first, then replaces only the collaborators
     * it is given.
     */
    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
    }

    public QueryBuilder(T entity, Map<String, Object> context, ConvertValue convertValue) {
        this(entity, context);
        this.convertValue = convertValue;
    }
    
    public QueryBuilder(T entity, Map<String, Object> context, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.exampleBuilder = exampleBuilder;
    }
    
    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
    }
    
    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
        this.exampleBuilder = exampleBuilder;
    }
    
    public QueryBuilder(T entity, Map<String, Object> context, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }
    
    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }
    
    /**
     * Creates the template through the no-argument constructor and wraps any failure in a
     * RuntimeException that carries only its message. forceMerge is false, so the field defaults
     * of this fresh instance never become filters.
     */
    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context) {
        Assert.notNull(entityClass, "实体类型不能为空");
        Assert.notNull(context, "查询参数列表不能为空");
        this.entityClass = entityClass;
        try {
        	this.entity = entityClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
        this.context = merge(entity, context,false);
        this.columnQueryOps = Maps.newHashMap();
    }


    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, ConvertValue convertValue) {
        this(entityClass, context);
        this.convertValue = convertValue;
    }
    
    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.exampleBuilder = exampleBuilder;
    }
    
    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
    }
    
    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
        this.exampleBuilder = exampleBuilder;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }
    
    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }
    
    /**
     * The handle writes into columnQueryOps; this runs on every getExample call and on every
     * evaluation of the Specification.
     */
    private void parseColumns() {
        queryOpsHandle.parseColumns(this.context, this.columnQueryOps);
    }
    
    /**
     * Returns null when the key is absent or its value is null, a String[] as given, and otherwise
     * the value split on commas, so "id,name" gives ["id", "name"].
     */
    public String[] getQueryColumns() {
        String[] queryColumnNames = null;
        if (this.context.containsKey(Parameter.QUERY_COLUMNS)) {
            Object _cols = this.context.get(Parameter.QUERY_COLUMNS);
            if (_cols != null) {
                if (_cols instanceof String[]) {
                    queryColumnNames = (String[]) _cols;
                } else {
                    queryColumnNames = _cols.toString().split(Parameter.QUERY_COLUMN_SPLIT);
                }
            }
        }
        return queryColumnNames;
	}
	
	/**
	 * Null or empty input gives an empty ArrayList; otherwise the result is a fixed-size list
	 * backed by the array, which rejects add and remove.
	 */
	public List<String> getColumns(String[] columns) {
		List<String> list = Lists.newArrayList();
		if (ArrayUtil.isNotEmpty(columns)) {
			list = Arrays.asList(columns);
		}
		return list;
	}

    /**
     * Copies the parameters and unwraps single-element String[] values as servlet parameter maps
     * hold them: {"name": ["a"]} becomes {"name": "a"}, while a two-element array stays an array.
     * The caller's map is not modified.
     */
    public Map<String, Object> merge(T entity,Map<String, Object> context, boolean forceMerge) {

        Map<String, Object> merge = Maps.newHashMap();

        context.entrySet().forEach(m -> {
            String key = m.getKey();
            Object val = m.getValue();
            if (val instanceof String[]) {
                String[] strValues = (String[]) val;
                if (strValues.length == 1) {
                    merge.put(key, strValues[0]);
                } else {
                    merge.put(key, val);
                }
            } else {
                merge.put(key, val);
            }
        });
        
        // Entity properties take precedence over parameters with the same key; null or empty
        // property values are skipped, so they do not hide a parameter.
        if (forceMerge) {
	        // merge entity
	        Map<String, Object> entityMap = Convert.toMap(String.class, Object.class,entity);
	        if (CollectionUtil.isNotEmpty(entityMap)) {
	            entityMap.entrySet().forEach(m -> {
	                String key = m.getKey();
	                Object val = m.getValue();
	                if (ObjectUtil.isNotEmpty(val)) {
	                    merge.put(key, val);
	                }
	            });
	        }
        }

        return merge;
    }

    /**
     * Context page numbers are 1-based and Spring's are 0-based, so _current=3 with _pageSize=20
     * gives PageRequest.of(2, 20). Both keys must be present. If either is missing, fails to parse
     * or is out of range, the defaults give page 0 with size 10.
     */
    public Pageable getPageable() {
        int page = Parameter.DEFAULT_PAGE_CURRENT - 1;
        int size = Parameter.DEFAULT_PAGE_SIZE;

        try {
            if (context.containsKey(QueryOps.Parameter.PAGE_CURRENT)
                    && context.containsKey(Parameter.PAGE_SIZE)) {
                page = Integer.valueOf(context.get(QueryOps.Parameter.PAGE_CURRENT).toString()) - 1;
                size = Integer.valueOf(context.get(QueryOps.Parameter.PAGE_SIZE).toString());
                // This throws inside the try, so values such as _current=0 fall back to the
                // defaults instead of failing the request.
                Assert.isTrue(page >= 0 && size > 0, "分页参数必须大于0");
            }
        }
        catch (Exception e) {
            log.error(String.format("获取分页查询参数出错, 使用默认参数[%s, %s], 错误信息：%s", 
            		Parameter.DEFAULT_PAGE_CURRENT, 
            		Parameter.DEFAULT_PAGE_SIZE, 
            		e.getMessage()));
            
            page = Parameter.DEFAULT_PAGE_CURRENT - 1;
            size = Parameter.DEFAULT_PAGE_SIZE;
        }

        Sort sort = this.getSort();

        // A Sort is attached only when it is non-empty; otherwise the page request is unsorted.
        if (ObjectUtil.isNotEmpty(sort)) {
            return PageRequest.of(page, size, sort);
        }
        else {
            return PageRequest.of(page, size);
        }
    }


    public Sort getSort() {
        return sortHelper.buildSort(context);
    }

    /**
     * Operators are parsed first, so the builder sees a filled columnQueryOps.
     */
    public <S extends T> Example<S> getExample() {
        parseColumns();
        return exampleBuilder.build(entity, context, columnQueryOps);
    }

    /**
     * The intersection cast makes the lambda Serializable. With no operator columns the list is
     * empty, and cb.and() with no predicates is a conjunction that matches every row.
     */
    public Specification<T> getSpecification() {
        return (Specification & Serializable) (root, query, cb) -> {
            List<Predicate> list = getPredicates(cb, root);
            Predicate[] predicates = new Predicate[list.size()];
            return cb.and(list.toArray(predicates));
        };
    }

    /**
     * A column whose predicate cannot be built is logged and fails the query, so one bad column
     * never widens it.
     */
    private List<Predicate> getPredicates(CriteriaBuilder cb, Root<T> root) {
        // Any column that throws stops the loop and rethrows with the column name and operator, so
        // the Specification is never built from the remaining columns alone.
        List<Predicate> list = Lists.newArrayList();
        this.parseColumns();
        columnQueryOps.forEach((k, v) -> {
            try {
                Predicate predicate = getPredicate(k, v, cb, root);
                list.add(predicate);
            } catch (Exception e) {
                log.warn("未能获取到查询条件, 相关参数信息：[colName = {}, QueryOps = {}]", k, v);
                throw new RuntimeException(String.format("未能获取到查询条件, 相关参数信息：[colName = %s, QueryOps = %s], 错误信息：%s", k, v, e.getMessage()), e);
            }
        });
        return list;
    }


    /**
     * The context value keyed by field name is converted according to the field's reflected
     * ColumnType and the operator, and root.get needs an entity attribute with that same name.
     * PredicateValue is built before the switch for every operator, including NULL and NOT_NULL,
     * which ignore it.
     */
    private Predicate getPredicate(String fieldName, QueryOps ops, CriteriaBuilder cb, Root<T> root) {
        Object objectValue = context.get(fieldName);
        ColumnType        queryColumnType = ColumnType.findQueryColumnType(entityClass,fieldName);
        Path              path            = root.get(fieldName);
        PredicateValue    value           = convertValue.getValue(objectValue,queryColumnType,ops);
        Comparable[] values = value.getValues();
        switch (ops) {
            case EQ:
                return cb.equal(path, value.getValue());
            case NE:
                return cb.notEqual(path, value.getValue());
            case GT:
                return cb.greaterThan(path, value.getValue());
            case GE:
                return cb.greaterThanOrEqualTo(path, value.getValue());
            case LT:
                return cb.lessThan(path, value.getValue());
            case LE:
                return cb.lessThanOrEqualTo(path, value.getValue());
            case BETWEEN:
                return cb.between(path, value.getStartValue(), value.getEndValue());
            // Uses strict comparisons at both ends, so the bounds themselves do not match: with 10
            // and 20, a value of 10 is excluded, which is the exact complement of BETWEEN.
            case NOT_BETWEEN:
                return cb.or(
                        cb.lessThan(path, value.getStartValue()), 
                        cb.greaterThan(path, value.getEndValue()));
            // The value "abc" becomes "%abc%"; it is inserted as is, so any % or _ inside it also
            // act as wildcards.
            case LIKE:
                return cb.like(path, String.format("%s%s%s","%", value.getValue(), "%"));
            case NOT_LIKE:
                return cb.notLike(path, String.format("%s%s%s","%", value.getValue(), "%"));
            // Prefix match: "abc" becomes "abc%".
            case LIKE_LEFT:
                return cb.like(path, String.format("%s%s", value.getValue(), "%"));
            // Suffix match: "abc" becomes "%abc".
            case LIKE_RIGHT:
                return cb.like(path, String.format("%s%s","%", value.getValue() ));
            case NULL:
                return cb.isNull(path);
            case NOT_NULL:
                return cb.isNotNull(path);
            case IN:
                // 大列表改用 OR 连接的等值条件
                if (values != null && values.length >= 1000) {
                    Predicate[] predicates = new Predicate[values.length];
        
                    for (int i = 0; i < values.length; i++) {
                        predicates[i] = cb.equal(path, values[i]);
                    }
                    return cb.or(predicates);
                } else {
                    // A null or empty value array leaves this IN with no values.
                    CriteriaBuilder.In _in = cb.in(path);
                    if (ArrayUtil.isNotEmpty(values)) {
                        for (Comparable v : values) {
                            _in.value(v);
                        }
                    }
                    return _in;
                }
            // Negates an IN built the same way, without the split for large lists.
            case NOT_IN:
                CriteriaBuilder.In _not_in = cb.in(path);
                if (ArrayUtil.isNotEmpty(values)) {
                    for (Comparable v : values) {
                        _not_in.value(v);
                    }
                }
                return cb.not(_not_in);
            // Reached only by a QueryOps constant that has no case here; the query then fails.
            default:
                log.warn("参数类型错误：暂不支持的 {} 类型", ops);
                throw new RuntimeException("没有找到合适的查询操作符");
        }
    }
    
    /**
     * Setters replace collaborators after construction; a Specification that was already returned
     * uses the new one when it is next evaluated.
     */
    public void setQueryOpsHandle(QueryOpsHandle queryOpsHandle) {
        this.queryOpsHandle = queryOpsHandle;
    }
    
    public void setConvertValue(ConvertValue convertValue) {
        this.convertValue = convertValue;
    }
    
    public void setExampleBuilder(ExampleBuilder<T> exampleBuilder) {
        this.exampleBuilder = exampleBuilder;
    }
    
}
