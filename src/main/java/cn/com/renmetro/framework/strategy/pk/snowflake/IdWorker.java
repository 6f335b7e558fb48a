package cn.com.renmetro.framework.strategy.pk.snowflake;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

/**
 * <p>IdWorker</p>
 * <p>
 * 基于 hutool snowflake 算法实现
 * </p>
 */
public class IdWorker {

    private long workerId;
    private long dataCenterId;

    /**
     * Defaults to worker 1 and data center 1. Nodes that keep these defaults share one id space.
     */
    public IdWorker() {
        this(1, 1);
    }

    /**
     * @param workerId     机器ID
     * @param dataCenterId 数据中心ID
     */
    public IdWorker(long workerId, long dataCenterId) {
        // 机器ID
        this.workerId = workerId;
        // 数据中心ID
        this.dataCenterId = dataCenterId;
    }

    /**
     * 获取一个数据ID
     * @return long
     */
    public synchronized long nextId(){
        // hutool caches one Snowflake per (workerId, dataCenterId) pair, so sequence state carries
        // over between calls. Each ID must be within 0–31.
        Snowflake snowflake = IdUtil.getSnowflake(workerId, dataCenterId);
        return snowflake.nextId();
    }
}
