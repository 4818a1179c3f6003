package com.squareup.text

import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider

/**
 * A number formatter that caches a NumberFormat per thread and only recreates it when the
 * locale changes.
 * Uses ThreadLocal so that multiple threads executing format() won't have to clear the cache.
 *
 * Currently follows [NumberFormat] default behavior of not displaying more that 3 fractional
 * digits.
 *
 * Clients of [NumberFormatter] can use the [maxFractionalDigits] attribute to loosen this limit
 * and display up to [maxFractionalDigits] (if not null) fractional digits instead of the default 3.
 */
class NumberFormatter @Inject constructor(
  private val localeProvider: Provider<Locale>,
  private val maxFractionalDigits: Int? = null
) : Formatter<Number?> {

  override fun format(number: Number?): CharSequence {
    if (number == null) return ""

    val locale = localeProvider.get()
    // The cache is per thread because NumberFormat is not synchronized for shared use.
    var cache = numberFormatCacheThreadLocal.get()
    // The locale is fetched on every call, and the format is rebuilt whenever it differs from the
    // cached one.
    if (cache == null || locale != cache.locale) {
      val formatWithThousands = NumberFormat.getNumberInstance(locale)
      // With null, NumberFormat's default maximum of 3 fraction digits is kept.
      maxFractionalDigits?.also {
        formatWithThousands.maximumFractionDigits = it
      }

      cache = NumberFormatCache(locale, formatWithThousands)
      numberFormatCacheThreadLocal.set(cache)
    }

    return cache.numberFormat.format(number)
  }

  /**
   * Each formatter instance has its own ThreadLocal, so instances with different
   * maxFractionalDigits never share a cached format.
   */
  private val numberFormatCacheThreadLocal = ThreadLocal<NumberFormatCache>()

  private class NumberFormatCache(val locale: Locale, val numberFormat: NumberFormat)

}
