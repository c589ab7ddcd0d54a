package com.ixvera.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通知注册注解，用于声明组件需要接收的通知
 * 支持多个通知名称的批量注册
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RegisterNotifications {
    /**
     * 需要注册的通知名称列表
     *
     * @return 通知名称数组
     */
    String[] value() default {};
}
