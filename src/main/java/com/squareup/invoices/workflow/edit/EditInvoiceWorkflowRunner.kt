/*
 * Declares one start method per edit sub-flow, each taking the data its screen needs, while the
 * runner as a whole yields an EditInvoiceResult. ParentComponent exposes the runner to a
 * component, and getEditInvoiceWorkflowRunner finds it in a Mortar scope by this interface's class
 * name.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.container.PosWorkflowRunner
import com.squareup.invoices.workflow.edit.paymentrequest.EditPaymentRequestInfo
import com.squareup.invoices.workflow.edit.paymentrequest.EditPaymentScheduleInput
import com.squareup.protos.client.instruments.InstrumentSummary
import com.squareup.protos.client.invoice.Invoice
import com.squareup.protos.client.invoice.UnitMetadataDisplayDetails
import io.reactivex.Observable

/**
 * Manages starting and completion of the edit flow.
 */
internal interface EditInvoiceWorkflowRunner : PosWorkflowRunner<EditInvoiceResult> {
  interface ParentComponent {
    fun editInvoiceWorkflowRunner(): EditInvoiceWorkflowRunner
  }

  /**
   * Instruments and their loading flag arrive as Observables, so the screen can update as
   * instruments load; the current instrument token may be null.
   */
  fun startDeliveryMethod(
    title: String,
    instruments: Observable<List<InstrumentSummary>>,
    loadingInstruments: Observable<Boolean>,
    currentPaymentMethod: Invoice.PaymentMethod,
    shareLinkMessage: CharSequence,
    currentInstrumentToken: String?
  )

  fun startInvoiceAttachment(startAttachmentInfo: StartAttachmentInfo)

  fun startInvoiceMessage(
    message: String,
    isDefaultMessageEnabled: Boolean
  )

  fun startRecurring(
    recurrenceInfo: RecurrenceInfo
  )

  fun startDateChooser(
    chooseDateInfo: ChooseDateInfo,
    type: ChooseDateType
  )

  fun startReminders(
    remindersListInfo: InvoiceRemindersListInfo,
    defaultRemindersListInfo: InvoiceRemindersListInfo,
    reminderSettings: UnitMetadataDisplayDetails.InvoiceAutomaticReminderSettings
  )

  fun startAdditionalRecipients(recipients: List<String>)

  fun startEstimateDetails(detailsInfo: EditInvoiceDetailsInfo)

  fun startInvoiceDetails(
    detailsInfo: EditInvoiceDetailsInfo,
    disableId: Boolean
  )

  /**
   * Pass [NEW_PAYMENT_REQUEST] as [index] to add a new payment request.
   */
  fun startEditingPaymentRequest(
    editPaymentRequestInfo: EditPaymentRequestInfo,
    index: Int
  )

  fun startAddPaymentSchedule(
    editPaymentScheduleInput: EditPaymentScheduleInput
  )

  fun startAutomaticPayments(allowAutoPayments: Boolean)

  companion object {
    // Negative, so it never equals a real list index, which starts at zero.
    const val NEW_PAYMENT_REQUEST = -1
  }
}
