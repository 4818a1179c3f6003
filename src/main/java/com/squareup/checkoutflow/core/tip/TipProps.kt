/*
 * Parcelable inputs for tipping: the amount due, whether auto gratuity applies, preset tip options
 * and the custom-tip ceiling.
 */
package com.squareup.checkoutflow.core.tip

import android.os.Parcelable
import com.squareup.protos.common.Money
import com.squareup.protos.common.tipping.TipOption
import kotlinx.android.parcel.Parcelize

@Parcelize data class TipProps(
  val amountDue: Money,
  val hasAutoGratuity: Boolean,
  val isUsingCustomAmounts: Boolean,
  val tipOptions: List<TipOption>,
  val customTipMaxMoney: Money
) : Parcelable
