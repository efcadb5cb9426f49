/*
 * Carries an optional maximum size and lifetime from a method annotation; each accessor
 * substitutes the given default when its value is null.
 */
package kz.evvanix.cached.core.main;

public record MethodAnnotationData(Long maximumSize, Long lifeTimeMillis) {

  public long maximumSizeOr(long defaultValue) {
    return maximumSize == null ? defaultValue : maximumSize;
  }

  public long lifeTimeMillisOr(long defaultValue) {
    return lifeTimeMillis == null ? defaultValue : lifeTimeMillis;
  }
}
