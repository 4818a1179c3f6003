/*
 * Lists the comparison range choices as parcelable singleton objects of one sealed class, so code
 * can pass them through Android parcels and match them by identity.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Being sealed, this class has all its subtypes declared here, so a `when` over them can be
 * exhaustive without an else branch; adding an object requires updating each such `when`.
 */
sealed class ComparisonRange : Parcelable {
  @Parcelize object SameDayPreviousWeek : ComparisonRange()
  @Parcelize object SameDayPreviousYear : ComparisonRange()
  @Parcelize object PreviousDay : ComparisonRange()
  @Parcelize object Yesterday : ComparisonRange()
  @Parcelize object PreviousWeek : ComparisonRange()
  @Parcelize object SameWeekPreviousYear : ComparisonRange()
  @Parcelize object PreviousMonth : ComparisonRange()
  @Parcelize object SameMonthPreviousYear : ComparisonRange()
  @Parcelize object PreviousThreeMonths : ComparisonRange()
  @Parcelize object SameThreeMonthsPreviousYear : ComparisonRange()
  @Parcelize object PreviousYear : ComparisonRange()
  @Parcelize object NoComparison : ComparisonRange()
}
