/*
 * Defines a method annotation, kept at runtime so reflection can read it, that marks whether an
 * endpoint's data is cached in Redis.
 */
package top.lww0511.redislock.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  作用：是否使用redis对接口进行数据缓存
 *  路径：top.lww0511.redislock.annotation.Cache
 *  属性：
 *      value 开启或关闭缓存
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Cache {
    boolean value() default true;
}
