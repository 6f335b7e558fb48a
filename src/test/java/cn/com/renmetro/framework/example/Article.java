/*
 * JPA entity used by the example application and the tests. Lombok's all-args constructor takes
 * id, title, price and publishDate in field order, and every test builds articles by that order.
 */
package cn.com.renmetro.framework.example;

import cn.com.renmetro.framework.entity.IEntity;
import cn.com.renmetro.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator;

import java.time.LocalDate;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.annotations.GenericGenerator;

/**
 * 示例实体: 主键由雪花算法生成
 */
@Data
@Entity
@NoArgsConstructor
@AllArgsConstructor
public class Article implements IEntity {

    /**
     * The generator name must match between both annotations; a preset id is kept rather than
     * replaced.
     */
    @Id
    @GeneratedValue(generator = SnowflakeIdentifierGenerator.NAME)
    @GenericGenerator(name = SnowflakeIdentifierGenerator.NAME, strategy = SnowflakeIdentifierGenerator.STRATEGY)
    private Long id;

    private String title;

    private Integer price;

    private LocalDate publishDate;
}
