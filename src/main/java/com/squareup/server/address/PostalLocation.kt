/*
 * Parcelable value pairing a city with its state abbreviation and a flag marking the default city.
 */
package com.squareup.server.address

import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostalLocation(
  @JvmField val city: String,
  @JvmField val state_abbreviation: String,
  @JvmField val default_city: Boolean
) : Parcelable
