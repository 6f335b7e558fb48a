/*
 * Chooses whether a dynamic query becomes a Specification or an Example.
 */
package cn.com.renmetro.framework.repository.support;

/**
 * 构造查询
 */
public enum DynamicQueryType implements ColumnEnumType {
	SPECIFICATION, EXAMPLE
}
