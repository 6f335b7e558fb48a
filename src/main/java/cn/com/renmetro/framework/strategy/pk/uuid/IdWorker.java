package cn.com.renmetro.framework.strategy.pk.uuid;

import cn.hutool.core.util.IdUtil;

/**
 * <p>IdWorker</p>
 * <p>
 * UUID 算法实现
 * </p>
 */
public class IdWorker {
    /**
     * One shared instance serves all callers.
     */
    private static final IdWorker INSTANCE = new IdWorker();

    public static IdWorker getInstance() {
        return INSTANCE;
    }

    /**
     * 获取一个数据ID
     * @return String
     */
    public synchronized String nextId(){
        // Returns a 32-character hex UUID without hyphens.
        return IdUtil.simpleUUID();
    }
}
