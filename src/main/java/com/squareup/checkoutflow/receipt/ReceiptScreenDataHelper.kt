/*
 * Works out what the receipt selection screen shows and sends digital receipts for a payment. The
 * header title and subtitle states come from the completion flag and money amounts. The call to
 * action depends on whether the reader still holds a card, and paper options depend on enabled
 * receipt printer stations and print settings. Email and SMS sending first try the typed value
 * once it passes validation. When the field is blank they fall back to the receipt's default
 * destination, and then to the customer contact's.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderId
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.DigitalDestination.EmailDestination
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.DigitalDestination.SmsDestination
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import com.squareup.crm.util.getEmail
import com.squareup.crm.util.getPhone
import com.squareup.payment.PaymentReceipt
import com.squareup.print.PrintSettings
import com.squareup.print.PrinterStation
import com.squareup.print.PrinterStations
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.common.Money
import com.squareup.receipt.ReceiptSender
import com.squareup.text.Emails
import com.squareup.text.PhoneNumberHelper

import javax.inject.Inject

class ReceiptScreenDataHelper @Inject constructor(
  private val printerStations: PrinterStations,
  private val printSettings: PrintSettings,
  private val phoneNumbers: PhoneNumberHelper,
  private val receiptSender: ReceiptSender
) {

  data class HeaderState(
    val titleState: TitleState,
    val subtitleState: SubtitleState
  ) {
    enum class TitleState { CASH_NO_CHANGE, CASH_WITH_CHANGE, TITLE_DEFAULT }
    enum class SubtitleState {
      CASH_PAYMENT_DUE, CASH, PAYMENT_DUE,
      CARD_WITH_BALANCE, SUBTITLE_DEFAULT
    }
  }

  /**
   * For the title, a payment that is not completed gets the default title. A completed one with a
   * null or zero requested cash amount gets "no change", and any other completed one gets "with
   * change". For example, completed with requestedCash 500 gives CASH_WITH_CHANGE.
   */
  fun getTitleAndSubtitleState(
    isCompleted: Boolean,
    requestedCash: Money?,
    amountTendered: Money?,
    amountDue: Money?,
    balance: Money?
  ): HeaderState {
    val titleState = when {
      !isCompleted -> HeaderState.TitleState.TITLE_DEFAULT
      requestedCash == null -> HeaderState.TitleState.CASH_NO_CHANGE
      requestedCash.amount == 0L -> HeaderState.TitleState.CASH_NO_CHANGE
      else -> HeaderState.TitleState.CASH_WITH_CHANGE
    }

    // Branches are checked in order, so a positive amount due on a completed payment wins before
    // the tendered amount is looked at. For example, completed with due 200 and tendered 1000
    // gives CASH_PAYMENT_DUE. A non-null amountDue must carry a non-null amount, or the !! throws.
    val subtitleState = when {
      isCompleted && amountDue != null && amountDue.amount!! > 0 -> HeaderState
          .SubtitleState.CASH_PAYMENT_DUE
      isCompleted && amountTendered != null -> {
        when {
          // A zero tender counts as no cash taken. For example, completed with tendered 0, due 0
          // and a balance present gives CARD_WITH_BALANCE. A non-zero tender gives CASH.
          amountTendered.amount == 0L -> {
            when {
              amountDue != null && amountDue.amount!! > 0 -> HeaderState.SubtitleState
                  .PAYMENT_DUE
              balance != null -> HeaderState.SubtitleState.CARD_WITH_BALANCE
              else -> HeaderState.SubtitleState.SUBTITLE_DEFAULT
            }
          }
          else -> HeaderState.SubtitleState.CASH
        }
      }
      // Payments that are not completed, and completed ones with no tender, end up in these last
      // three branches.
      amountDue != null && amountDue.amount!! > 0 -> HeaderState.SubtitleState.PAYMENT_DUE
      balance != null -> HeaderState.SubtitleState.CARD_WITH_BALANCE
      else -> HeaderState.SubtitleState.SUBTITLE_DEFAULT
    }

    return HeaderState(titleState, subtitleState)
  }

  fun getCallToActionState(
    cardReaderHub: CardReaderHub,
    cardReaderId: CardReaderId?
  ): ReceiptSelectionScreen.CallToActionState {
    if (cardReaderHub.shouldRemoveCard(cardReaderId)) {
      return ReceiptSelectionScreen.CallToActionState.REMOVE_CARD
    } else {
      return ReceiptSelectionScreen.CallToActionState.RECEIPT_PROMPT
    }
  }

  /**
   * Reports false when there is no reader id or the hub has no reader for it. Otherwise it reports
   * whether a card is still inserted.
   */
  private fun CardReaderHub.shouldRemoveCard(cardReaderId: CardReaderId?): Boolean {
    if (cardReaderId == null) {
      return false
    }
    val cardReader = getCardReader(cardReaderId) ?: return false
    return cardReader.cardReaderInfo.isCardPresent
  }

  /**
   * Paper is offered when any enabled printer station has the RECEIPTS role.
   */
  fun supportsPaper() = printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS)

  /**
   * Formal paper also needs print settings to allow formal printing for this receipt.
   */
  fun supportsFormalPaper(
    receipt: PaymentReceipt
  ) = supportsPaper() && printSettings.isFormalReceiptPrintingAvailable(receipt)

  /**
   * The receipt's default email takes precedence over the customer contact's email. The result is
   * null when neither exists.
   */
  fun getPrefilledEmail(receipt: PaymentReceipt): String? {
    val emailFromDefault = getDefaultEmail(receipt)
    return if (emailFromDefault != null) emailFromDefault else getContactEmail(receipt)
  }

  fun getDefaultEmail(receipt: PaymentReceipt): String? {
    return receipt.defaultEmail?.value
  }

  private fun getContactEmail(paymentReceipt: PaymentReceipt): String? {
    val contact: Contact? = paymentReceipt.payment.customerContact

    if (contact != null) {
      return contact.getEmail()
    }

    return null
  }

  fun getPrefilledSms(receipt: PaymentReceipt): String? {
    val smsFromDefault = getDefaultSms(receipt)
    return if (smsFromDefault != null) smsFromDefault else getContactSms(receipt)
  }

  private fun getDefaultSms(paymentReceipt: PaymentReceipt): String? {
    return paymentReceipt.defaultSms?.value
  }

  private fun getContactSms(paymentReceipt: PaymentReceipt): String? {
    val contact: Contact? = paymentReceipt.payment.customerContact

    if (contact != null) {
      return contact.getPhone()
    }

    return null
  }

  fun tryDeclineReceipt(receipt: PaymentReceipt) {
    receiptSender.receiptDeclined(receipt)
  }

  /**
   * An invalid address becomes null, and that null is what gets handed to the sender.
   */
  private fun getValidEmail(email: String): String? {
    return if (Emails.isValid(email)) email else null
  }

  private fun getValidSms(sms: String): String? {
    return if (phoneNumbers.isValid(sms)) sms else null
  }

  fun trySendEmailReceipt(
    emailAddress: String,
    receipt: PaymentReceipt
  ): EmailDestination? {
    // First try the email the user typed. If that can't be sent and nothing was typed, fall back to
    // the prefilled email address (from default or contact).
    return if (receiptSender.trySendEmailReceipt(receipt, getValidEmail(emailAddress))) {
      // The !! throws if the sender reported success while the validated address was null.
      EmailDestination(getValidEmail(emailAddress)!!)
    } else {
      val prefilledEmail = getPrefilledEmail(receipt)
      // The fallback runs only when nothing was typed. A typed but invalid address returns null
      // without falling back.
      if (emailAddress.isBlank() && prefilledEmail != null) {
        when (prefilledEmail) {
          // The prefilled value is matched by equality, with the default checked first. If default
          // and contact addresses are equal, the default path is used. That path does not check
          // the send result and always returns a destination.
          getDefaultEmail(receipt) -> {
            receiptSender.sendEmailReceiptToDefault(receipt)
            EmailDestination(prefilledEmail)
          }
          getContactEmail(receipt) -> {
            // A contact address goes through the same checked send as a typed one, and a failed
            // send yields null.
            if (receiptSender.trySendEmailReceipt(receipt, prefilledEmail)) {
              EmailDestination(prefilledEmail)
            } else {
              null
            }
          }
          else -> null
        }
      } else {
        null
      }
    }
  }

  fun trySendSmsReceipt(phoneNumber: String, receipt: PaymentReceipt): SmsDestination? {
    // First try the sms the user typed. If that can't be sent and nothing was typed, fall back to
    // the prefilled sms (from default or contact).
    return if (receiptSender.trySendSmsReceipt(receipt, getValidSms(phoneNumber))) {
      // The second argument is true only for a typed number and false for both prefilled sources.
      SmsDestination(getValidSms(phoneNumber)!!, true)
    } else {
      val prefilledSms = getPrefilledSms(receipt)
      if (phoneNumber.isBlank() && prefilledSms != null) {
        when (prefilledSms) {
          // As with email, a default number is sent without checking the result, while a contact
          // number needs a successful send.
          getDefaultSms(receipt) -> {
            receiptSender.sendSmsReceiptToDefault(receipt)
            SmsDestination(prefilledSms, false)
          }
          getContactSms(receipt) -> {
            if (receiptSender.trySendSmsReceipt(receipt, prefilledSms)) {
              SmsDestination(prefilledSms, false)
            } else {
              null
            }
          }
          else -> null
        }
      } else {
        null
      }
    }
  }
}
