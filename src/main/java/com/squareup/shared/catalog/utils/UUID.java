package com.squareup.shared.catalog.utils;

/** Ids for catalog objects made on this device: random UUIDs. */
public final class UUID {
  private UUID() {
  }

  public static String generateId() {
    return java.util.UUID.randomUUID().toString();
  }
}
