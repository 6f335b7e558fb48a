/*
 * Wires a ServiceImpl over the Article repository and saves three articles. It then runs a paged
 * query built from a request-style parameter map and prints each match's title and price.
 */
package cn.com.renmetro.framework.example;

import cn.com.renmetro.framework.repository.support.DynamicQueryType;
import cn.com.renmetro.framework.repository.support.QueryBuilder;
import cn.com.renmetro.framework.service.IService;
import cn.com.renmetro.framework.service.impl.ServiceImpl;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * 示例: 调用方的 Spring Boot 应用, 使用内存 H2 数据库
 */
@SpringBootApplication(scanBasePackages = "cn.com.renmetro.framework")
public class ExampleApplication {

    /**
     * The only IService bean here, which main fetches by its raw type.
     */
    @Bean
    public IService<Article, Long> articleService(ArticleRepository repository) {
        return new ServiceImpl<>(repository);
    }

    public static void main(String[] args) {
        // Try-with-resources closes the context, so the run ends after printing.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            IService<Article, Long> service = context.getBean(IService.class);
            service.saveAll(
                    new Article(null, "Spring in Action", 59, LocalDate.of(2022, 1, 10)),
                    new Article(null, "Spring Data JPA", 45, LocalDate.of(2021, 6, 1)),
                    new Article(null, "Groovy Basics", 39, LocalDate.of(2020, 3, 15)));

            // 请求参数: 标题包含 Spring, 按价格升序, 第 1 页每页 10 条
            Map<String, Object> request = new HashMap<>();
            // Keys read column.OPERATOR; _asc names the sort column, and _current counts pages
            // from 1.
            request.put("title.LIKE", new String[]{"Spring"});
            request.put("_asc", "price");
            request.put("_current", "1");
            request.put("_pageSize", "10");

            // Of the three saved articles, the two with Spring in the title match and are printed
            // cheapest first.
            service.findAll(new QueryBuilder<>(Article.class, request), DynamicQueryType.SPECIFICATION, null)
                    .forEach(article -> System.out.println(article.getTitle() + " " + article.getPrice()));
        }
    }
}
