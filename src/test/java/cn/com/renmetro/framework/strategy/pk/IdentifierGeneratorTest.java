/*
 * Checks the snowflake and UUID id generators end to end, and the lookup of id strategies by name
 * or by generator class. A nested Ticket entity with a String UUID id is added next to Article
 * through extra scanning configuration. Both entities are saved with and without a preset id.
 */
package cn.com.renmetro.framework.strategy.pk;

import cn.com.renmetro.framework.entity.IEntity;
import cn.com.renmetro.framework.example.Article;
import cn.com.renmetro.framework.example.ExampleApplication;
import cn.com.renmetro.framework.repository.IRepository;
import cn.com.renmetro.framework.service.IService;
import cn.com.renmetro.framework.service.impl.ServiceImpl;
import cn.com.renmetro.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator;
import cn.com.renmetro.framework.strategy.pk.uuid.UUIDIdentifierGenerator;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.annotations.GenericGenerator;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = {ExampleApplication.class, IdentifierGeneratorTest.Config.class})
class IdentifierGeneratorTest {

    // Declaring EntityScan and EnableJpaRepositories replaces Spring Boot's default scanning, so
    // Article's package is listed again beside this class. considerNestedRepositories lets Spring
    // find the nested TicketRepository.
    @Configuration
    @EntityScan(basePackageClasses = {Article.class, IdentifierGeneratorTest.class})
    @EnableJpaRepositories(basePackageClasses = {Article.class, IdentifierGeneratorTest.class}, considerNestedRepositories = true)
    static class Config {
    }

    @Data
    @Entity(name = "Ticket")
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Ticket implements IEntity {
        /**
         * A null id is generated as 32 lowercase hex digits without dashes; a preset id is kept.
         */
        @Id
        @GeneratedValue(generator = UUIDIdentifierGenerator.NAME)
        @GenericGenerator(name = UUIDIdentifierGenerator.NAME, strategy = UUIDIdentifierGenerator.STRATEGY)
        private String id;

        private String code;
    }

    public interface TicketRepository extends IRepository<Ticket, String> {
    }

    @Autowired
    IService<Article, Long> articleService;

    @Autowired
    TicketRepository ticketRepository;

    @Test
    void snowflakeIdIsGeneratedOrKept() {
        // A null id makes the snowflake generator assign one.
        Article generated = articleService.save(new Article(null, "generated", 1, null));
        assertNotNull(generated.getId());
        // A preset id is kept rather than replaced, and the row is found under it.
        Article preset = articleService.save(new Article(123456789L, "preset", 2, null));
        assertEquals(123456789L, preset.getId());
        assertEquals("preset", articleService.findById(123456789L).getTitle());
    }

    @Test
    void uuidIdIsGeneratedOrKept() {
        // The test builds its own service directly over the Ticket repository.
        IService<Ticket, String> service = new ServiceImpl<>(ticketRepository);
        assertTrue(service.save(new Ticket(null, "generated")).getId().matches("[0-9a-f]{32}"));
        assertEquals("preset-id", service.save(new Ticket("preset-id", "preset")).getId());
        assertEquals("preset", service.findById("preset-id").getCode());
    }

    @Test
    void findsStrategyByNameOrClass() {
        // Name lookup ignores case.
        assertEquals(IdStrategyType.SNOWFLAKE, IdStrategyType.findIdStrategyTypeByName("snowFLAKE"));
        assertEquals(IdStrategyType.UUID, IdStrategyType.findIdStrategyTypeByIdClass(UUIDIdentifierGenerator.class));
        // An unknown name fails with a message that ends in the list of known strategy names.
        RuntimeException e = assertThrows(RuntimeException.class, () -> IdStrategyType.findIdStrategyTypeByName("Sequence"));
        assertTrue(e.getMessage().endsWith("Snowflake,UUID"));
        // Both generators report the same version string.
        assertEquals("v1.0.0", new SnowflakeIdentifierGenerator().version());
        assertEquals("v1.0.0", new UUIDIdentifierGenerator().version());
    }
}
