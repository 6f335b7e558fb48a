package cn.com.renmetro.framework.logger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Title: 操作注解
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Operation {
	//操作模块
	String module() default "";
	
	//操作类型
    OperationType opType() default OperationType.NONE;

	//操作数据的类型
    Class<?> dataClass() default Object.class;
	
	//操作描述
    String describe() default "";
}
