package com.squareup.ui.buyer.receiptlegacy

import androidx.annotation.CheckResult
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType
import com.squareup.payment.PaymentReceipt
import com.squareup.print.payload.ReceiptPayload.RenderType
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput
import io.reactivex.Observable

/**
 * Binds the legacy receipt flow with the separated printouts flow.
 *
 * This interface gives the legacy receipt screens and the receipt core
 * a stable interface to use without depending on the separated printouts flow.
 */
interface BuyerFlowReceiptManager {
  /**
   * Prints the order stub and ticket for the current payment.
   */
  fun printOrderStubAndTicket()

  /**
   * Prints a receipt for a completed payment, unless the buyer has chosen
   * [ReceiptSelectionType.NO_RECEIPT].
   *
   * @param originalReceipt the receipt for the payment, if completed
   */
  @CheckResult
  fun maybeAutoPrintReceipt(originalReceipt: PaymentReceipt): Observable<Boolean>

  /**
   * Prints a receipt of the given [renderType], unless the buyer has chosen
   * [ReceiptSelectionType.NO_RECEIPT].
   *
   * @param originalReceipt the receipt for the payment, if completed
   */
  @CheckResult
  fun maybePrintReceipt(
    originalReceipt: PaymentReceipt,
    renderType: RenderType
  ): Observable<Boolean>

  /**
   * Returns the input used to start the separated printouts flow for the given [receiptSelection].
   */
  fun getSeparatedPrintoutsStartArgsForReceiptSelection(
    receiptSelection: ReceiptSelectionType,
    uniqueKey: String
  ): SeparatedPrintoutsInput

  /**
   * Returns true if the receipt screen should skip showing the receipt selection screen.
   */
  fun shouldReceiptScreenSkipSelection(): Boolean

  /**
   * Returns true if the whole receipt screen should be skipped, given whether any buyer-facing
   * screen was already shown.
   */
  fun shouldSkipReceiptScreen(isAnyBuyerFacingScreenShown: Boolean): Boolean

  /**
   * Returns true if for the given [receiptSelection] choice, the separated printouts flow will
   * launch.
   */
  fun willSeparatedPrintoutsLaunchForReceiptSelection(
    receiptSelection: ReceiptSelectionType
  ): Boolean

  /**
   * Returns true if the separated printouts flow will launch with a paper receipt.
   */
  fun willSeparatedPrintoutsLaunchWithPaperReceipt(): Boolean

  /**
   * Returns true if the separated printouts flow will launch without a paper receipt.
   */
  fun willSeparatedPrintoutsLaunchWithNoPaperReceipt(): Boolean
}
