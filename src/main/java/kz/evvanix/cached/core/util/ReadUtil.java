/*
 * Reads a long parameter from a map, accepting any Number (converted by longValue, so 2.9 gives 2)
 * or a numeric string.
 */
package kz.evvanix.cached.core.util;

import java.util.Map;

public class ReadUtil {

  public static long readLong(String name, Map<String, Object> params) {
    final Object value = params.get(name);
    if (value instanceof Number number) return number.longValue();
    if (value instanceof String str) return Long.parseLong(str);
    // A missing key yields null, which matches neither branch and ends here.
    throw new RuntimeException("iW7KM3Z53V :: Parameter " + name + " is not a long: " + value);
  }
}
