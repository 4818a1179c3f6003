/*
 * Parcelable marker for whether tipping is in custom entry or quick preset mode.
 */
package com.squareup.checkoutflow.core.tip

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class TipState : Parcelable {
  @Parcelize object CustomTip : TipState()
  @Parcelize object QuickTip : TipState()
}
