/*
 * A closed set of date-range choices, split into fixed preset spans and custom choices. Each leaf
 * is a parcelable singleton object, so a selection can be saved to a Bundle and compared by
 * identity.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class RangeSelection : Parcelable {
  sealed class PresetRangeSelection : RangeSelection() {
    @Parcelize
    object OneDay : PresetRangeSelection()

    @Parcelize
    object OneWeek : PresetRangeSelection()

    @Parcelize
    object OneMonth : PresetRangeSelection()

    @Parcelize
    object ThreeMonths : PresetRangeSelection()

    @Parcelize
    object OneYear : PresetRangeSelection()
  }

  /**
   * These objects match four of the preset spans but are separate types. OneYear has no custom
   * match, and CustomRange has no preset match.
   */
  sealed class CustomRangeSelection : RangeSelection() {
    @Parcelize
    object CustomOneDay : CustomRangeSelection()

    @Parcelize
    object CustomOneWeek : CustomRangeSelection()

    @Parcelize
    object CustomOneMonth : CustomRangeSelection()

    @Parcelize
    object CustomThreeMonths : CustomRangeSelection()

    @Parcelize
    object CustomRange : CustomRangeSelection()
  }
}
