/*
 * Wraps annotated methods with Redis-backed controls: a JVM-local or Redis lock around the call, a
 * stored result returned instead of running the method, and a short-lived marker that rejects
 * repeated requests. Caching and repeat checks both key on the current HTTP request through
 * requestKey.
 */
package top.lww0511.redislock.annotation;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.RedisScript;

import top.lww0511.redislock.util.HttpContextUtils;
import top.lww0511.redislock.util.RedisKey;

/**
 *  作用：处理Lock、Cache、Change注解
 *  路径：top.lww0511.redislock.annotation.RedisAspect
 */
@Aspect
public class RedisAspect {

	@Autowired
	private RedisTemplate<Object, Object> redisTemplate;

	@Around("@annotation(lock)")
	public Object lock(ProceedingJoinPoint point, Lock lock) throws Throwable {
		// Unless hard is set, the key adds the signature and argument values, so calls with
		// different arguments do not block each other.
		String key = lock.hard() ? lock.name() : lock.name() + point.getSignature() + Arrays.toString(point.getArgs());
		if (!lock.distributed()) {
			// Interning makes equal keys share one monitor, so this lock holds only within one
			// JVM.
			synchronized (key.intern()) {
				return point.proceed();
			}
		}
		String token = UUID.randomUUID().toString();
		// SET NX with an expiry of lock.value() seconds, retried every 10 ms with no time limit.
		while (!redisTemplate.opsForValue().setIfAbsent(key, token, lock.value(), TimeUnit.SECONDS)) {
			Thread.sleep(10);
		}
		try {
			return point.proceed();
		} finally {
			// Deletes the key only if it still holds this call's token, so a lock that expired and
			// was taken by another caller is left alone.
			redisTemplate.execute(RedisScript.of("if redis.call('get',KEYS[1])==ARGV[1] then return redis.call('del',KEYS[1]) end",
					Long.class), Arrays.asList(key), token);
		}
	}

	@Around("@annotation(cache)")
	public Object cache(ProceedingJoinPoint point, Cache cache) throws Throwable {
		if (!cache.value()) {
			return point.proceed();
		}
		String key = RedisKey.CACHE_IN_REDIS + requestKey();
		Object result = redisTemplate.opsForValue().get(key);
		// A null lookup counts as a miss, so a method returning null runs on every call; entries
		// are set with no expiry.
		if (result == null) {
			result = point.proceed();
			redisTemplate.opsForValue().set(key, result);
		}
		return result;
	}

	@Around("@annotation(change)")
	public Object change(ProceedingJoinPoint point, Change change) throws Throwable {
		String key = RedisKey.REQUEST_PREFIX + requestKey(change.value());
		// The marker lasts 3 seconds; an identical request within that window throws instead of
		// running.
		if (!redisTemplate.opsForValue().setIfAbsent(key, "", 3, TimeUnit.SECONDS)) {
			throw new IllegalStateException("Repeated request: " + key);
		}
		return point.proceed();
	}

	private String requestKey(String... ignored) {
		HttpServletRequest request = HttpContextUtils.getHttpServletRequest();
		Map<String, String> parameters = new TreeMap<>();
		// TreeMap sorts names, so parameter order does not matter, and multiple values are joined
		// with commas. E.g. URI /a with b=2&a=1 gives /a{a=1, b=2}.
		request.getParameterMap().forEach((name, values) -> parameters.put(name, String.join(",", values)));
		parameters.keySet().removeAll(Arrays.asList(ignored));
		return request.getRequestURI() + parameters;
	}
}
