/*
 * Strategy that fills a column-to-operator map from the merged query parameters.
 */
package cn.com.renmetro.framework.repository.support;

import java.util.Map;

public interface QueryOpsHandle {
    /**
     * Writes into the columnQueryOps map it is given rather than returning a new one.
     */
    void parseColumns(Map<String, Object> context, Map<String, QueryOps> columnQueryOps);
}
