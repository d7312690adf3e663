/*
 * Defines a runtime method annotation that configures a lock: its name, expiry, whether a
 * hard-coded value is used and whether it is distributed.
 */
package top.lww0511.redislock.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用：分布式锁
 * 路径： top.lww0511.redislock.annotation.Lock
 * 属性：
 *      name 锁的名字
 *      value 过期时间
 *      hard 是否使用硬编码作为锁
 *      distributed 是否是分布式锁
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Lock {
    /**
     * Annotation values can never be null, so an unset name reads as the empty string.
     */
    String name() default "";
    /**
     * The expiry defaults to 3.
     */
    int value() default 3;
    boolean hard() default false;
    /**
     * Distributed mode is on unless it is explicitly disabled.
     */
    boolean distributed() default true;
}
