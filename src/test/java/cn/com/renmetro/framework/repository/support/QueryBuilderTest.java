/*
 * Checks how QueryBuilder reads reserved request keys: _current and _pageSize for paging, _asc and
 * _desc for sorting, and _queryColumns for column selection. It also checks how merge combines
 * entity fields with request parameters.
 */
package cn.com.renmetro.framework.repository.support;

import cn.com.renmetro.framework.example.Article;
import cn.com.renmetro.framework.repository.support.helper.SortHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QueryBuilderTest {

    /**
     * Pairs arguments as key then value; an odd count fails on the missing value.
     */
    static QueryBuilder<Article> builder(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new QueryBuilder<>(Article.class, map);
    }

    @Test
    void pageableFromRequest() {
        assertEquals(PageRequest.of(0, 10), builder().getPageable());
        // _current counts from 1, so page 3 becomes index 2.
        assertEquals(PageRequest.of(2, 20), builder("_current", "3", "_pageSize", "20").getPageable());
        // Without _pageSize, or with a non-numeric _current, paging falls back to page 0 of size
        // 10.
        assertEquals(PageRequest.of(0, 10), builder("_current", "3").getPageable());
        assertEquals(PageRequest.of(0, 10), builder("_current", "x", "_pageSize", "20").getPageable());
    }

    @Test
    void sortFromAscAndDesc() {
        assertNull(builder().getSort());
        // Names are comma-separated; ascending orders come first, then descending, and the page
        // request carries the same sort.
        QueryBuilder<Article> builder = builder("_asc", "title,price", "_desc", "publishDate");
        Sort expected = Sort.by(Sort.Order.asc("title"), Sort.Order.asc("price"), Sort.Order.desc("publishDate"));
        assertEquals(expected, builder.getSort());
        assertEquals(expected, builder.getPageable().getSort());
        // An empty column list is rejected rather than producing an empty sort.
        assertThrows(IllegalArgumentException.class, () -> new SortHelper().buildSort(new String[0], Sort.Direction.ASC));
    }

    @Test
    void queryColumns() {
        String[] columns = builder("_queryColumns", "title,price").getQueryColumns();
        assertArrayEquals(new String[]{"title", "price"}, columns);
        assertEquals(List.of("title", "price"), builder().getColumns(columns));
        assertNull(builder().getQueryColumns());
        // A null array gives an empty list rather than null.
        assertTrue(builder().getColumns(null).isEmpty());
    }

    @Test
    void mergeUnwrapsSingleValuesAndLetsEntityWin() {
        Map<String, Object> request = new HashMap<>();
        request.put("title", new String[]{"Request"});
        request.put("price.IN", new String[]{"1", "2"});
        request.put("publishDate", "2021-01-01");
        Article entity = new Article(null, "Entity", null, null);
        // With the flag true, non-null entity fields override request values, while null entity
        // fields leave request values in place.
        Map<String, Object> merged = new QueryBuilder<>(entity, request).merge(entity, request, true);
        assertEquals("Entity", merged.get("title"));
        assertArrayEquals(new String[]{"1", "2"}, (String[]) merged.get("price.IN"));
        assertEquals("2021-01-01", merged.get("publishDate"));
        // With the flag false the request wins, and its one-element array comes back as the bare
        // string.
        assertEquals("Request", builder().merge(entity, request, false).get("title"));
    }
}
