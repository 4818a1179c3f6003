/*
 * Builds the text and glyphs for the buyer screen shown after an invoice payment, reading the last
 * payment's receipt from the transaction each time a value is needed. The title and subtitle
 * choose between cash-change, remaining-balance and tip wording. The glyph methods pick a title
 * from card presence and remaining balance, and decide whether to offer saving the card.
 */
package com.squareup.ui.buyer.invoice

import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderId
import com.squareup.crm.CustomerManagementSettings
import com.squareup.glyph.GlyphTypeface
import com.squareup.payment.BillPayment
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.Payment
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.ViewString
import javax.inject.Inject
import com.squareup.util.isBlank

class InvoicePaidScreenDataFactory @Inject constructor(
  private val res: Res,
  private val moneyFormatter: Formatter<Money>,
  private val transaction: Transaction,
  private val cardReaderHub: CardReaderHub,
  private val offlineMode: OfflineModeMonitor,
  private val customerManagementSettings: CustomerManagementSettings
) {
  /**
   * This is a getter, not a stored value, so each use asks the transaction again for the receipt.
   */
  private val receipt get() = transaction.requireReceiptForLastPayment()

  fun actionBarTitle(): ViewString.TextString {
    val cashChangeOnly = receipt.asReturnsChange()

    // A cash-change receipt shows its change, or the no-change title when the change is exactly
    // zero; any other receipt shows the payment total.
    return if (cashChangeOnly != null) {
      if (cashChangeOnly.change.amount == 0L) {
        ViewString.TextString(res.getString(R.string.buyer_send_receipt_title_no_change))
      } else {
        val spannableString = res.phrase(R.string.buyer_send_receipt_title_cash_change_only)
            .put("amount", moneyFormatter.format(cashChangeOnly.change))
            .format()
        ViewString.TextString(spannableString)
      }
    } else {
      val payment = receipt.payment
      ViewString.TextString(moneyFormatter.format(payment.total))
    }
  }

  fun actionBarSubtitle(): ViewString.TextString? {
    val cashChangeOnly = receipt.asReturnsChange()
    val remainingBalance = receipt.remainingBalance
    val remainingBalanceText = receipt.getRemainingBalanceText(res)
    val payment = receipt.payment
    val tip = payment.tip

    // The order matters. A cash receipt with a non-zero tendered amount wins. With no remaining
    // balance, the tip line is used. Non-blank remaining-balance text comes next, and blank text
    // falls back to the tip line.
    val subtitle = if (cashChangeOnly != null && cashChangeOnly.tendered.amount != 0L) {
      res.phrase(R.string.buyer_send_receipt_title_no_change_sub)
          .put("total", moneyFormatter.format(cashChangeOnly.tendered))
          .format()
    } else if (remainingBalance == null) {
      tipSequence(tip)
    } else if (!isBlank(remainingBalanceText)) {
      remainingBalanceText
    } else {
      tipSequence(tip)
    }
    return subtitle?.let(ViewString::TextString)
  }

  private fun tipSequence(tip: Money?): CharSequence? {
    // A null or zero tip gives null, and so no subtitle. Otherwise the phrase gets both the tender
    // amount and the tip.
    return if (tip != null && tip.amount > 0) {
      res.phrase(R.string.buyer_payment_note_tip)
          .put("amount", moneyFormatter.format(receipt.payment.tenderAmount))
          .put("tip", moneyFormatter.format(tip))
          .format()
    } else {
      null
    }
  }

  fun glyphTitle(
    smartCardReaderId: CardReaderId?,
    remainingBalance: Money?
  ): String {
    val isZero = remainingBalance.isZero()
    // A card still in the reader takes precedence over both paid titles. A null or zero balance
    // counts as fully paid.
    return when {
      shouldRemoveCard(smartCardReaderId) -> res.getString(R.string.please_remove_card_title)
      isZero -> res.getString(R.string.invoice_paid)
      else -> res.getString(R.string.invoice_paid_transaction_complete)
    }
  }

  fun glyphSubtitle(remainingBalance: Money?): String? {
    val isZero = remainingBalance.isZero()
    // isZero treats null as zero, so formatting is reached only with a non-null, non-zero balance.
    return if (!isZero) {
      res.phrase(R.string.invoice_paid_remaining_balance)
          .put("amount", moneyFormatter.format(remainingBalance))
          .format()
          .toString()
    } else null
  }

  fun addCardGlyph(payment: Payment): GlyphTypeface.Glyph? {
    // Any one of these conditions hides the save-card glyph: offline mode, a non-bill payment, a
    // disabled card button, or the card already matching a stored instrument.
    return if (offlineMode.isInOfflineMode ||
      payment !is BillPayment ||
      !cardButtonEnabled(payment) ||
      cardAlreadyOnFile(payment)
    ) null else GlyphTypeface.Glyph.SAVE_CARD
  }

  private fun cardButtonEnabled(billPayment: BillPayment): Boolean {
    return customerManagementSettings.showCardButtonEnabledForTenderType(
        billPayment.hasMagStripeTenderInFlight(),
        billPayment.hasEmvTenderInFlight()
    )
  }

  private fun cardAlreadyOnFile(billPayment: BillPayment): Boolean {
    // With no customer, or with null instrument details, the card counts as not on file.
    return if (!billPayment.hasCustomer()) {
      false
    } else billPayment.customerInstrumentDetails?.any { details ->
      details.display_details.sameCard(billPayment.card)
    } ?: false
  }

  /**
   * This is false when no reader id is given, or when the hub has no reader or reader info for it.
   */
  private fun shouldRemoveCard(smartCardReaderId: CardReaderId?) =
    smartCardReaderId != null &&
        cardReaderHub.getCardReader(smartCardReaderId)?.cardReaderInfo?.isCardPresent ?: false
}
