package com.squareup.eventstream;

/**
 * Key/value properties merged into the raw data of every event that does not opt out of them.
 */
public interface CommonProperties {
  /** Adds the property, or replaces its value. */
  void setCommonProperty(String key, String value);

  void clearCommonProperty(String key);
}
