package cn.com.renmetro.framework.repository.support;

import cn.com.renmetro.framework.repository.support.impl.PredicateValue;

/**
 * @desc 参数转换类
 * 
 * 
 */
public interface ConvertValue {
	/**
	 * 获取参数值
	 */
	public PredicateValue getValue(Object value, ColumnType columnType, QueryOps ops);
}
