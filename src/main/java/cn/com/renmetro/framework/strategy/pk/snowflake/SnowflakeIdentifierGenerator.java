/*
 * Hibernate identifier generator that hands out numeric snowflake keys from an IdWorker unless the
 * entity already carries a key, which is then returned unchanged. generate asks the inherited
 * getIdentifierGeneratorPkValue, which goes through the interceptor, and calls IdWorker.nextId
 * only when that yields null. The no-argument constructor builds an IdWorker with worker and data
 * center ID 1; the other takes any IdWorker.
 */
package cn.com.renmetro.framework.strategy.pk.snowflake;

import cn.com.renmetro.framework.strategy.pk.Identifier;

import java.io.Serializable;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>SnowflakeIdentifierGenerator</p>
 * <p>
 * 雪花算法主键生成器, 实体已有主键值时沿用该值
 * </p>
 */
public class SnowflakeIdentifierGenerator implements IdentifierGenerator, Configurable, Identifier {
    private final static Logger log = LoggerFactory.getLogger(SnowflakeIdentifierGenerator.class);

    public static final String STRATEGY = "cn.com.renmetro.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator";

    public static final String NAME = "snowflakeIdentifierGenerator";

    private IdWorker idWorker;

    public SnowflakeIdentifierGenerator(){
        this.idWorker = new IdWorker();
    }

    public SnowflakeIdentifierGenerator (IdWorker idWorker) {
        this.idWorker = idWorker;
    }

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object obj) throws HibernateException {
        // When a key exists, it is read twice through the interceptor: once for the test and once
        // for the result.
        return getIdentifierGeneratorPkValue(obj) == null ? idWorker.nextId() : getIdentifierGeneratorPkValue(obj);
    }

    /**
     * Mapping parameters passed by Hibernate are ignored, so the IdWorker stays as the constructor
     * set it.
     */
    @Override
    public void configure(Type type, Properties properties, ServiceRegistry serviceRegistry) throws MappingException {

    }

    @Override
    public String version(){
        // Prints a banner naming this class to standard output on each call, then returns a fixed
        // version string.
        System.out.println(String.format("\n" +
                "   ____                _____     __      \n" +
                "  / __/__  ___ _    __/ _/ /__ _/ /_____ \n" +
                " _\\ \\/ _ \\/ _ \\ |/|/ / _/ / _ `/  '_/ -_)\n" +
                "/___/_//_/\\___/__,__/_//_/\\_,_/_/\\_\\\\__/ \n" +
                "                                         \n" +
                "                                                 ID「%s」USE\n", this.getClass().getName()));
        return "v1.0.0";
    }
}
