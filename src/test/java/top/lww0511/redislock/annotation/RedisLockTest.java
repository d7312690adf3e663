/*
 * Checks each aspect against a running Spring context: two concurrent increments under @Lock,
 * repeated @Cache calls for the same and for a changed request, and @Change rejecting a request
 * whose only difference is an ignored parameter.
 */
package top.lww0511.redislock.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;

@SpringBootTest(classes = RedisLockTest.Service.class)
class RedisLockTest {

	@EnableAutoConfiguration
	static class Service {

		/**
		 * Shared by all tests, so each test works relative to its own starting value.
		 */
		static volatile int count;

		@Lock
		public void increment() {
			int read = count;
			// The pause between read and write makes two unlocked calls read the same value and
			// lose an update; under the lock they run in turn, giving 2.
			LockSupport.parkNanos(100_000_000);
			count = read + 1;
		}

		@Cache
		public int cached() {
			return ++count;
		}

		@Change("time")
		public int changed() {
			return ++count;
		}
	}

	@Autowired
	Service service;

	@Autowired
	MockHttpServletRequest request;

	@Test
	void lockLosesNoUpdate() {
		Service.count = 0;
		CompletableFuture<Void> other = CompletableFuture.runAsync(service::increment);
		service.increment();
		other.join();
		assertEquals(2, Service.count);
	}

	@Test
	void cacheAnswersRepeatedRequestFromRedis() {
		// A fresh URI stops keys stored by earlier runs from matching.
		request.setRequestURI("/" + UUID.randomUUID());
		int first = service.cached();
		assertEquals(first, service.cached());
		request.setParameter("id", "2");
		// The added parameter changes the key, so the method runs once more.
		assertEquals(first + 1, service.cached());
	}

	@Test
	void changeRefusesRepeatedRequest() {
		request.setRequestURI("/" + UUID.randomUUID());
		request.setParameter("time", "1");
		service.changed();
		// time is left out of the key, so this is still a repeat within the 3-second window.
		request.setParameter("time", "2");
		assertThrows(IllegalStateException.class, service::changed);
		request.setParameter("item", "2");
		service.changed();
	}
}
