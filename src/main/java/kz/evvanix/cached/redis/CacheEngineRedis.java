/*
 * Builds Redis-backed caches over a JedisPool: paramList offers a maximum size and an item
 * lifetime, each defaulting to 1000, and createCoreCache reads them back. A size of zero gives a
 * no-op cache. Any other size gives a cache whose keys are cacheId, a minus, then the serialized
 * input. On a miss it runs the supplier and stores the serialized result. The pool is released
 * only by closePool, since a cache's close does nothing.
 */
package kz.evvanix.cached.redis;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import kz.evvanix.cached.core.main.CacheEngine;
import kz.evvanix.cached.core.main.CacheParamDefinition;
import kz.evvanix.cached.core.main.CacheParamDefinitionLong;
import kz.evvanix.cached.core.main.CoreCache;
import kz.evvanix.cached.core.main.CoreCacheEmpty;
import kz.evvanix.cached.core.main.MethodAnnotationData;
import kz.evvanix.cached.core.serialize.Serializer;
import kz.evvanix.cached.core.util.ReadUtil;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class CacheEngineRedis implements CacheEngine {

  static final String LIFE_TIME_MILLIS = "lifeTimeMillis";
  static final String MAXIMUM_SIZE = "maximumSize";

  private final JedisPool pool;
  private final Serializer serializer;

  public CacheEngineRedis(JedisPool pool, Serializer serializer) {
    this.pool = pool;
    this.serializer = serializer;
  }

  @Override
  public List<CacheParamDefinition> paramList(MethodAnnotationData methodAnnotationData) {
    return List.of(
      CacheParamDefinitionLong.of(MAXIMUM_SIZE, "Максимальный размер элементов в кеше", methodAnnotationData.maximumSizeOr(1000L)),
      CacheParamDefinitionLong.of(LIFE_TIME_MILLIS, "Время жизни одного элемента в кеше в миллисекундах", methodAnnotationData.lifeTimeMillisOr(1000L))
    );
  }

  @Override
  public <In, Out> CoreCache<In, Out> createCoreCache(Map<String, Object> cacheParams, String cacheId) {

    Objects.requireNonNull(cacheId, "dIa7FvxZQk :: cacheId");

    // The minus separates cacheId from the serialized input, so an id holding one could let
    // invalidateAll match another cache's keys.
    if (cacheId.indexOf('-') >= 0) throw new RuntimeException("TA1RLLNmvB :: Illegal cache id. It cannot contains minus (-): " + cacheId);

    final long maximumSize = ReadUtil.readLong(MAXIMUM_SIZE, cacheParams);

    // Only exactly zero disables caching; any other value yields the Redis cache.
    if (maximumSize == 0) {
      return new CoreCacheEmpty<>(cacheParams);
    }

    final long lifeTimeMillis = ReadUtil.readLong(LIFE_TIME_MILLIS, cacheParams);

    return new CoreCache<>() {

      private String toKey(In in) {
        return cacheId + "-" + serializer.serialize(in);
      }

      @Override
      public Out get(In in, Supplier<Out> direct) {

        final String key = toKey(in);

        // Each call borrows a connection, and try-with-resources returns it to the pool even when
        // direct throws.
        try (Jedis jedis = pool.getResource()) {

          final String str = jedis.get(key);

          // A null reply means the key is absent or expired, so the value is computed and written
          // back.
          if (str != null) {
            return (Out) serializer.deserialize(str);
          }

          Out out = direct.get();

          final String outStr = serializer.serialize(out);

          // With a lifetime of zero, the value is stored by set without any expiry.
          if (lifeTimeMillis > 0) {
            // The lifetime is in milliseconds: 1000 makes the key expire after one second.
            jedis.psetex(key, lifeTimeMillis, outStr);
          } else {
            jedis.set(key, outStr);
          }

          return out;
        }

      }

      @Override
      public Map<String, Object> params() {
        return cacheParams;
      }

      @Override
      public void invalidateAll() {
        // The Lua script finds and deletes matching keys in one server call; for cacheId users the
        // pattern becomes users-*.
        try (Jedis jedis = pool.getResource()) {
          // keys are "<cacheId>-...", so match up to the minus to keep other caches with the same prefix intact
          jedis.eval("for _,k in ipairs(redis.call('keys', ARGV[1]..'-*')) do "
            + " redis.call('del', k); "
            + "end", 0, cacheId);
        }
      }

      @Override
      public void invalidateOn(In in) {
        final String key = toKey(in);
        try (Jedis jedis = pool.getResource()) {
          // Deletes only the exact key, so the input must serialize as it did when stored.
          jedis.del(key);
        }
      }

      @Override
      public void close() {
      }

    };
  }

  /**
   * Closes the pool shared by every cache this engine created, so call it only once they are no
   * longer used.
   */
  public void closePool() {
    pool.close();
  }
}
