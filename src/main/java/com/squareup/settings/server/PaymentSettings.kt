package com.squareup.settings.server

import com.squareup.protos.client.bills.OtherTender
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.server.account.protos.ProcessingFee
import com.squareup.settings.server.Features.Feature.SKIP_SIGNATURES_FOR_SMALL_PAYMENTS
import com.squareup.settings.server.Features.Feature.USE_SPLIT_TENDER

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

  /** True when the amount is within the limits (a maximum of 0 sets none); an unknown amount is not. */
  fun isWithinTransactionLimits(amount: Money?): Boolean {
    val cents = amount?.amount ?: return false
    return cents >= transactionMinimum && (transactionMaximum == 0L || cents <= transactionMaximum)
  }

  /** The smallest e-money payment, in cents; 0 when the account status sets no limit. */
  val emoneyMin: Long
    get() = accountStatusResponse.limits?.emoney_minimum ?: 0L

  /** The largest payment a Suica card may make, in cents; 0 when the account status sets none. */
  val suicaMax: Long
    get() = accountStatusResponse.limits?.suica_maximum ?: 0L

  /** The name of each of the account's other tender types, by its type id. */
  val otherTenderTypeNameMap: Map<Int, String>
    get() = otherTenderOptions.associate { it.tender_type to it.tender_name }

  /** The tender types the account takes besides card and cash, as the account status lists them. */
  val otherTenderOptions: List<OtherTenderType>
    get() = accountStatusResponse.other_tenders

  /**
   * The account's third-party card tender (a card charged on another terminal, recorded here);
   * when the account lists none, a plain third-party card tender type.
   */
  val thirdPartyOtherTenderType: OtherTenderType
    get() = otherTenderOptions.firstOrNull {
      it.tender_type == OtherTender.OtherTenderType.THIRD_PARTY_CARD.value
    } ?: OtherTenderType.Builder()
        .tender_type(OtherTender.OtherTenderType.THIRD_PARTY_CARD.value)
        .build()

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

  /** Whether the account may take card payments processed here (it accepts cards). */
  fun eligibleForSquareCardProcessing(): Boolean =
    accountStatusResponse.features?.accepts_cards == true

  /** Whether a keyed card needs its postal code. */
  val collectCnpPostalCode: Boolean
    get() = features.isEnabled(Features.Feature.COLLECT_CNP_POSTAL_CODE)

  /** Whether a sale may be paid with more than one tender. */
  fun canUseSplitTender(): Boolean = features.isEnabled(USE_SPLIT_TENDER)

  /** A sale a coupon covers whole is paid with a zero amount tender, not a 0.00 cash one. */
  fun canUseZeroAmountTender(): Boolean = features.isEnabled(Features.Feature.ZERO_TENDER)

  /** Whether the account may turn store-and-forward (offline) payments on. */
  fun canOptInToStoreAndForwardPayments(): Boolean =
    features.isEnabled(Features.Feature.OPT_IN_TO_STORE_AND_FORWARD_PAYMENTS)

  /** Whether buyers can get their receipts by text message. */
  fun supportsSms(): Boolean = features.isEnabled(Features.Feature.SMS)
}
