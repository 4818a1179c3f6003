/*
 * Groups a phone token, a points count, a contact and a cart reward state into one Parcelable
 * value; @Parcelize generates the parceling code.
 */
package com.squareup.loyaltycheckin

import android.os.Parcelable

import com.squareup.loyalty.CartRewardState
import com.squareup.protos.client.rolodex.Contact

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RewardCarouselProps(
  val phoneToken: String,
  val points: Int,
  val contact: Contact,
  val cartRewardState: CartRewardState
) : Parcelable
