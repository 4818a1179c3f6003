package com.squareup.log;

import java.util.UUID;

/**
 * Hands out random UUID strings, e.g. the sequence id shared by the events of one attempt.
 */
public interface UUIDGenerator {
  String randomUUID();

  /** Random (version 4) UUIDs from {@link UUID#randomUUID()}. */
  class Impl implements UUIDGenerator {
    @Override public String randomUUID() {
      return UUID.randomUUID().toString();
    }
  }
}
