package com.squareup.api.salesreport

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The detail level that this user has been granted permission to see.
 */
sealed class DetailLevel : Parcelable {
  /**
   * Parcelable objects, so a level can be passed through a Bundle or Intent.
   */
  @Parcelize object Basic : DetailLevel()
  @Parcelize object Detailed : DetailLevel()
}
