/*
 * Describes a cache backend that derives its parameter list from annotation data and builds caches
 * from parameter maps.
 */
package kz.evvanix.cached.core.main;

import java.util.List;
import java.util.Map;

public interface CacheEngine {

  List<CacheParamDefinition> paramList(MethodAnnotationData methodAnnotationData);

  <In, Out> CoreCache<In, Out> createCoreCache(Map<String, Object> cacheParams, String cacheId);
}
