package com.squareup.banklinking

import android.os.Parcelable
import com.squareup.protos.client.bankaccount.BankAccountVerificationState
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable, so either variant can be written into a Parcel. The nullable fields allow skipping
 * the fetch without known values.
 */
sealed class LinkBankAccountProps : Parcelable {
  /**
   * Starts the workflow by fetching the bank account first.
   */
  @Parcelize
  object StartFromFetchingBankAccount : LinkBankAccountProps()

  /**
   * Starts the workflow without fetching the bank account, using the given values instead.
   */
  @Parcelize
  data class SkipFetchingBankAccount(
    val requiresPassword: Boolean,
    val primaryInstitutionNumber: String?,
    val verificationState: BankAccountVerificationState?
  ) : LinkBankAccountProps()
}
