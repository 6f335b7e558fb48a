/*
 * Maps each supported primary-key strategy to a display name and the generator class that
 * implements it, and finds a strategy by either value. Both lookups scan values() in declaration
 * order and return the first match. When nothing matches, they throw a RuntimeException whose
 * message lists every supported name, joined by commas.
 */
package cn.com.renmetro.framework.strategy.pk;

import cn.com.renmetro.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator;
import cn.com.renmetro.framework.strategy.pk.uuid.UUIDIdentifierGenerator;
import cn.hutool.core.convert.Convert;

import java.util.stream.Collectors;

/**
 * <p>
 * IdStrategyType
 * </p>
 * <p>
 * 主键策略
 * </p>
 */
public enum IdStrategyType {

    /**
     * 雪花算法
     */
    SNOWFLAKE("Snowflake", SnowflakeIdentifierGenerator.class),

    /**
     * UUID 策略
     */
    UUID("UUID", UUIDIdentifierGenerator.class);

    private String name;
    private Class<? extends Identifier> idClass;

    IdStrategyType(String name, Class<? extends Identifier> idClass) {
        this.name = name;
        this.idClass = idClass;
    }

    /**
     * Matching ignores case, so "snowflake" and "SNOWFLAKE" both yield SNOWFLAKE; a null name
     * matches no entry and ends in the exception.
     */
    public static IdStrategyType findIdStrategyTypeByName(String name) {
        IdStrategyType[] values = IdStrategyType.values();

        for (IdStrategyType idStrategyType : values) {
            if (idStrategyType.getName().equalsIgnoreCase(name)) {
                return idStrategyType;
            }
        }

        throw new RuntimeException(String.format("暂不支持的名称：%s, 当前支持的类型：%s", name, Convert.toList(IdStrategyType.class, values).stream().map(item->item.getName()).collect(Collectors.joining(","))));
    }

    public static IdStrategyType findIdStrategyTypeByIdClass(Class<? extends Identifier> idClass) {
        IdStrategyType[] values = IdStrategyType.values();
        
        for (IdStrategyType idStrategyType : values) {
            // Compares fully qualified class names rather than Class objects, so the same class
            // loaded by another class loader still matches.
            if (idStrategyType.getIdClass().getName().equals(idClass.getName())) {
                return idStrategyType;
            }
        }
        
        throw new RuntimeException(String.format("暂不支持的类型：%s, 当前支持的类型：%s", idClass.getName(), Convert.toList(IdStrategyType.class, values).stream().map(item->item.getName()).collect(Collectors.joining(","))));
    }

    public String getName() {
        return name;
    }

    public Class<? extends Identifier> getIdClass() {
        return idClass;
    }
}
