/*
 * Turns a raw query parameter into a PredicateValue for a given column type and query operator.
 * getValue first rejects a null value unless the operator is NULL or NOT_NULL. getComparableValues
 * then converts a scalar, or each element of an Object[], into the Java type that matches the
 * column. The operator decides which PredicateValue field receives the result: value for single
 * comparisons, startValue and endValue for ranges, and values for IN lists. Date-like column types
 * are parsed by getDateValue, and the java.time types are then derived from that Date.
 */
package cn.com.renmetro.framework.repository.support.impl;

import cn.com.renmetro.framework.entity.IEntity;
import cn.com.renmetro.framework.repository.support.ColumnType;
import cn.com.renmetro.framework.repository.support.ConvertValue;
import cn.com.renmetro.framework.repository.support.QueryOps;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询转换成具体类型
 */
public class ConvertValueImpl implements ConvertValue {

    private static final Logger log = LoggerFactory.getLogger(ConvertValueImpl.class);

    /**
     * 获取查询参数: 具体类型和类型对应的值
     *
     * @param value
     * @param queryColumnType 转换后的类型
     * @param ops   操作类型
     */
    @Override
    public PredicateValue getValue(Object value, ColumnType queryColumnType, QueryOps ops) {
        // The only null value allowed is for NULL or NOT_NULL. Any other operator with a null
        // value fails this assertion.
        Assert.isFalse((value == null && ops != QueryOps.NULL && ops != QueryOps.NOT_NULL), String.format("查询操作符为%s或%s时, 只可以为空, 当前查询操作：%s", QueryOps.NULL, QueryOps.NOT_NULL, ops));
        // Conversion runs before the operator switch. A bad value therefore fails first, even with
        // an unsupported operator: "abc" for INTEGER throws NumberFormatException here.
        Comparable[] values = getComparableValues(value, queryColumnType, ops);

        PredicateValue predicateValue;
        switch (ops) {
            case EQ: case NE:
                case GT: case GE: case LT: case LE:
                case LIKE: case NOT_LIKE:
                case LIKE_LEFT: case LIKE_RIGHT:
                // Single-value operators read only the first converted element. An array {3, 7}
                // with GT gives value 3, and 7 is ignored.
                predicateValue = PredicateValue.builder()
                            .queryColumnType(queryColumnType)
                            .queryOps(ops)
                            .value(values[0])
                            .build();
                break;
            case NULL: case NOT_NULL:
                // NULL and NOT_NULL carry no operand. The empty array from getComparableValues is
                // discarded.
                predicateValue = PredicateValue.builder()
                            .queryColumnType(queryColumnType)
                            .queryOps(ops)
                            .build();
                break;
            // A scalar input or a one-element array throws ArrayIndexOutOfBoundsException on
            // values[1].
            case BETWEEN: case NOT_BETWEEN:
                predicateValue = PredicateValue.builder()
                            .queryColumnType(queryColumnType)
                            .queryOps(ops)
                            .startValue(values[0])
                            .endValue(values[1])
                            .build();
                break;
            // The whole converted array is used. A scalar 5 yields {5}.
            case IN: case NOT_IN:
                predicateValue = PredicateValue.builder()
                            .queryColumnType(queryColumnType)
                            .queryOps(ops)
                            .values(values)
                            .build();
                break;
            default:  // 其他
                // Any operator outside the listed groups ends here, with the raw value, operator
                // and column type in the message.
                throw new RuntimeException(String.format("值：%s, 不支持的类型：%s | %s", value, ops, queryColumnType));
        }

        return predicateValue;
    }

    private Comparable[] newComparableValues(int length) {
        return new Comparable[length];
    }

    /**
     * The result has the same length as the input, or one slot for a scalar, and each null input
     * element stays null at its position.
     */
    private Comparable[] getComparableValues(Object value, ColumnType queryColumnType, QueryOps ops) {
        // The one-slot default holds a scalar. An Object[] input replaces it with its own
        // length.
        Object[] objectValues = new Object[1];

        // For NULL and NOT_NULL the value is never examined, and the method falls through to the
        // two empty slots below.
        if (ops != QueryOps.NULL && ops != QueryOps.NOT_NULL) {

            // A String[] counts as an Object[] and is converted element by element. A primitive
            // array such as int[] is not an Object[], so it is treated as one scalar.
            if (value instanceof Object[]) {
                objectValues = (Object[]) value;
            } else {
                objectValues[0] = value;
            }

            Comparable[] values = newComparableValues(objectValues.length);
            // A null column type makes this switch throw NullPointerException.
            switch (queryColumnType) {
                case BOOLEAN:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // Boolean.valueOf gives true only for "true" in any letter case. Any
                            // other text, such as "yes" or "1", gives false.
                            values[i] = Boolean.valueOf(o.toString());
                        }
                    }
                    break;
                case CHARACTER:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // Only the first character is kept, so "abc" gives 'a'. An empty
                            // string throws StringIndexOutOfBoundsException.
                            values[i] = o.toString().charAt(0);
                        }
                    }
                    break;
                case BYTE:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // Decimal text is parsed within the byte range, so "200" throws
                            // NumberFormatException.
                            values[i] = Byte.valueOf(o.toString());
                        }
                    }
                    break;
                case SHORT:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            values[i] = Short.valueOf(o.toString());
                        }
                    }
                    break;
                case INTEGER:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // Parsing goes through toString, so a Double 3.0 becomes "3.0" and
                            // fails Integer.valueOf with NumberFormatException.
                            values[i] = Integer.valueOf(o.toString());
                        }
                    }
                    break;
                case LONG:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            values[i] = Long.valueOf(o.toString());
                        }
                    }
                    break;
                case FLOAT:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            values[i] = Float.valueOf(o.toString());
                        }
                    }
                    break;
                case DOUBLE:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            values[i] = Double.valueOf(o.toString());
                        }
                    }
                    break;
                case DATE:
                // DATE and TIMESTAMP both keep the java.util.Date from getDateValue without
                // further conversion.
                case TIMESTAMP:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // Unparsable text throws from getDateValue.
                            values[i] = getDateValue(o);
                        }
                    }
                    break;
                case LOCAL_TIME:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // Unparsable text throws from getDateValue before the conversion.
                            values[i] = getLocalTimeValue(getDateValue(o));
                        }
                    }
                    break;
                case LOCAL_DATE:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // If the Date-to-LocalDate step fails, getLocalDateValue logs the
                            // error and this slot becomes null instead of throwing.
                            values[i] = getLocalDateValue(getDateValue(o));
                        }
                    }
                    break;
                case LOCAL_DATE_TIME:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            values[i] = getLocalDateTimeValue(getDateValue(o));
                        }
                    }
                    break;
                case STRING:
                case CLOB:
                    for (int i = 0; i < objectValues.length; i++)  {
                        Object o = objectValues[i];
                        if (o == null) {
                            values[i] = null;
                        } else {
                            // Any object becomes its toString text, so the number 12 is matched as
                            // "12".
                            values[i] = o.toString();
                        }
                    }
                    break;
                default:
                    // Column types not handled above are rejected by name here.
                    throw new RuntimeException(String.format("暂不支持的数据类型：%s", queryColumnType.name()));
            }

            return values;
        }

        // NULL and NOT_NULL get two empty slots, and getValue never reads them.
        return newComparableValues(2);

    }

    /**
     * 数值转Date时间
     *
     * @param oValue
     * @return
     */
    private Date getDateValue(Object oValue) {

        // Date instances, including subclasses, pass through unchanged. Other values are parsed
        // from toString() with three patterns in order: milliseconds, seconds, then date only.
        if (oValue != null) {
            if (oValue instanceof Date) {
                return (Date) oValue;
            } else {
                String value = oValue.toString();
                try {
                    return DateUtil.parse(value, IEntity.DATETIME_FORMAT_FULL);
                } catch (Exception e1) {
                    // Each failed pattern logs a warning with its exception before the next one is
                    // tried. A date-only value therefore logs two warnings before it parses.
                    log.warn("{} -> 转型(Date)失败, 类型：{}, 错误信息：{}", value, IEntity.DATETIME_FORMAT_FULL, e1);
                    try { // 再次尝试
                        return DateUtil.parse(value, IEntity.DATETIME_FORMAT);
                    } catch (Exception e2) {
                        log.warn("{} -> 转型(Date)失败, 类型：{}, 错误信息：{}", value, IEntity.DATETIME_FORMAT, e2);
                        try { // 再次尝试
                            return DateUtil.parse(value, IEntity.DATE_FORMAT);
                        }catch (Exception e3) {
                            // After all three patterns fail, the error is logged and thrown.
                            log.error(String.format("%s -> 尝试最后转型(Date)失败, 已尝试[%s, %s], 类型：%s, 错误信息：%s", value, IEntity.DATETIME_FORMAT_FULL, IEntity.DATETIME_FORMAT, IEntity.DATE_FORMAT, e3));
                            // The exception from the third pattern is kept as the cause of the
                            // thrown RuntimeException.
                            throw new RuntimeException(String.format("%s -> 转型(Date)失败", value), e3);
                        }

                    }
                }
            }
        }

        // Only a null argument reaches this line. The callers in this class check for null before
        // calling, so they never get it.
        return null;
    }

    /**
     * 日期转本地LocalTime时间
     *
     * @param date
     * @return
     */
    private LocalTime getLocalTimeValue(Date date) {
        try {
            // Only the time-of-day part of the converted Date is kept.
            return DateUtil.toLocalDateTime(date).toLocalTime();
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the method returns null for that element.
            log.error(String.format("转型(LocalTime)失败, 错误信息：%s", e));
        }
        return null;
    }

    /**
     * 日期转本地LocalDate时间
     *
     * @param date
     * @return
     */
    private LocalDate getLocalDateValue(Date date) {
        try {
            // Only the calendar-date part of the converted Date is kept. A failure logs and
            // returns null, as in getLocalTimeValue.
            return DateUtil.toLocalDateTime(date).toLocalDate();
        } catch (Exception e) {
            log.error(String.format("转型(LocalDate)失败, 错误信息：%s", e));
        }
        return null;
    }

    /**
     * 日期转本地LocalDateTime时间
     *
     * @param date
     * @return
     */
    private LocalDateTime getLocalDateTimeValue(Date date) {
        try {
            // The full date and time are kept. A failure logs and returns null.
            return DateUtil.toLocalDateTime(date);
        } catch (Exception e) {
            log.error(String.format("转型(LocalDateTime)失败, 错误信息：%s", e));
        }
        return null;
    }

}
