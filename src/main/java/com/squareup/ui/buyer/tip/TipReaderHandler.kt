/*
 * Ties reader events to the current transaction: register builds one EMV insert/remove processor
 * and one reader attach listener, hands them to their hubs, and keeps them in lateinit fields so
 * unregister can remove the same instances. Card insertions and reader additions are ignored, and
 * card removals go to the default processor. When a reader is removed, the bill payment is dropped
 * and a disconnect warning is shown, unless one of several checks says to keep it. register must
 * run before unregister, or the lateinit fields are read uninitialized and throw.
 */
package com.squareup.ui.buyer.tip

import com.squareup.cardreader.CardReader
import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.dipper.ActiveCardReader
import com.squareup.cardreader.dipper.DefaultEmvCardInsertRemoveProcessor
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor
import com.squareup.cardreader.dipper.ReaderIssueScreenRequestSink
import com.squareup.cardreader.ui.api.EmvDipScreenHandler
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.cardreader.ui.api.ReaderWarningParameters
import com.squareup.cardreader.ui.api.ReaderWarningType
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.sdk.reader.api.R
import javax.inject.Inject

class TipReaderHandler @Inject constructor(
  private val transaction:Transaction,
  private val emvDipScreenHandler:EmvDipScreenHandler,
  private val defaultEmvCardInsertRemoveProcessor: DefaultEmvCardInsertRemoveProcessor,
  private val cardReaderHub: CardReaderHub,
  private val activeCardReader: ActiveCardReader,
  private val tenderInEdit: TenderInEdit,
  private val readerIssueScreenRequestSink: ReaderIssueScreenRequestSink,
){

  private lateinit var cardReaderAttachListener: CardReaderHub.CardReaderAttachListener
  private lateinit var emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor


  /**
   * Removes the instances built by the latest register call.
   */
  fun unregister() {
    emvDipScreenHandler.removeEmvCardInsertRemoveProcessor(emvCardInsertRemoveProcessor)
    cardReaderHub.removeCardReaderAttachListener(cardReaderAttachListener)
  }

  fun register() {
    emvCardInsertRemoveProcessor = object : EmvCardInsertRemoveProcessor {
      override fun processEmvCardInserted(cardReaderInfo: CardReaderInfo) {
      }

      override fun processEmvCardRemoved(cardReaderInfo: CardReaderInfo) {
        defaultEmvCardInsertRemoveProcessor.processEmvCardRemoved(cardReaderInfo)
      }
    }

    emvDipScreenHandler.addEmvCardInsertRemoveProcessor(emvCardInsertRemoveProcessor)

    cardReaderAttachListener = object : CardReaderHub.CardReaderAttachListener {

      override fun onCardReaderAdded(cardReader: CardReader) {
      }

      override fun onCardReaderRemoved(cardReader: CardReader) {
        // Stops here when an active reader exists and unsetActiveCardReader returns false for the
        // removed reader's id; with no active reader the checks go on.
        if (activeCardReader.hasActiveCardReader() && !activeCardReader.unsetActiveCardReader(
            cardReader.id
          )
        ) {
          return
        }

        // A magstripe tender in flight on the bill, or a magstripe tender being edited, keeps the
        // payment as it is.
        val magStripeTenderInFlight = transaction.hasBillPayment() &&
          transaction.requireBillPayment().hasMagStripeTenderInFlight()
        val magstripeTenderInEdit = tenderInEdit.isEditingTender &&
          tenderInEdit.isMagStripeTender
        if (magStripeTenderInFlight ||
          magstripeTenderInEdit
        ) {
          return
        }

        // Only drop a bill payment that has no smart card tender with capture args.
        if (!transaction.hasBillPayment() || transaction.requireBillPayment()
            .hasSmartCardTenderWithCaptureArgs()
        ) {
          return
        }

        // The drop runs before the warning, so the screen is requested only after the bill has
        // been cancelled as human-initiated.
        transaction.dropPaymentOrTender(
          false, CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED
        )

        display(cardReader)
      }
    }

    cardReaderHub.addCardReaderAttachListener(cardReaderAttachListener)
  }

  /**
   * Wireless readers get the contactless title and all others the EMV one; the message and warning
   * type are the same for both.
   */
  private fun display(cardReader: CardReader) {
    val titleId: Int
    if (cardReader.cardReaderInfo.isWireless) {
      titleId = R.string.contactless_reader_disconnected_title
    } else {
      titleId = R.string.emv_reader_disconnected_title
    }

    readerIssueScreenRequestSink.requestReaderIssueScreen(
      ReaderIssueScreenRequest.ShowWarningScreen(
        ReaderWarningParameters.Builder()
          .warningType(ReaderWarningType.GENERIC_ERROR)
          .titleId(titleId)
          .messageId(R.string.emv_reader_disconnected_msg)
          .build()
      )
    )
  }

}
