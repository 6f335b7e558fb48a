/*
 * Builds Spring Data Sort objects from column names and a direction, or from a query context map
 * whose ascending and descending sorter entries hold column names as a String[] or as
 * comma-separated text. The array overload checks its input and hands it to the list overload. The
 * map overload calls buildSortColumns for ASC and then for DESC, so ascending orders always come
 * before descending ones in the result. The class keeps no state between calls.
 */
package cn.com.renmetro.framework.repository.support.helper;

import cn.com.renmetro.framework.repository.support.QueryOps;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;

/**
 * 排序
 */
public class SortHelper {

    /**
     * 构造排序
     * @param columnNames
     * @param type order direction
     * @return
     */
    public Sort buildSort(String[] columnNames, Sort.Direction type) {
        // A null or empty array fails the Hutool assertion here, before it is wrapped as a list.
        Assert.isFalse(ArrayUtil.isEmpty(columnNames), "排序字段列表不能为空");
        return buildSort(Arrays.asList(columnNames), type);
    }

    /**
     * 构造排序
     * @param columnNames
     * @param type order direction
     * @return
     */
    public Sort buildSort(List<String> columnNames, Sort.Direction type) {
        Assert.isFalse(CollectionUtil.isEmpty(columnNames), "排序字段列表不能为空");
        List<Sort.Order> orders = Lists.newArrayList();

        // A null direction makes this switch throw NullPointerException. Sort.Direction only has
        // ASC and DESC, so any non-null value takes the loop.
        switch (type) {
            case ASC: case DESC:
                for (String columnName : columnNames) {
                    // Every column gets the same direction and keeps its list position, so
                    // ["name", "age"] with DESC gives name DESC, then age DESC.
                    Sort.Order order = new Sort.Order(type, columnName);
                    orders.add(order);
                }
                break;
            default:
                throw new RuntimeException(String.format("不支持的排序类型：%s", type));
        }

        return Sort.by(orders);
    }

    /**
     * 构建排序字段
     *
     * @param context
     *
     * @param type order direction
     */
    public List<String> buildSortColumns(Map<String, Object> context, Sort.Direction type) {

        // This empty list is returned when the key is absent or maps to null, so callers always
        // get a list and never null.
        List<String> columnNames = Lists.newArrayList();
        switch (type) {
            case ASC:
                if (context.containsKey(QueryOps.Parameter.SORTER_ASC)) {
                    Object asc = context.get(QueryOps.Parameter.SORTER_ASC);
                    if (asc != null) {
                        if (asc instanceof String[]) {
                            // Arrays.asList gives a fixed-size view, so the returned list may not
                            // accept additions.
                            columnNames = Arrays.asList((String[]) asc);
                        } else {
                            // Any other value is split on commas and the spaces around them, so
                            // "name,age" and "name, age" both give ["name", "age"].
                            columnNames = Arrays.asList(asc.toString().split("\\s*,\\s*"));
                        }
                    }
                }
                break;
            case DESC:
                if (context.containsKey(QueryOps.Parameter.SORTER_DESC)) {
                    Object desc = context.get(QueryOps.Parameter.SORTER_DESC);
                    if (desc != null) {
                        if (desc instanceof String[]) {
                            columnNames = Arrays.asList((String[]) desc);
                        } else {
                            columnNames = Arrays.asList(desc.toString().split("\\s*,\\s*"));
                        }
                    }
                }
                break;
        }

        return columnNames;
    }

    /**
     * 构造排序
     * @param context
     * @return
     */
    public Sort buildSort(Map<String, Object> context) {

        List<Sort.Order> orders = Lists.newArrayList();

        // For a context holding SORTER_ASC "name" and SORTER_DESC "age,id", the orders come out as
        // name ASC, age DESC, id DESC.
        List<String> ascColumnNames = buildSortColumns(context, Sort.Direction.ASC);
        ascColumnNames.forEach(columnName -> {
            Sort.Order order = new Sort.Order(Sort.Direction.ASC, columnName);
            orders.add(order);
        });

        List<String> descColumnNames = buildSortColumns(context, Sort.Direction.DESC);
        descColumnNames.forEach(columnName -> {
            Sort.Order order = new Sort.Order(Sort.Direction.DESC, columnName);
            orders.add(order);
        });

        // When neither sorter key yields a column, the result is null rather than an unsorted
        // Sort, so callers must check for null.
        if (orders.size() == 0) {
            return null;
        }

        return Sort.by(orders);
    }

}
