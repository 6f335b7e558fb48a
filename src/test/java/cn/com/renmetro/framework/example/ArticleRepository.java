/*
 * Repository for Article with Long ids, injected into the example service.
 */
package cn.com.renmetro.framework.example;

import cn.com.renmetro.framework.repository.IRepository;

public interface ArticleRepository extends IRepository<Article, Long> {
}
