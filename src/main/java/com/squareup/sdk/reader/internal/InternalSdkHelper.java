package com.squareup.sdk.reader.internal;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.checkout.Money;

import java.util.Locale;

/** Helpers the public API types share. */
public final class InternalSdkHelper {

  /**
   * Returns the value, or throws a NullPointerException naming the parameter when it is null.
   */
  @NonNull public static <T> T nonNull(T value, @NonNull String name) {
    if (value == null) {
      throw new NullPointerException(name + " must not be null");
    }
    return value;
  }

  /** Formats the money through the SDK's money formatter, so ReaderSdk must be initialized. */
  @NonNull public static String format(@NonNull Money money, @NonNull Locale locale) {
    return AppBootstrapHolder.getSdkFactory().moneyFormatHelper().format(money, locale);
  }

  private InternalSdkHelper() {
    throw new AssertionError();
  }
}
