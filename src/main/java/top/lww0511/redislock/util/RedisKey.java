/*
 * Shares constant prefixes for Redis keys that relate to requests and cached data.
 */
package top.lww0511.redislock.util;

/**
 *  作用：用来定义Redis注入时一个识别码
 *  路径：top.lww0511.redislock.util.RedisKey
 *
 */

public interface RedisKey {
    String REQUEST_PREFIX = "REQUEST_PREFIX_";
    String CACHE_IN_REDIS = "CACHE_IN_REDIS_";
}
