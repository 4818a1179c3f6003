/*
 * Turns invoice payments and refunds into display rows, each holding a glyph, a formatted amount,
 * status text, an optional note and a badge resource. Rows can only be made through Factory,
 * because the constructor is private. The list overload merges both inputs, sorts them newest
 * first, and sends each element to the matching single-item create. Refund amounts are negated
 * before formatting, and only refund rows set a badge.
 */
package com.squareup.invoices

import androidx.annotation.DrawableRes

import com.squareup.glyph.GlyphTypeface
import com.squareup.money.MoneyMath
import com.squareup.protos.client.invoice.InvoiceRefund
import com.squareup.protos.client.invoice.InvoiceTenderDetails
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.text.MediumFormNoYear
import com.squareup.util.ProtoDates
import com.squareup.util.ProtoTimes
import com.squareup.util.Res

import java.text.DateFormat
import java.util.Locale

import javax.inject.Inject

/**
 * badgeRes defaults to 0, which is not a valid resource id, so payment rows carry no badge.
 */
class PartialTransactionData private constructor(
  val glyph: GlyphTypeface.Glyph,
  val formattedValue: CharSequence,
  val statusText: CharSequence,
  val note: CharSequence?,
  @DrawableRes val badgeRes: Int = 0
) {
  open class Factory @Inject constructor(
    private val defaultCurrencyCode: CurrencyCode,
    private val moneyFormatter: Formatter<Money>,
    @MediumFormNoYear private val dateFormat: DateFormat,
    private val res: Res,
    private val locale: Locale
  ) {
    /**
     * The glyph is chosen with the injected defaultCurrencyCode rather than anything read from the
     * payment's amount.
     */
    fun create(payment: InvoiceTenderDetails): PartialTransactionData {
      val glyph = payment.getGlyph(defaultCurrencyCode)
      val value = moneyFormatter.format(payment.total_amount)
      val status = payment.getStatusText(dateFormat, locale, res)
      val note = payment.tender_note
      return PartialTransactionData(
          glyph = glyph,
          formattedValue = value,
          statusText = status,
          note = note)
    }

    fun create(refund: InvoiceRefund): PartialTransactionData {
      // Negated so a refund displays as a negative amount next to the positive payments in the
      // same list.
      val value = moneyFormatter.format(MoneyMath.negate(refund.refunded_money))
      val glyph = refund.getGlyph(defaultCurrencyCode)
      val status = refund.getStatusText(dateFormat, res)
      val note = refund.reason
      return PartialTransactionData(
          glyph = glyph,
          formattedValue = value,
          statusText = status,
          note = note,
          badgeRes = R.drawable.badge_refund
      )
    }

    /**
     * Merging the two lists gives a list of Any, which is why both the comparator and the mapping
     * branch on the runtime type.
     */
    fun create(payments: List<InvoiceTenderDetails>, refunds: List<InvoiceRefund>):
      List<PartialTransactionData> {
      // Newest transactions first.
      return (payments + refunds)
          .sortedWith(Comparator { o1, o2 ->
            val d1 = when (o1) {
              is InvoiceRefund -> ProtoDates.tryParseIso8601Date(o1.refunded_at)
              else -> ProtoTimes.asDate((o1 as InvoiceTenderDetails).tendered_at, locale)
            }
            val d2 = when (o2) {
              is InvoiceRefund -> ProtoDates.tryParseIso8601Date(o2.refunded_at)
              else -> ProtoTimes.asDate((o2 as InvoiceTenderDetails).tendered_at, locale)
            }
            // The arguments are reversed so later dates sort first. If a date comes back null,
            // compareValues ranks it lowest, so that item sinks to the end. sortedWith is stable,
            // so on equal dates payments stay ahead of refunds.
            return@Comparator compareValues(d2, d1)
          })
          .map {
            // Given the two input list types, the else branch cannot be reached; it exists only
            // because the merged list is typed as Any.
            when (it) {
              is InvoiceRefund -> create(it)
              is InvoiceTenderDetails -> create(it)
              else -> throw IllegalStateException(
                  "Got an object that isn't a refund or payment. Object: $it")
            }
          }
    }
  }
}
