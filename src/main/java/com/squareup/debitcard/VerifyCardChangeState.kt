/*
 * The parcelable states of card-change verification: verifying, showing success, or showing a
 * failure with its own title and message.
 */
package com.squareup.debitcard

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class VerifyCardChangeState : Parcelable {
  @Parcelize object VerifyingCardChange : VerifyCardChangeState()
  @Parcelize object ShowingSuccessMessage : VerifyCardChangeState()
  @Parcelize data class ShowingFailureMessage(
    val title: String,
    val message: String
  ) : VerifyCardChangeState()
}
