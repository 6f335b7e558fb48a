/*
 * Turns an entity, merged query parameters and per-column operators into a Spring Data Example.
 */
package cn.com.renmetro.framework.repository.support;

import java.util.Map;

import org.springframework.data.domain.Example;

public interface ExampleBuilder<T> {

	public <S extends T> Example<S> build(T entity, Map<String, Object> context, Map<String, QueryOps> columnQueryOps);
}
