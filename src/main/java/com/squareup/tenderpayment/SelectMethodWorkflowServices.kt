/*
 * Carries out the seller's tender choices from the select-method workflow against the shared
 * Transaction and TenderInEdit. payCashCustom, recordCardPayment and the card-on-file path first
 * clear a smart card or existing tender, then put a newly built tender into TenderInEdit, so they
 * depend on and change that shared in-edit state. Outside a split-tender bill payment,
 * payCashCustom and recordCardPayment change nothing. completeTender shows the change toast, then
 * hands cash and card-on-file tenders to TenderCompleter. A stored set of employee tokens records
 * who has already seen the accidental-cash modal.
 */
package com.squareup.tenderpayment

import com.f2prateek.rx.preferences2.Preference
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.SwedishRounding
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.payment.tender.BaseTender
import com.squareup.payment.tender.TenderFactory
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.util.Device
import com.squareup.x2.MaybeX2SellerScreenRunner

import javax.inject.Inject

open class SelectMethodWorkflowServices @Inject constructor(
  @CollectCashModalShown private val showModalList: Preference<Set<String>>,
  private val changeHudToaster: ChangeHudToaster,
  private val completer: TenderCompleter,
  private val tenderFactory: TenderFactory,
  private val tenderInEdit: TenderInEdit,
  private val transaction: Transaction,
  private val features: Features,
  private val x2SellerScreenRunner: MaybeX2SellerScreenRunner,
  private val settings: AccountStatusSettings,
  private val device: Device,
  private val offlineModeMonitor: OfflineModeMonitor
) {

  fun getOrderIdentifier(): String {
    return transaction.order.orderIdentifier()
  }

  /**
   * Acts only when the transaction has a split-tender bill payment; in that case splitTenderAmount
   * must be non-null or the !! throws.
   */
  fun payCashCustom(splitTenderAmount: Money?) {
    when {
      transaction.hasSplitTenderBillPayment() -> {
        // A pending smart card tender is cleared first so the new cash tender replaces it in
        // TenderInEdit.
        if (tenderInEdit.isSmartCardTender()) {
          tenderInEdit.clearSmartCardTender()
        }
        // The split amount is rounded once by SwedishRounding, and that rounded value is used for
        // both amounts passed to createCash.
        val tenderAmount = SwedishRounding.apply(splitTenderAmount!!)
        tenderInEdit.editTender(tenderFactory.createCash(
            tenderAmount,
            tenderAmount
        ) as BaseTender.Builder)
      }
    }
  }

  fun recordCardPayment(
    event: SelectMethodWorkflowEvent.OnRecordPaymentEvent,
    splitTenderAmount: Money?
  ) {
    when {
      transaction.hasSplitTenderBillPayment() -> {
        if (tenderInEdit.isSmartCardTender()) {
          tenderInEdit.clearSmartCardTender()
        }
        tenderInEdit.editTender(tenderFactory.createOther(
            event.otherTenderType,
            null,
            // Without a split amount, the remaining balance due is used as the amount.
            splitTenderAmount ?: transaction.requireBillPayment().getRemainingAmountDue()
        ) as BaseTender.Builder)
      }
    }
  }

  fun completeTender(
    event: SelectMethodWorkflowEvent.OnTenderReceivedEvent,
    splitTenderAmount: Money?
  ): TenderCompleter.CompleteTenderResult {
    // The toast runs before the tender type is examined, so it fires even for types that end in
    // DO_NOTHING.
    changeHudToaster.toastIfAvailable()
    return when (event.tender.tender_type) {
      TenderSettings.TenderType.CARD_ON_FILE -> chargeCardOnFile(event, splitTenderAmount)
      TenderSettings.TenderType.CASH -> payCashTender(event)
      else -> TenderCompleter.CompleteTenderResult.DO_NOTHING
    }
  }

  /**
   * Associate the instrument with the current in-edit tender, then complete payment
   */
  private fun chargeCardOnFile(
    event: SelectMethodWorkflowEvent.OnTenderReceivedEvent,
    splitTenderAmount: Money?
  ): TenderCompleter.CompleteTenderResult {
    // The cast throws ClassCastException if a CARD_ON_FILE event is not an
    // OnChargeCardOnFileEvent.
    val chargeCardOnFileEvent =
      event as SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnChargeCardOnFileEvent
    val instrument =
      transaction.getInstrumentDetails(chargeCardOnFileEvent.instrumentToken)
    // Only in a split-tender bill payment is a fresh instrument tender built for
    // splitTenderAmount, which must then be non-null, and given the instrument; otherwise the
    // instrument goes straight to the completer.
    if (transaction.hasSplitTenderBillPayment()) {
      createCardOnFileInstrumentTender(splitTenderAmount!!)
      val instrumentTender = tenderInEdit.requireInstrumentTender()

      instrumentTender.setInstrumentDetails(instrument)
    }
    return completer.chargeCardOnFile(instrument)
  }

  private fun payCashTender(event: SelectMethodWorkflowEvent.OnTenderReceivedEvent): TenderCompleter.CompleteTenderResult {
    return completer.payCashTender(event.tenderedAmount)
  }

  fun createCardOnFileInstrumentTender(splitTenderAmount: Money) {
    // Any tender already in edit is cleared before the new instrument builder is installed.
    if (tenderInEdit.isEditingTender()) {
      tenderInEdit.clearBaseTender()
    }
    val builder = tenderFactory.createInstrument()
    builder.setAmount(splitTenderAmount)
    tenderInEdit.editTender(builder as BaseTender.Builder)
    // The customer contact is attached only when the transaction has a customer.
    if (transaction.hasCustomer()) {
      tenderInEdit.setContact(transaction.customerContact)
    }
  }

  fun setShouldShowAccidentalCashModal() {
    val userToken = getUserToken()
    // Adds the current token to the stored set; a token already present leaves the set unchanged.
    showModalList.set(showModalList.get() + userToken)
  }

  fun shouldShowAccidentalCashModal(): Boolean {
    val userToken = getUserToken()
    // True only while the feature is enabled and the current token is absent, so each token sees
    // the modal until setShouldShowAccidentalCashModal records it; all logged-out users share one
    // token.
    return features.isEnabled(Features.Feature.SHOW_ACCIDENTAL_CASH_MODAL) &&
        !showModalList.get().contains(userToken)
  }

  fun completedTenders(): List<BaseTender> =
    when {
      // Without a bill payment there are no captured tenders, so an empty list is returned.
      transaction.hasBillPayment() -> transaction.requireBillPayment().capturedTenders
      else -> emptyList()
    }

  fun getOtherTenderType(tender: TenderSettings.Tender): OtherTenderType {
    // Throws IllegalStateException for any tender type other than LEGACY_OTHER.
    check(tender.tender_type == TenderSettingsManager.LEGACY_OTHER) {
      "Cannot return OtherTenderType for ${tender.tender_type}"
    }

    // singleOrNull yields null for zero matches and also for more than one, and both cases end in
    // error with IllegalStateException.
    return settings.getPaymentSettings().otherTenderOptions.singleOrNull {
      it.tender_type == tender.legacy_other_tender_type_id
    } ?: error("Cannot return OtherTenderType for ${tender.tender_type}")
  }

  /**
   * Falls back to a fixed token when no employee is logged in, so the modal set stays keyed by a
   * non-null string.
   */
  private fun getUserToken(): String =
    transaction.currentEmployeeToken ?: NON_LOGGED_IN_EMPLOYEE_TOKEN

  companion object {
    private const val NON_LOGGED_IN_EMPLOYEE_TOKEN = "nonLoggedInEmployeeToken"
  }
}
