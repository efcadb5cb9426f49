/*
 * Tests the Redis cache engine against a Redis server on localhost port 6379, sharing one engine
 * and pool across all tests and closing the pool once afterwards. The supplier counts its calls,
 * so a returned "outN" shows whether a value came from the cache or from a fresh call. The cache
 * helper clears each cache before returning it, so entries stored by earlier runs cannot change
 * the expected counts.
 */
package kz.evvanix.cached.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import kz.evvanix.cached.core.main.CacheParamDefinitionLong;
import kz.evvanix.cached.core.main.CoreCache;
import kz.evvanix.cached.core.main.MethodAnnotationData;
import kz.evvanix.cached.core.serialize.Serializer;

import org.junit.AfterClass;
import org.junit.Test;

import redis.clients.jedis.JedisPool;

public class CacheEngineRedisTest {

  static final CacheEngineRedis engine = new CacheEngineRedis(new JedisPool("localhost", 6379), new Serializer());

  /**
   * JUnit 4 creates a new test object for each test method, so this counter starts again from zero
   * in every test.
   */
  final AtomicInteger calls = new AtomicInteger();
  final Supplier<String> direct = () -> "out" + calls.incrementAndGet();

  static CoreCache<String, String> cache(String id, Object maximumSize, long lifeTimeMillis) {
    // Map.of rejects null values, so maximumSize must be non-null; typing it as Object lets a test
    // pass a string.
    final CoreCache<String, String> cache = engine.createCoreCache(Map.of("maximumSize", maximumSize, "lifeTimeMillis", lifeTimeMillis), id);
    cache.invalidateAll();
    return cache;
  }

  @AfterClass
  public static void closePool() {
    engine.closePool();
  }

  @Test
  public void paramListTakesAnnotationValueOrDefault() {
    // maximumSize comes from the annotation (5), while the null lifetime falls back to the engine
    // default, expected here to be 1000.
    assertEquals(List.of("maximumSize=5", "lifeTimeMillis=1000"), engine.paramList(new MethodAnnotationData(5L, null)).stream()
      .map(d -> d.name() + "=" + ((CacheParamDefinitionLong) d).defaultValue()).toList());
  }

  @Test
  public void getStoresAndInvalidateDrops() {
    final CoreCache<String, String> cache = cache("a", 10, 60000);
    // Id "ab" begins with "a", so this checks that invalidating cache "a" leaves keys of cache
    // "ab" untouched.
    final CoreCache<String, String> prefix = cache("ab", 10, 60000);
    assertEquals("out1", cache.get("x", direct));
    assertEquals("out1", cache.get("x", direct));
    assertEquals("out2", cache.get("y", direct));
    // The same key in another cache misses, so the supplier runs a third time.
    assertEquals("out3", prefix.get("x", direct));
    cache.invalidateOn("x");
    assertEquals("out4", cache.get("x", direct));
    assertEquals("out2", cache.get("y", direct));
    // After invalidateAll, "y" is recomputed as out5 while the "ab" cache still returns its stored
    // out3.
    cache.invalidateAll();
    assertEquals("out5", cache.get("y", direct));
    assertEquals("out3", prefix.get("x", direct));
  }

  @Test
  public void createCoreCacheRefusesMinusAndMissingParameter() {
    // An id containing a minus must be refused with a message mentioning it, and an empty map must
    // fail naming maximumSize.
    assertTrue(assertThrows(RuntimeException.class, () -> cache("a-b", 10, 60000)).getMessage().contains("minus"));
    assertTrue(assertThrows(RuntimeException.class, () -> engine.createCoreCache(Map.of(), "a")).getMessage().contains("maximumSize"));
  }

  @Test
  public void zeroMaximumSizeCallsDirectEveryTime() {
    // maximumSize given as the string "0" must be accepted and disable storing, so the second get
    // calls the supplier again and returns out2.
    final CoreCache<String, String> cache = cache("empty", "0", 60000);
    cache.get("x", direct);
    assertEquals("out2", cache.get("x", direct));
  }

  @Test
  public void entryExpiresAfterLifeTimeUnderOneSecond() throws InterruptedException {
    // A 500 ms lifetime with a 1000 ms sleep requires the entry to be gone, so expiry must honour
    // lifetimes shorter than one second.
    final CoreCache<String, String> cache = cache("short", 10, 500);
    cache.get("x", direct);
    Thread.sleep(1000);
    assertEquals("out2", cache.get("x", direct));
  }
}
