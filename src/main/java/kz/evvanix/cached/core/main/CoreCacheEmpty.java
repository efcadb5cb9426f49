/*
 * A cache that stores nothing: every get runs the supplier, the invalidation and close methods do
 * nothing, and params returns the map given at construction.
 */
package kz.evvanix.cached.core.main;

import java.util.Map;
import java.util.function.Supplier;

public class CoreCacheEmpty<In, Out> implements CoreCache<In, Out> {

  private final Map<String, Object> params;

  public CoreCacheEmpty(Map<String, Object> params) {
    // The map reference is kept as given, so later changes to it show through params().
    this.params = params;
  }

  @Override
  public Out get(In in, Supplier<Out> direct) {
    return direct.get();
  }

  @Override
  public Map<String, Object> params() {
    return params;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public void invalidateOn(In in) {
  }

  @Override
  public void close() {
  }
}
