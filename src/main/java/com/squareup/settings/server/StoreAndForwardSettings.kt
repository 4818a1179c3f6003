package com.squareup.settings.server

import com.squareup.accountstatus.AccountStatusProvider
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.PreferencesRequest
import com.squareup.server.account.protos.StoreAndForwardKey
import com.squareup.server.account.protos.StoreAndForwardUserCredential

/** Offline (store and forward) payments: whether they are on, their limits and their keys. */
class StoreAndForwardSettings(
  private val enabled: Boolean,
  private val singleTransactionLimit: Money?,
  private val paymentExpirationSeconds: Int?,
  private val accountStatusProvider: AccountStatusProvider,
  val storeAndForwardKey: StoreAndForwardKey?,
  val storeAndForwardBillKey: StoreAndForwardKey?,
  private val userCredential: StoreAndForwardUserCredential?
) {
  /** Whether the account takes card payments offline, to be forwarded later. */
  fun isStoreAndForwardEnabled(): Boolean = enabled

  /** The most one offline payment may take; null when there is no such limit. */
  fun getSingleTransactionLimit(): Money? = singleTransactionLimit

  /** How long an offline payment may wait to be forwarded; 0 when the account gives no window. */
  fun getPaymentExpirationMillis(): Long = (paymentExpirationSeconds ?: 0) * 1000L

  /** [getPaymentExpirationMillis] in whole hours. */
  fun getPaymentExpirationHours(): Int = (getPaymentExpirationMillis() / 3_600_000L).toInt()

  /** Turns offline payments on or off for the account, as a preference sent to the server. */
  fun setEnabled(enabled: Boolean) {
    accountStatusProvider.maybeUpdatePreferences(
        PreferencesRequest.Builder()
            .store_and_forward_enabled(enabled)
            .build()
    )
  }
}
