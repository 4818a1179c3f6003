package com.squareup.shared.pricing.engine.util;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/** Map helpers of the pricing engine. */
public final class MapUtils {
  private MapUtils() {
  }

  /** The value at {@code key}; when there is none, {@code makeDefault}'s, which is put there. */
  public static <K, V> V getOrDefault(Map<K, V> map, K key, Supplier<V> makeDefault) {
    V value = map.get(key);
    if (value == null) {
      value = makeDefault.get();
      map.put(key, value);
    }
    return value;
  }

  /** The keys whose count is not zero. */
  public static <K> Set<K> nonzeroKeys(Map<K, Integer> counts) {
    Set<K> keys = new LinkedHashSet<>();
    for (Map.Entry<K, Integer> entry : counts.entrySet()) {
      if (entry.getValue() != 0) keys.add(entry.getKey());
    }
    return keys;
  }

  /** Adds {@code sign} times each of {@code deltas} to the count of its key. */
  public static <K> void incrementMap(Map<K, Integer> counts, Map<K, Integer> deltas, int sign) {
    for (Map.Entry<K, Integer> delta : deltas.entrySet()) {
      Integer count = counts.get(delta.getKey());
      counts.put(delta.getKey(), (count == null ? 0 : count) + sign * delta.getValue());
    }
  }
}
