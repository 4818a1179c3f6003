/*
 * Models what the receipt step can report: a receipt choice, an exit, or one of three button
 * clicks. Every ReceiptSelection carries a ReceiptSelectionType tag, and each subclass fixes that
 * tag. A digital choice also adds a destination and an SMS marketing answer. The hierarchies are
 * sealed, so when expressions over them can be exhaustive.
 */
package com.squareup.checkoutflow.receipt

sealed class ReceiptResult {

  /**
   * None of the selections shown here carries UNSET.
   */
  enum class ReceiptSelectionType {
    UNSET,
    NO_RECEIPT,
    PAPER,
    FORMAL_PAPER,
    DIGITAL
  }

  /**
   * This is not itself a ReceiptResult; ReceiptSelectionMade wraps it.
   */
  sealed class ReceiptSelection(val receiptSelectionType: ReceiptSelectionType) {
    object DeclineReceipt : ReceiptSelection(ReceiptSelectionType.NO_RECEIPT)

    object PaperReceipt : ReceiptSelection(ReceiptSelectionType.PAPER)

    object FormalPaperReceipt : ReceiptSelection(ReceiptSelectionType.FORMAL_PAPER)

    data class DigitalReceipt(
      val digitalDestination: DigitalDestination,
      val smsMarketingResult: SmsMarketingResult
    ) : ReceiptSelection(ReceiptSelectionType.DIGITAL) {
      sealed class DigitalDestination {
        /**
         * Both destination kinds expose their target as a plain string under this one name.
         */
        abstract val destinationValue: String
        data class EmailDestination(override val destinationValue: String) : DigitalDestination()
        data class SmsDestination(
          override val destinationValue: String,
          val manualInput: Boolean
        ) : DigitalDestination()
      }

      /**
       * There are three singleton states, so comparisons by identity or by when branches are
       * enough.
       */
      sealed class SmsMarketingResult {
        object NoSmsMarketing : SmsMarketingResult()
        object SmsMarketingDeclined : SmsMarketingResult()
        object SmsMarketingAccepted : SmsMarketingResult()
      }
    }
  }

  sealed class ReceiptExited : ReceiptResult() {
    /**
     * Both exit kinds must supply this flag, so callers can read it without checking which kind
     * they have.
     */
    abstract val maybeMissedOpportunity: Boolean

    data class ExitedManually(override val maybeMissedOpportunity: Boolean) : ReceiptExited()
    data class ExitedAutomatically(override val maybeMissedOpportunity: Boolean) : ReceiptExited()
  }

  data class ReceiptSelectionMade(
    val receiptSelection: ReceiptSelection
  ) : ReceiptResult()

  object BuyerLanguageClicked : ReceiptResult()

  object UpdateCustomerClicked : ReceiptResult()

  object AddCardClicked : ReceiptResult()
}
