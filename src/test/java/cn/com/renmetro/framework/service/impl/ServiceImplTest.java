/*
 * Integration tests for ServiceImpl run against the example application's database. Each test
 * starts from three articles priced 59, 45 and 39 and dated 2022, 2021 and 2020, held in action,
 * data and groovy. Queries built from request maps go through specification or example mode.
 * Results are compared by title lists, so each order check also verifies sorting.
 */
package cn.com.renmetro.framework.service.impl;

import cn.com.renmetro.framework.example.Article;
import cn.com.renmetro.framework.example.ArticleRepository;
import cn.com.renmetro.framework.example.ExampleApplication;
import cn.com.renmetro.framework.repository.support.DynamicQueryType;
import cn.com.renmetro.framework.repository.support.QueryBuilder;
import cn.com.renmetro.framework.service.IService;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest(classes = ExampleApplication.class)
class ServiceImplTest {

    @Autowired
    IService<Article, Long> service;

    @Autowired
    ArticleRepository repository;

    Article action, data, groovy;

    @BeforeEach
    void setUp() {
        // Empties the table first, so every test, and each reseed inside deletesEntities, starts
        // from exactly three rows.
        repository.deleteAll();
        List<Article> saved = service.saveAll(
                new Article(null, "Spring in Action", 59, LocalDate.of(2022, 1, 10)),
                new Article(null, "Spring Data JPA", 45, LocalDate.of(2021, 6, 1)),
                new Article(null, "Groovy Basics", 39, LocalDate.of(2020, 3, 15)));
        // The returned list keeps argument order, and these assignments rely on it.
        action = saved.get(0);
        data = saved.get(1);
        groovy = saved.get(2);
    }

    /**
     * Builds a request map from alternating keys and values; a value may be a string or a string
     * array.
     */
    static Map<String, Object> request(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    List<String> titles(List<Article> articles) {
        return articles.stream().map(Article::getTitle).collect(Collectors.toList());
    }

    List<String> find(Object... keyValues) {
        // Runs a list query through the QueryBuilder overload, which applies any sort keys.
        return titles(service.findAll(new QueryBuilder<>(Article.class, request(keyValues))));
    }

    @Test
    void filtersByRequestOperators() {
        // Conditions are combined with AND: both Spring titles match the LIKE, but only the 45
        // price lies between 40 and 50.
        assertEquals(List.of("Spring Data JPA"), find("title.LIKE", "Spring", "price.BETWEEN", new String[]{"40", "50"}));
        // IN takes an array of values; descending price puts 59 before 39.
        assertEquals(List.of("Spring in Action", "Groovy Basics"), find("price.IN", new String[]{"59", "39"}, "_desc", "price"));
        // A plain string works as a one-value list, so NOT_IN 39 leaves 45 and 59.
        assertEquals(List.of("Spring Data JPA", "Spring in Action"), find("price.NOT_IN", "39", "_asc", "price"));
        // LIKE_RIGHT matches titles ending in the value, and only the 2020 date is before 2021.
        assertEquals(List.of("Groovy Basics"), find("publishDate.LT", "2021-01-01", "title.LIKE_RIGHT", "Basics"));
        // NOT_NULL ignores its empty value, GE 50 keeps only the 59 article, and NE x removes
        // nothing.
        assertEquals(List.of("Spring in Action"), find("price.GE", "50", "title.NOT_NULL", "", "title.NE", "x"));
        // A builder made from an empty entity instance behaves like one made from the class.
        assertEquals(List.of("Groovy Basics", "Spring Data JPA"),
                titles(service.findAll(new QueryBuilder<>(new Article(), request("title.NOT_LIKE", "Action", "_asc", "price")))));
    }

    @Test
    void badKeysFailTheQuery() {
        // 未知操作符或无法转换的值使查询失败, 不丢弃该列条件
        assertThrows(RuntimeException.class, () -> find("title.FOO", "Spring"));
        // Non-numeric text for the integer price column makes the query throw.
        assertThrows(RuntimeException.class, () -> find("price.EQ", "abc"));
    }

    @Test
    void pagesAndSortsFromRequest() {
        Map<String, Object> request = request("_current", "2", "_pageSize", "2", "_desc", "price");
        // Casting null selects the overload with an extra Object argument. Page 2 of size 2,
        // sorted by price descending, holds only the 39 article out of 3 in total.
        Page<Article> page = service.findAll(new QueryBuilder<>(Article.class, request), (Object) null);
        assertEquals(3, page.getTotalElements());
        assertEquals(List.of("Groovy Basics"), titles(page.getContent()));
        // The SPECIFICATION mode returns the same page.
        page = service.findAll(new QueryBuilder<>(Article.class, request), DynamicQueryType.SPECIFICATION, null);
        assertEquals(List.of("Groovy Basics"), titles(page.getContent()));
    }

    @Test
    void queriesByExample() {
        Map<String, Object> request = request("title.LIKE_LEFT", "Spring", "_asc", "price");
        // In EXAMPLE mode, LIKE_LEFT becomes a starts-with match on title.
        assertEquals(List.of("Spring Data JPA", "Spring in Action"),
                titles(service.findAll(new QueryBuilder<>(Article.class, request), DynamicQueryType.EXAMPLE)));
        // Adds paging to the same map: page 2 of size 1, over two matches sorted ascending, is the
        // 59 article.
        request.putAll(request("_current", "2", "_pageSize", "1"));
        Page<Article> page = service.findAll(new QueryBuilder<>(Article.class, request), DynamicQueryType.EXAMPLE, null);
        assertEquals(2, page.getTotalElements());
        assertEquals(List.of("Spring in Action"), titles(page.getContent()));
        // In example mode, EQ becomes an exact match.
        assertEquals(List.of("Groovy Basics"),
                titles(service.findAll(new QueryBuilder<>(Article.class, request("price.EQ", "39")), DynamicQueryType.EXAMPLE)));
    }

    @Test
    void exampleRefusesOtherOperators() {
        QueryBuilder<Article> builder = new QueryBuilder<>(Article.class, request("price.GT", "40"));
        // Example matching cannot express greater-than, so GT is rejected in this mode.
        assertThrows(RuntimeException.class, () -> service.findAll(builder, DynamicQueryType.EXAMPLE));
    }

    @Test
    void savesEntities() {
        Article one = service.save(new Article(null, "One", 1, null));
        Article two = service.save(new Article(null, "Two", 2, null), true);
        service.saveAll(List.of(new Article(null, "Three", 3, null), new Article(null, "Four", 4, null)));
        assertNotNull(one.getId());
        assertEquals("Two", repository.findById(two.getId()).get().getTitle());
        // Three seeded rows plus the four saved here.
        assertEquals(7, repository.count());
    }

    @Test
    void findsEntities() {
        assertEquals("Spring Data JPA", service.findById(data.getId()).getTitle());
        // An unknown id gives null, not an exception.
        assertNull(service.findById(-1L));
        assertEquals(3, service.findAll().size());
        Sort byPrice = Sort.by("price");
        assertEquals(List.of("Groovy Basics", "Spring Data JPA", "Spring in Action"), titles(service.findAll(byPrice)));
        // A page of size 1 in price order holds only the cheapest article.
        assertEquals(List.of("Groovy Basics"), titles(service.findAll(PageRequest.of(0, 1, byPrice)).getContent()));

        Specification<Article> cheap = (root, query, cb) -> cb.lessThan(root.get("price"), 50);
        assertEquals(2, service.findAll(cheap).size());
        assertEquals(List.of("Groovy Basics", "Spring Data JPA"), titles(service.findAll(cheap, byPrice)));
        // The total counts all matches, not just the one on the page.
        assertEquals(2, service.findAll(cheap, PageRequest.of(0, 1)).getTotalElements());
        // find returns the single match, or null when nothing matches.
        assertEquals("Spring Data JPA", service.find((root, query, cb) -> cb.equal(root.get("price"), 45)).getTitle());
        assertNull(service.find((root, query, cb) -> cb.equal(root.get("price"), 1)));

        // Null properties of the probe are ignored, so only the starts-with title matcher filters.
        Example<Article> spring = Example.of(new Article(null, "Spring", null, null),
                ExampleMatcher.matching().withMatcher("title", ExampleMatcher.GenericPropertyMatchers.startsWith()));
        assertEquals(2, service.findAll(spring).size());
        assertEquals(List.of("Spring Data JPA", "Spring in Action"), titles(service.findAll(spring, byPrice)));
        assertEquals(2, service.findAll(spring, PageRequest.of(0, 1)).getTotalElements());
    }

    @Test
    void deletesEntities() {
        service.deleteById(action.getId());
        // deleteByIds skips the id with no row and returns only the entity it deleted.
        assertEquals(List.of("Spring Data JPA"), titles(service.deleteByIds(data.getId(), -1L)));
        assertEquals(List.of("Groovy Basics"), titles(repository.findAll()));
        service.delete(groovy);
        assertEquals(0, repository.count());

        // Reseeds after the table was emptied; new ids are generated, so setUp also reassigns the
        // fields.
        setUp();
        service.deleteInBatch(action, data);
        assertEquals(List.of("Groovy Basics"), titles(repository.findAll()));

        setUp();
        // deleteBySpec returns the entities it removed; only one article costs 39.
        assertEquals(1, service.deleteBySpec((root, query, cb) -> cb.equal(root.get("price"), 39)).size());
        // The probe's title must match the full title exactly.
        List<Article> deleted = service.deleteByExample(Example.of(new Article(null, "Spring Data JPA", null, null)));
        assertEquals(List.of("Spring Data JPA"), titles(deleted));
        assertEquals(List.of("Spring in Action"), titles(repository.findAll()));
    }
}
