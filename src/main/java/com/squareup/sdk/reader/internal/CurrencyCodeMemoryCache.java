package com.squareup.sdk.reader.internal;

import androidx.annotation.Nullable;

import com.squareup.sdk.reader.checkout.CurrencyCode;

/** The currency of the last authorized location, kept in memory. */
public interface CurrencyCodeMemoryCache {
  /** Null until a location has been authorized. */
  @Nullable CurrencyCode getCurrencyCode();
}
