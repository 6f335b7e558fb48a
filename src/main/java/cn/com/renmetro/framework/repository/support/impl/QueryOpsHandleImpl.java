package cn.com.renmetro.framework.repository.support.impl;

import cn.com.renmetro.framework.repository.support.QueryOps;
import cn.com.renmetro.framework.repository.support.QueryOpsHandle;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 构建查询操作：支持字段.EQ 这种格式
 *
 */
public class QueryOpsHandleImpl implements QueryOpsHandle {

    private static final Logger log = LoggerFactory.getLogger(QueryOpsHandleImpl.class);

    /**
     * 构建自定义查询列操作
     *
     * @param context
     * @param columnQueryOps
     */
    @Override
    public void parseColumns(Map<String, Object> context, Map<String, QueryOps> columnQueryOps) {

        // Iterates over a copy because the loop adds keys to context, and adding to a map while
        // iterating its own key set can throw ConcurrentModificationException.
        Map<String, Object> cloneContext = ObjectUtil.clone(context);

        Set<String> keys = cloneContext.keySet();
        keys.forEach(key -> {
            if (StrUtil.isNotEmpty(key) && key.contains(".")) {
                // split takes a regex, hence the escaped dot. "name.EQ" gives column "name" and
                // operator "EQ". Keys with more dots, like "a.b.c", are skipped.
                String[] array = key.split(QueryOps.Parameter.OPS_PARAMETER_SPLIT);
                if (2 == array.length) {
                    String columnName = array[0];
                    String ops = array[1];
                    Object columnValue = cloneContext.get(key);

                    // 替换成新的key
                    context.put(columnName, columnValue);
                    try {
                        // An unknown operator is logged and rethrown, so the query fails instead
                        // of dropping or loosening the filter.
                        QueryOps queryOps = QueryOps.findQueryOps(ops);
                        columnQueryOps.put(columnName, queryOps);
                    } catch (Exception e) {
                        log.error("获取查询操作符发生异常, 错误信息：{}", e.getMessage());
                        throw e;
                    }
                }
            }
        });

    }

}
