package com.squareup.settings.server

/**
 * How the account collects signatures, as AccountStatusSettings reads them from the preferences
 * and features: skipping, paper signatures and their receipts.
 */
class SignatureSettings(
  private val skipSignatureAlways: Boolean,
  private val skipSignature: Boolean,
  private val usePaperSignature: Boolean,
  private val forPaperSignatureAlwaysPrintCustomerCopy: Boolean,
  private val forPaperSignatureUseQuickTipReceipt: Boolean,
  private val canSkipSignaturesForSmallPayments: Boolean,
  private val forPaperSignaturePrintAdditionalAuthSlip: Boolean
) {
  /** Whether the merchant chose to skip signatures. */
  val isSkipSignatureEnabled: Boolean
    get() = skipSignature

  /** Whether the buyer signs a printed receipt rather than the screen. */
  val isUsePaperSignature: Boolean
    get() = usePaperSignature

  /** Whether a paper-signature payment prints a second auth slip. */
  val isPrintAdditionalAuthSlip: Boolean
    get() = forPaperSignaturePrintAdditionalAuthSlip

  /** Whether a paper-signature receipt offers quick tip amounts to tick. */
  val isQuickTipReceipt: Boolean
    get() = forPaperSignatureUseQuickTipReceipt
}
