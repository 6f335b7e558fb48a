package cn.com.renmetro.framework.repository;

import cn.com.renmetro.framework.entity.IEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Title: 仓库接口
 */
@NoRepositoryBean
public interface IRepository<T extends IEntity, ID> extends JpaRepository<T,ID>,JpaSpecificationExecutor<T>{
}
