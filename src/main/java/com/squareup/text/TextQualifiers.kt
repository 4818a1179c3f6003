package com.squareup.text

import javax.inject.Qualifier

/** Qualifies a long date format ("January 5, 2020"). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LongForm

/** Qualifies a long date format without the year. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LongFormNoYear

/** Qualifies a medium date format ("Jan 5, 2020"). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class MediumForm

/** Qualifies a medium date format without the year. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class MediumFormNoYear

/** Qualifies a short date format ("1/5/20"). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ShortForm

/** Qualifies a short date format without the year. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ShortFormNoYear

/** Qualifies a short date and time format. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ShortFormDateTime

/** Qualifies a medium date and time format. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class MediumDateTime

/** Qualifies the time of day format (12 or 24 hours, as the device is set). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class TimeFormat

/** Qualifies the compact number formatter ("1.2K"). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class CompactNumber

/** Qualifies the number formatter with at most one fraction digit. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleDigitDecimalNumberFormatter

/** Qualifies the percentage formatter. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ForPercentage

/** Qualifies the discount percentage formatter. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ForDiscountPercentage

/** Qualifies the percentage formatter without fraction digits. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class WholeNumberPercentage

/** Qualifies the percentage formatter with one fraction digit. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleDigitFractionalPercentage
