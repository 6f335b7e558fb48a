/*
 * Hibernate identifier generator that assigns a 32-character hex string from Hutool's simpleUUID,
 * a UUID without hyphens, via the shared uuid IdWorker singleton. If the entity already has a
 * primary key, that key is returned as is.
 */
package cn.com.renmetro.framework.strategy.pk.uuid;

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
 * <p>UUIDIdentifierGenerator</p>
 * <p>
 * UUID 主键生成器, 实体已有主键值时沿用该值
 * </p>
 */
public class UUIDIdentifierGenerator implements IdentifierGenerator, Configurable, Identifier {
    private final static Logger log = LoggerFactory.getLogger(UUIDIdentifierGenerator.class);

    public static final String STRATEGY = "cn.com.renmetro.framework.strategy.pk.uuid.UUIDIdentifierGenerator";

    public static final String NAME = "uuidIdentifierGenerator";

    @Override
    public void configure(Type type, Properties properties, ServiceRegistry serviceRegistry) throws MappingException {

    }

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
        // A null or empty existing key triggers a fresh UUID string; otherwise the key is read
        // again through the interceptor and returned.
        return getIdentifierGeneratorPkValue(object) == null ? IdWorker.getInstance().nextId() : getIdentifierGeneratorPkValue(object);
    }

    @Override
    public String version(){
        // Prints a banner naming this class to standard output on each call, then returns the
        // fixed version string.
        System.out.println(String.format("\n" +
                "  __  __  __  __  ____  ___ \n" +
                " / / / / / / / / /  _/ / _ \\\n" +
                "/ /_/ / / /_/ / _/ /  / // /\n" +
                "\\____/  \\____/ /___/ /____/ \n" +
                "                                 ID「%s」USE\n", this.getClass().getName()));
        return "v1.0.0";
    }
}
