package com.squareup.eventstream;

import java.util.Map;

/**
 * Turns an event's own fields into the JSON raw data sent with it.
 */
public interface JsonSerializer {
  /**
   * The JSON of {@code event}, with {@code commonProperties} merged in when
   * {@code includeCommonProperties} is true.
   */
  String serializeRawData(Object event, Map<String, String> commonProperties,
      boolean includeCommonProperties);
}
