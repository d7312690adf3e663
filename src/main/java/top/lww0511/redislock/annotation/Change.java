/*
 * Defines a runtime method annotation that marks insert or delete operations and carries the names
 * of fields to ignore.
 */
package top.lww0511.redislock.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  作用：插入或删除操作的标识，防止重复操作
 *  路径：top.lww0511.redislock.annotation.Change
 *  属性：
 *      value 指定忽略的字段
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Change {
    /**
     * The default is a one-element array holding an empty string, not an empty array, so a reader
     * sees length 1.
     */
    String[] value() default "";
}
