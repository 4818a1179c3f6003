package com.squareup.papersignature;

/** The cached tip state of paper-signature tenders, keyed by tender id. */
public final class TenderStatusCache {
  /** One tender's cached state. No caller reads one yet. */
  public static final class CacheEntry {
  }
}
