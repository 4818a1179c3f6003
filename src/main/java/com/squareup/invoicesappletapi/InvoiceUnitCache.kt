package com.squareup.invoicesappletapi

import com.squareup.protos.client.invoice.GetMetricsResponse
import com.squareup.protos.client.invoice.InvoiceDefaults
import com.squareup.protos.client.invoice.InvoiceReminderConfig
import com.squareup.protos.client.invoice.UnitMetadataDisplayDetails
import io.reactivex.Observable
import io.reactivex.Single
import shadow.mortar.Scoped

/**
 * Deprecated getters return the value held at the moment of the call; the observables below are
 * where later cache updates arrive, so use them for anything that must follow changes.
 */
interface InvoiceUnitCache : Scoped {
  /**
   * Returns nothing, so any refreshed values reach callers only through the observables.
   */
  fun maybeRefreshFromServer()

  /**
   * The outcome comes back as a GetInvoiceSettingsStatus value, with Failed carrying the
   * FailureMessage.
   */
  fun forceGetSettings(): Single<GetInvoiceSettingsStatus>

  /**
   * Backs the deprecated attachment limits, reminder limits, default reminder configs and
   * hasInvoices getters.
   */
  fun unitMetadataDisplayDetails(): Observable<UnitMetadataDisplayDetails>

  fun metrics(): Observable<List<GetMetricsResponse.Metric>>

  /**
   * Backs the deprecated invoiceDefaults and currentDefaultMessage getters.
   */
  fun invoiceDefaultsList(): Observable<List<InvoiceDefaults>>

  /**
   * @deprecated New implementations should not use this method. When responding
   * to updated cache values, they should use the
   * [Observables][Observable] returned by [unitMetadataDisplayDetails].
   */
  @Deprecated("Do not use getters! Subscribe to unitMetadataDisplayDetails() instead.")
  val fileAttachmentLimits: UnitMetadataDisplayDetails.InvoiceFileAttachmentsLimits

  /**
   * @deprecated New implementations should not use this method. When responding
   * to updated cache values, they should use the
   * [Observables][Observable] returned by [unitMetadataDisplayDetails].
   */
  @Deprecated("Do not use getters! Subscribe to unitMetadataDisplayDetails() instead.")
  val reminderCharacterLimit: Int

  /**
   * @deprecated New implementations should not use this method. When responding
   * to updated cache values, they should use the
   * [Observables][Observable] returned by [unitMetadataDisplayDetails].
   */
  @Deprecated("Do not use getters! Subscribe to unitMetadataDisplayDetails() instead.")
  val automaticReminderCountLimit: Int


  /**
   * @deprecated New implementations should not use this method. When responding
   * to updated cache values, they should use the
   * [Observables][Observable] returned by [unitMetadataDisplayDetails].
   */
  @Deprecated("Do not use getters! Subscribe to unitMetadataDisplayDetails() instead.")
  val defaultReminderConfigs: List<InvoiceReminderConfig>

  /**
   * @deprecated New implementations should not use this method. When responding
   * to updated cache values, they should use the
   * [Observables][Observable] returned by [unitMetadataDisplayDetails].
   */
  @Deprecated("Do not use getters! Subscribe to unitMetadataDisplayDetails() instead.")
  fun hasInvoices(): Boolean

  /**
   * Marks the unit as having invoices.
   */
  fun setHasInvoicesTrue()

  /**
   * @deprecated New implementations should not use this method. When responding
   * to updated cache values, they should use the
   * [Observables][Observable] returned by [invoiceDefaultsList].
   */
  @Deprecated("Do not use getters! Subscribe to invoiceDefaultsList() instead.")
  val invoiceDefaults: InvoiceDefaults

  /**
   * @deprecated New implementations should not use this method. When responding
   * to updated cache values, they should use the
   * [Observables][Observable] returned by [invoiceDefaultsList].
   */
  @Deprecated("Do not use getters! Subscribe to invoiceDefaultsList() instead.")
  val currentDefaultMessage: String

  /**
   * currentDefaultMessage is read-only, so this is the only way to change the default message
   * here.
   */
  fun updateDefaultMessage(defaultMessage: String)
}
