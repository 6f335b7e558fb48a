package cn.com.renmetro.framework.repository.support.impl;

import cn.com.renmetro.framework.repository.support.ColumnType;
import cn.com.renmetro.framework.repository.support.QueryOps;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 查询类型对应的值
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PredicateValue implements Serializable {

    /**
     * 列类型
     */
    private ColumnType queryColumnType;

    /**
     * 查询类型
     */
    private QueryOps queryOps;

    /**
     * 查询类型为{@link QueryOps#IN}, 或者{@link QueryOps#NOT_IN} 时的值
     */
    private Comparable[] values;


    /**
     * 查询类型包括{@link QueryOps#GT}, {@link QueryOps#GE}, {@link QueryOps#LT}, {@link QueryOps#LE}, {@link QueryOps#LIKE}, {@link QueryOps#LIKE_LEFT}, {@link QueryOps#LIKE_RIGHT}时的值
     */
    private Comparable value;

    /**
     * 查询类型为{@link QueryOps#BETWEEN} 或者 {@link QueryOps#NOT_BETWEEN} 时的值
     */
    private Comparable startValue;
    /**
     * End bound paired with startValue for BETWEEN and NOT_BETWEEN.
     */
    private Comparable endValue;

}
