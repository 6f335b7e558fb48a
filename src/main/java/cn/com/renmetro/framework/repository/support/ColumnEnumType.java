package cn.com.renmetro.framework.repository.support;

/**
 * Title: 字段类型
 */
public interface ColumnEnumType {
}
