/*
 * Describes how the debit-card linking workflow is started, as a parcelable sealed type: either
 * preparing to link a card from a given entry point, or resending the verification email.
 */
package com.squareup.debitcard

import android.os.Parcel
import android.os.Parcelable

sealed class LinkDebitCardWorkflowStartArg() : Parcelable {
  override fun describeContents() = 0

  enum class StartedFrom {
    SETTINGS_APPLET, TRANSACTIONS_APPLET, DEPOSITS_APPLET, TRANSFER_TO_BANK_SCREEN
  }

  class StartWithPrepareToLinkCard(val startedFrom: StartedFrom) :
    LinkDebitCardWorkflowStartArg() {
    override fun writeToParcel(
      parcel: Parcel,
      flags: Int
    ) {
      // Only the enum ordinal is written, and createFromParcel indexes values() with it.
      // DEPOSITS_APPLET is written as 2 and read back as values()[2], so reordering the constants
      // changes what stored parcels mean.
      parcel.writeInt(startedFrom.ordinal)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<StartWithPrepareToLinkCard> {
      override fun createFromParcel(parcel: Parcel) =
        StartWithPrepareToLinkCard(StartedFrom.values()[parcel.readInt()])

      override fun newArray(size: Int): Array<StartWithPrepareToLinkCard?> {
        return arrayOfNulls(size)
      }
    }
  }

  object StartWithResendingEmail : LinkDebitCardWorkflowStartArg() {
    @JvmField
    val CREATOR: Parcelable.Creator<StartWithResendingEmail> =
      object : Parcelable.Creator<StartWithResendingEmail> {
        override fun createFromParcel(source: Parcel?) =
          StartWithResendingEmail

        override fun newArray(size: Int): Array<StartWithResendingEmail?> {
          return arrayOfNulls(size)
        }
      }

    override fun writeToParcel(
      parcel: Parcel,
      flags: Int
    ) {
    }
  }
}
