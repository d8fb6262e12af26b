package PriroRio;

import java.util.Map;

/**
 * Map helpers.
 */
class MapUtil {
  @SuppressWarnings({"unchecked", "rawtypes"})
  static void a(Map map, Object key, Object value) {
    map.put(key, value);
  }

  @SuppressWarnings("rawtypes")
  static Object a(Map map, Object key) {
    return map.get(key);
  }
}
