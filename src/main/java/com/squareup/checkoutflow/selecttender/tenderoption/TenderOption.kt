package com.squareup.checkoutflow.selecttender.tenderoption

import android.os.Parcelable

import com.squareup.protos.client.devicesettings.TenderSettings

import kotlinx.android.parcel.Parcelize

/**
 * Represents individual rows of the tender screen. It is either a placeholder based on a
 * [TenderOptionKey], or a [LegacyTenderOption] wrapping a known legacy tender.
 */
sealed class TenderOption : Parcelable {
  @Parcelize
  data class TenderOptionKey(val key: String) : TenderOption()

  /**
   * Wraps a known legacy tender rather than a key.
   */
  @Parcelize
  data class LegacyTenderOption(val legacyTender: TenderSettings.Tender) : TenderOption()
}
