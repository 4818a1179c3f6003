package com.squareup.sdk.reader.internal;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.checkout.Money;

import java.util.Locale;

/** Formats the public {@link Money} for a locale. */
public interface MoneyFormatHelper {
  @NonNull String format(@NonNull Money money, @NonNull Locale locale);
}
