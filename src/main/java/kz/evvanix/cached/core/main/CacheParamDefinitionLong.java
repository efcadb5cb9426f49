/*
 * A cache parameter that carries a long default value, built directly or through the static
 * factory.
 */
package kz.evvanix.cached.core.main;

public record CacheParamDefinitionLong(String name, String description, long defaultValue) implements CacheParamDefinition {

  public static CacheParamDefinitionLong of(String name, String description, long defaultValue) {
    return new CacheParamDefinitionLong(name, description, defaultValue);
  }
}
