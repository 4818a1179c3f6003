/*
 * Builds the fallback invoice protos used when nothing is cached: unit display details, a list of
 * dashboard metrics, automatic reminder settings and invoice defaults. Every money value is a zero
 * amount in the caller's currency, made through zeroAmountMoney. Metric values wrap that zero in a
 * MONEY_VALUE Metric.Value. defaultUnitMetadataDisplayDetails embeds
 * defaultAutomaticReminderSettings, so both share the same reminder limits. The display details
 * and the invoice defaults take their message text from the same string resource.
 */
package com.squareup.invoices

import com.squareup.protos.client.invoice.FileAttachmentMetadata
import com.squareup.protos.client.invoice.GetMetricsResponse.Metric
import com.squareup.protos.client.invoice.Invoice
import com.squareup.protos.client.invoice.InvoiceDefaults
import com.squareup.protos.client.invoice.MetricType
import com.squareup.protos.client.invoice.PaymentRequestDefaults
import com.squareup.protos.client.invoice.UnitAnalytics
import com.squareup.protos.client.invoice.UnitMetadata
import com.squareup.protos.client.invoice.UnitMetadataDisplayDetails
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

/**
 * 1024 * 1024 * 10 = 10,485,760 bytes. It is applied as max_total_size_bytes, a cap on the
 * combined size of all attachments rather than on each file.
 */
private val TEN_MEGABYTES = 1024 * 1024 * 10
private const val MAX_REMINDER_COUNT = 5
private const val MAX_REMINDER_CHARACTERS = 1000
private const val MAX_ATTACHMENT_COUNT = 10

/**
 * Both invoices and estimates are flagged as present. Attachments are limited to
 * MAX_ATTACHMENT_COUNT files, JPEG only, within TEN_MEGABYTES in total, and all three analytics
 * totals start at zero in currencyCode.
 */
fun defaultUnitMetadataDisplayDetails(
  res: Res,
  currencyCode: CurrencyCode
): UnitMetadataDisplayDetails {
  return UnitMetadataDisplayDetails.Builder()
      .unit_metadata(
          UnitMetadata.Builder()
              .default_message(res.getString(R.string.invoice_default_message))
              .build()
      )
      .has_invoices(true)
      .has_estimates(true)
      .limits(
          UnitMetadataDisplayDetails.InvoiceFileAttachmentsLimits.Builder()
              .max_count(MAX_ATTACHMENT_COUNT)
              .max_total_size_bytes(TEN_MEGABYTES)
              .allowed_mime_type(listOf(FileAttachmentMetadata.MimeType.JPEG))
              .build()
      )
      .analytics(
          UnitAnalytics.Builder()
              .recent_paid_money(zeroAmountMoney(currencyCode))
              .total_draft_money(zeroAmountMoney(currencyCode))
              .total_unpaid_money(zeroAmountMoney(currencyCode))
              .build()
      )
      .invoice_automatic_reminder_settings(
          defaultAutomaticReminderSettings()
      )
      .build()
}

/**
 * Returns five metrics, one for each money MetricType listed, each starting at zero in
 * currencyCode. The list order follows the order of the add calls: paid, outstanding, draft,
 * pending estimate, accepted estimate.
 */
fun defaultInvoiceMetrics(currencyCode: CurrencyCode): List<Metric> = arrayListOf<Metric>().apply {
  add(
      Metric.Builder()
          .metric_type(MetricType.PAID_MONEY)
          .value(defaultMetricValue(currencyCode))
          .build()
  )
  add(
      Metric.Builder()
          .metric_type(MetricType.OUTSTANDING_MONEY)
          .value(defaultMetricValue(currencyCode))
          .build()
  )
  add(
      Metric.Builder()
          .metric_type(MetricType.DRAFT_MONEY)
          .value(defaultMetricValue(currencyCode))
          .build()
  )
  add(
      Metric.Builder()
          .metric_type(MetricType.PENDING_ESTIMATE_MONEY)
          .value(defaultMetricValue(currencyCode))
          .build()
  )
  add(
      Metric.Builder()
          .metric_type(MetricType.ACCEPTED_ESTIMATE_MONEY)
          .value(defaultMetricValue(currencyCode))
          .build()
  )
}

/**
 * Only the limits are set: at most 5 automatic reminders and 1000 characters of custom message.
 * The default reminder list is empty, so no reminder is preconfigured.
 */
fun defaultAutomaticReminderSettings(): UnitMetadataDisplayDetails.InvoiceAutomaticReminderSettings =
  UnitMetadataDisplayDetails.InvoiceAutomaticReminderSettings.Builder()
    .automatic_reminder_count_limit(MAX_REMINDER_COUNT)
    .custom_message_char_limit(MAX_REMINDER_CHARACTERS)
    .default_reminder(emptyList())
    .build()

/**
 * Yields one EMAIL payment request due on relative day 0, sent on relative day 0, with an empty
 * title. Tipping, shipping, buyer_entered_instrument_enabled and automatic reminders are all off,
 * and the reminder config list is empty.
 */
fun defaultInvoiceDefaults(res: Res): InvoiceDefaults {
  return InvoiceDefaults.Builder()
      .title("")
      .message(res.getString(R.string.invoice_default_message))
      .buyer_entered_instrument_enabled(false)
      .relative_send_on(0)
      .shipping_enabled(false)
      .payment_request_defaults(
          listOf(
              PaymentRequestDefaults.Builder()
                  .payment_method(Invoice.PaymentMethod.EMAIL)
                  .relative_due_on(0)
                  .tipping_enabled(false)
                  .build()
          )
      )
      .automatic_reminders_enabled(false)
      .automatic_reminder_config(emptyList())
      .build()
}

/**
 * Each call builds a new Money, so none of the fields above share a single Money object.
 */
private fun zeroAmountMoney(currencyCode: CurrencyCode) =
  Money.Builder().currency_code(currencyCode).amount(0L).build()

private fun defaultMetricValue(currencyCode: CurrencyCode) = Metric.Value.Builder()
    .money_value(zeroAmountMoney(currencyCode))
    .value_type(Metric.ValueType.MONEY_VALUE)
    .build()
