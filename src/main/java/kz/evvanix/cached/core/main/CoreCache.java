/*
 * Contract for one cache whose get receives a supplier that computes the value directly, plus
 * invalidation and closing.
 */
package kz.evvanix.cached.core.main;

import java.util.Map;
import java.util.function.Supplier;

public interface CoreCache<In, Out> {

  Out get(In in, Supplier<Out> direct);

  Map<String, Object> params();

  void invalidateAll();

  void invalidateOn(In in);

  void close();
}
