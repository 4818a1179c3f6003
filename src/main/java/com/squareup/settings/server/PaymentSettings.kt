package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.server.account.protos.ProcessingFee
import com.squareup.settings.server.Features.Feature.SKIP_SIGNATURES_FOR_SMALL_PAYMENTS

/** The account's card payment rules: the amount limits and the signature waiver for small sums. */
class PaymentSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val features: Features
) {
  /** The smallest card payment, in cents; 0 when the account status sets no limit. */
  val transactionMinimum: Long
    get() = accountStatusResponse.limits?.transaction_minimum ?: 0L

  /** The largest card payment, in cents; 0 when the account status sets no limit. */
  val transactionMaximum: Long
    get() = accountStatusResponse.limits?.transaction_maximum ?: 0L

  /** The smallest e-money payment, in cents; 0 when the account status sets no limit. */
  val emoneyMin: Long
    get() = accountStatusResponse.limits?.emoney_minimum ?: 0L

  /** The largest payment a Suica card may make, in cents; 0 when the account status sets none. */
  val suicaMax: Long
    get() = accountStatusResponse.limits?.suica_maximum ?: 0L

  /** The tender types the account takes besides card and cash, as the account status lists them. */
  val otherTenderOptions: List<OtherTenderType>
    get() = accountStatusResponse.other_tenders

  /** The card present fee; throws when the account status gives none (see [hasCpFee]). */
  val cpFee: ProcessingFee
    get() = checkNotNull(accountStatusResponse.fees?.cp) { "No card present fee" }

  /** The fee for a card typed in; throws when the account status gives none. */
  val cnpFee: ProcessingFee
    get() = checkNotNull(accountStatusResponse.fees?.cnp) { "No card not present fee" }

  /** The fee for a card on file; throws when the account status gives none. */
  val cofFee: ProcessingFee
    get() = checkNotNull(accountStatusResponse.fees?.cof) { "No card on file fee" }

  fun hasCpFee(): Boolean = accountStatusResponse.fees?.cp != null

  fun hasCnpFee(): Boolean = accountStatusResponse.fees?.cnp != null

  fun hasCofFee(): Boolean = accountStatusResponse.fees?.cof != null

  fun canSkipSignaturesForSmallPayments(): Boolean =
    features.isEnabled(SKIP_SIGNATURES_FOR_SMALL_PAYMENTS)
}
