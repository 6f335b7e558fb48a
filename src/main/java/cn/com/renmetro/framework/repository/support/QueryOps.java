/*
 * Comparison operators that a query column can use; QueryBuilder turns each one into a JPA
 * predicate. Also holds the reserved context keys and the paging defaults the builder reads.
 */
package cn.com.renmetro.framework.repository.support;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * @desc 查询参数
 */
public enum QueryOps implements ColumnEnumType {
    EQ, 
    NE, 
    GT, 
    GE, 
    LT, 
    LE, 
    BETWEEN, 
    NOT_BETWEEN,
    LIKE, 
    NOT_LIKE, 
    LIKE_LEFT, 
    LIKE_RIGHT, 
    NULL, 
    NOT_NULL, 
    IN,
    NOT_IN;

	/**
	 * Case-insensitive name lookup: "like_left" returns LIKE_LEFT, and an unknown name throws with
	 * every supported name listed.
	 */
	public static QueryOps findQueryOps(String name) {
		List<QueryOps> list = Arrays.asList(values());
		for (QueryOps queryOps : list) {
			if (queryOps.name().equalsIgnoreCase(name)){
				return queryOps;
			}
		}
		throw new RuntimeException(String.format("暂不支持的查询操作符：%s, 当前支持查询操作符列表：%s", name, list.stream().map(item -> item.name()).collect(Collectors.joining(", "))));
	}

    /**
     * Reserved context keys and paging defaults; DEFAULT_PAGE_CURRENT is 1-based, like _current.
     */
    public static class Parameter {
        public static final String PAGE_CURRENT = "_current";

        public static final String PAGE_SIZE = "_pageSize";

        public static final String SORTER_ASC = "_asc";

        public static final String SORTER_DESC = "_desc";

        public static final String QUERY_COLUMNS = "_queryColumns";

        public static final String QUERY_COLUMN_SPLIT = ",";

        /**
         * A dot, escaped because String.split takes a regular expression.
         */
        public static final String OPS_PARAMETER_SPLIT = "\\.";

        public static final int DEFAULT_PAGE_CURRENT = 1;

        public static final int DEFAULT_PAGE_SIZE = 10;
    }
}
