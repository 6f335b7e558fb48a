/*
 * Maps Java field types to column metadata (primitive name, length, precision, scale) and resolves
 * a field's type for query building. findColumnType matches by exact class name and rejects
 * anything it cannot match. findQueryColumnType inspects an entity field by reflection, and also
 * accepts primitive names and enums that implement ColumnEnumType. Declaration order matters: both
 * lookups take the first match, and UNKNOWN_TYPE, keyed to Object, comes last.
 */
package cn.com.renmetro.framework.repository.support;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ReflectUtil;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

public enum ColumnType {
	/**
	 * basicType is the primitive's name or null; length, precision and scale are stored as given,
	 * and precision and scale are zero for every constant.
	 */
	BOOLEAN			(Boolean.class			,"boolean"	,1		,0		,0),
	CHARACTER		(Character.class		,"char"		,1		,0		,0),
	BYTE			(Byte.class				,"byte"		,3		,0		,0),
	SHORT			(Short.class			,"short"	,5		,0		,0),
	INTEGER			(Integer.class			,"int"		,10		,0		,0),
	LONG			(Long.class				,"long"		,20		,0		,0),
	FLOAT			(Float.class			,"float"	,10		,0		,0),
	DOUBLE			(Double.class			,"double"	,20		,0		,0),
	STRING			(String.class			,null		,255	,0		,0),
	DATE			(Date.class				,null		,255	,0		,0),
	TIMESTAMP		(Timestamp.class		,null		,255	,0		,0),
	LOCAL_TIME		(LocalTime.class		,null		,255	,0		,0),
	LOCAL_DATE		(LocalDate.class		,null		,255	,0		,0),
	LOCAL_DATE_TIME	(LocalDateTime.class	,null		,255	,0		,0),
	BLOB			(Blob.class				,null		,255	,0		,0),
	CLOB			(Clob.class				,null		,255	,0		,0),
	ENUM			(ColumnEnumType.class	,null		,255	,0		,0),
	UNKNOWN_TYPE	(Object.class			,null		,255	,0		,0);
	private Class<?> javaClass;
	private String basicType;
	private int length = 255;
	private int precision = 0;
	private int scale = 0;

	ColumnType(Class<?> javaClass, String basicType, int length, int precision, int scale) {
		this.javaClass = javaClass;
		this.basicType = basicType;
		this.length    = length;
		this.precision = precision;
		this.scale = scale;
	}

	public static ColumnType findColumnType(Class<?> javaClass) {
		return findColumnType(javaClass.getName());
	}

	/**
	 * Compares only against javaClass names, so "java.lang.Integer" gives INTEGER, while "int" or
	 * an enum's class name stays UNKNOWN_TYPE and fails the Hutool assertion with
	 * IllegalArgumentException.
	 */
	public static ColumnType findColumnType(String javaType) {
		ColumnType columnType = UNKNOWN_TYPE;
		ColumnType[] types = values();
		for (ColumnType type : types) {
			if (javaType.equals(type.getJavaClass().getName())) {
				columnType = type;
				break;
			}
		}
		
		Assert.isFalse(
				columnType == UNKNOWN_TYPE, 
				String.format("暂不支持的类型：%s", javaType));
		
		return columnType;
	}
	
	/**
	 * Tries each constant's primitive name and class name in order: an int field matches INTEGER
	 * through "int", and an Integer field matches it through its class name.
	 */
	public static ColumnType findQueryColumnType(Class entityClass, String fieldName) {
		ColumnType columnType = UNKNOWN_TYPE;
		Field field = ReflectUtil.getField(entityClass, fieldName);
		Class<?> fieldClassType = field.getType();
		
		ColumnType[] columnTypes = ColumnType.values();
		for (int i=0; i<columnTypes.length; i++) {
			columnType = columnTypes[i];
			// A field declared as Object reaches UNKNOWN_TYPE here and is returned rather than
			// rejected.
			if (fieldClassType.getName().equals(columnType.getBasicType()) 
					|| fieldClassType.getName().equals(columnType.getJavaClass().getName())) {
				return columnType;
			}
		}

		// Only interfaces the enum declares directly are checked, so an enum such as QueryOps,
		// which implements ColumnEnumType, gives ENUM.
		if (fieldClassType.isEnum()) {
			Class<?>[] implementsColumnEnumTypes = fieldClassType.getInterfaces();
			for (Class cls : implementsColumnEnumTypes) {
				if (cls.getName().equals(ColumnType.ENUM.getJavaClass().getName())){
					return ColumnType.ENUM;
				}
			}
		}

		// Any other field type, such as BigDecimal, fails with the type, the entity and the field
		// named in the message.
		throw new RuntimeException(String.format("暂不支持的类型：%s, 请检查实体类型：%s的字段%s", fieldClassType.getName(), entityClass.getName(), fieldName));
	}

	public Class<?> getJavaClass() {
		return javaClass;
	}

	public String getBasicType() {
		return basicType;
	}

	public int getLength() {
		return length;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}
}
