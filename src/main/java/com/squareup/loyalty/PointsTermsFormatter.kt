/*
 * Turns point counts into localized text using a merchant's singular and plural points labels. The
 * injected constructor reads both labels from LoyaltySettings.pointsTerms and fixes the locale
 * once, at construction. A later change to the terms is not seen by an existing instance. Counts
 * are grouped with the locale's NumberFormat, then placed into a string-resource phrase together
 * with the label chosen for that count.
 */
package com.squareup.loyalty

import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider

/**
 * Formatter for formatting text based on the individual merchant's loyalty settings. Should be used
 * in conjunction with a [PointsTerms] obtained from
 * [LoyaltySettings.pointsTerms].
 */
class PointsTermsFormatter @JvmOverloads internal constructor(
  private val locale: Locale,
  private val res: Res,
  private val singular: String,
  private val plural: String
) {
  /**
   * pointsTerms is called twice, once for each label.
   */
  @Inject internal constructor(
    loyaltySettings: LoyaltySettings,
    localeProvider: Provider<Locale>,
    res: Res
  ) : this(
      localeProvider.get(),
      res,
      loyaltySettings.pointsTerms().singular,
      loyaltySettings.pointsTerms().plural
  )

  /**
   * Formats [points] according to the current locale.
   */
  fun points(points: Long): String {
    // For example, 1234 with Locale.US formats as "1,234".
    return NumberFormat.getNumberInstance(locale).format(points)
  }

  fun points(points: Int): String {
    return points(points.toLong())
  }

  fun pointsWithSuffix(points: Long): String {
    return points(
        points, R.string.loyalty_points_with_suffix
    )
  }

  fun pointsWithSuffix(points: Int): String {
    return points(points, R.string.loyalty_points_with_suffix)
  }

  fun points(
    points: Long,
    @StringRes phrase: Int = R.string.loyalty_points_with_suffix
  ): String {
    // Keys are filled with putOptional, so templates that declare only some of the keys still
    // format. Both terminology keys receive the same count-dependent term: 1 gives singular for
    // both, and 5 gives plural for both.
    return res.phrase(phrase)
        .put("points", points(points))
        .putOptional("points_terminology", getTerm(points.toInt()))
        .putOptional("plural_points_terminology", getTerm(points.toInt()))
        .format()
        .toString()
  }

  fun points(
    points: Int,
    @StringRes phrase: Int = R.string.loyalty_points_with_suffix
  ): String {
    return points(points.toLong(), phrase)
  }

  /**
   * Ignores any count and always fills both terminology keys with the plural label.
   */
  fun plural(@StringRes phrase: Int): String {
    return res.phrase(phrase)
        .putOptional("points_terminology", plural)
        .putOptional("plural_points_terminology", plural)
        .format()
        .toString()
  }

  fun singular(@StringRes phrase: Int): String {
    return res.phrase(phrase)
        .putOptional("singular_points_terminology", singular)
        .format()
        .toString()
  }

  /**
   * Returns singular if the supplied [points] is -1 or 1. Otherwise returns
   * plural.
   */
  fun getTerm(points: Int): String {
    // For example, -1 and 1 give singular, while 0 and 2 give plural.
    return if (Math.abs(points) == 1) singular else plural
  }
}
