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

  /**
   * The JSON data of an ES2 {@code event}: its own fields, the {@code commonProperties} and the
   * fields of {@code deviceState}'s catalogs, merged into one object.
   */
  String serializeJsonData(Object event, Map<String, String> commonProperties, Object deviceState);
}
