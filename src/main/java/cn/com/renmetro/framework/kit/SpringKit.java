package cn.com.renmetro.framework.kit;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring 上下文工具: 保存 ApplicationContext, 供非 Spring 管理的类获取 Bean
 */
@Component
public class SpringKit implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        SpringKit.applicationContext = applicationContext;
    }

    /**
     * 按类型获取 Bean
     *
     * @param clazz Bean 类型
     * @return Bean
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
