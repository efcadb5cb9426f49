/*
 * Names and describes one parameter that a cache engine accepts.
 */
package kz.evvanix.cached.core.main;

public interface CacheParamDefinition {

  String name();

  String description();
}
