/*
 * Checks how request text becomes typed predicate values for each column type and operator, and
 * how ColumnType maps a field's declared Java type. The Sample class exists only for its field
 * types.
 */
package cn.com.renmetro.framework.repository.support.impl;

import cn.com.renmetro.framework.logger.OperationType;
import cn.com.renmetro.framework.repository.support.ColumnType;
import cn.com.renmetro.framework.repository.support.QueryOps;
import cn.hutool.core.date.DateUtil;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConvertValueImplTest {

    final ConvertValueImpl convert = new ConvertValueImpl();

    @Test
    void convertsTextToFieldTypes() {
        assertEquals(5, convert.getValue("5", ColumnType.INTEGER, QueryOps.EQ).getValue());
        // Boolean parsing accepts upper-case TRUE.
        assertEquals(true, convert.getValue("TRUE", ColumnType.BOOLEAN, QueryOps.EQ).getValue());
        // Date strings parse to the same value that hutool's DateUtil.parse gives.
        assertEquals(DateUtil.parse("2021-06-01 10:20:30"), convert.getValue("2021-06-01 10:20:30", ColumnType.DATE, QueryOps.GT).getValue());
        // BETWEEN takes a two-element array and fills start and end values instead of a single
        // value.
        PredicateValue between = convert.getValue(new String[]{"2021-06-01", "2021-07-01"}, ColumnType.LOCAL_DATE, QueryOps.BETWEEN);
        assertEquals(LocalDate.of(2021, 6, 1), between.getStartValue());
        assertEquals(LocalDate.of(2021, 7, 1), between.getEndValue());
    }

    @Test
    void refusesNullAndBadDates() {
        assertThrows(IllegalArgumentException.class, () -> convert.getValue(null, ColumnType.STRING, QueryOps.EQ));
        // An unparsable date fails rather than converting to null.
        assertThrows(RuntimeException.class, () -> convert.getValue("not a date", ColumnType.DATE, QueryOps.EQ));
    }

    static class Sample {
        int count;
        Long total;
        OperationType type;
        BigDecimal amount;
    }

    @Test
    void findsQueryColumnType() {
        // A primitive int field maps to INTEGER; BigDecimal has no column type and is rejected.
        assertEquals(ColumnType.INTEGER, ColumnType.findQueryColumnType(Sample.class, "count"));
        assertEquals(ColumnType.LONG, ColumnType.findQueryColumnType(Sample.class, "total"));
        assertEquals(ColumnType.ENUM, ColumnType.findQueryColumnType(Sample.class, "type"));
        assertThrows(RuntimeException.class, () -> ColumnType.findQueryColumnType(Sample.class, "amount"));
    }
}
