package cn.com.renmetro.framework.entity;

import java.io.Serializable;

/**
 * 实体接口.
 * 
 */
public interface IEntity extends Serializable {
	//默认日期格式.
	static final String DATE_FORMAT = "yyyy-MM-dd";

	//默认日期时间格式.
	static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	//默认日期 完整时间格式.
	static final String DATETIME_FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.SSS";
}
