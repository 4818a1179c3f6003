/*
 * Builds what the invoice screens show for payments and refunds: a tender glyph, a localized
 * status line and money totals. Tender details and refunds each pull out their tender type, brand
 * string, last four and date, then pass them to the shared private helpers. Because of that, both
 * kinds of record render the same way. The totals are sums in the caller's currency that start
 * from zero. isPartiallyPaid combines the paid total and the refunded total to decide whether a
 * positive amount below the invoice total has been received.
 */
package com.squareup.invoices

import androidx.annotation.StringRes
import com.squareup.glyph.GlyphTypeface.Glyph
import com.squareup.glyph.GlyphTypeface.Glyph.OTHER_TENDER
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.protos.client.invoice.InvoiceRefund
import com.squareup.protos.client.invoice.InvoiceTenderDetails
import com.squareup.protos.client.invoice.InvoiceTenderDetails.TenderType.CAPITAL
import com.squareup.protos.client.invoice.InvoiceTenderDetails.TenderType.CARD
import com.squareup.protos.client.invoice.InvoiceTenderDetails.TenderType.CASH
import com.squareup.protos.client.invoice.InvoiceTenderDetails.TenderType.CHECK
import com.squareup.protos.client.invoice.InvoiceTenderDetails.TenderType.INSTRUMENT
import com.squareup.protos.client.invoice.InvoiceTenderDetails.TenderType.OTHER
import com.squareup.protos.client.invoice.InvoiceTenderDetails.TenderType.SQ_REGISTER
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.CardBrandResources
import com.squareup.util.ProtoDates
import com.squareup.util.ProtoGlyphs
import com.squareup.util.ProtoTimes
import com.squareup.util.Res
import com.squareup.util.forceTitleCase
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import shadow.com.squareup.Card.Brand

fun InvoiceTenderDetails.getGlyph(defaultCurrencyCode: CurrencyCode): Glyph =
  glyph(tender_type, brand, total_amount, defaultCurrencyCode)

fun InvoiceRefund.getGlyph(defaultCurrencyCode: CurrencyCode): Glyph =
  glyph(tender_type, brand, refunded_money, defaultCurrencyCode)

/**
 * Uses the caller's default currency when the amount is null. Any tender type other than CARD or
 * CASH, including null, gets OTHER_TENDER.
 */
private fun glyph(
  tenderType: InvoiceTenderDetails.TenderType?,
  brand: String?,
  amount: Money?,
  defaultCurrencyCode: CurrencyCode
): Glyph {
  return when (tenderType) {
    CARD -> ProtoGlyphs.card(brandFromString(brand), amount?.currency_code ?: defaultCurrencyCode)
    CASH -> ProtoGlyphs.cash(amount?.currency_code ?: defaultCurrencyCode)
    CHECK, OTHER, SQ_REGISTER, CAPITAL, INSTRUMENT -> OTHER_TENDER
    else -> OTHER_TENDER
  }
}

fun InvoiceTenderDetails.getStatusText(
  dateFormat: DateFormat,
  locale: Locale,
  res: Res
): CharSequence {
  val date = ProtoTimes.asDate(tendered_at, locale)
  return getStatusTextPhrase(tender_type, brand, last_four, date, res, dateFormat)
}

fun InvoiceRefund.getStatusText(
  dateFormat: DateFormat,
  res: Res
): CharSequence {
  val date = ProtoDates.tryParseIso8601Date(refunded_at)
  return getStatusTextPhrase(tender_type, brand, last_four, date, res, dateFormat)
}

private fun getStatusTextPhrase(
  tenderType: InvoiceTenderDetails.TenderType?,
  brand: String?,
  lastFour: String?,
  date: Date,
  res: Res,
  dateFormat: DateFormat
): CharSequence {
  val phrase = when {
    // A null type gets the generic "other" phrase, and so does a CARD or INSTRUMENT tender with no
    // brand, because the card phrases need a brand name.
    tenderType == null || (isCardOrCoF(tenderType) && brand == null) -> {
      res.phrase(R.string.partial_payments_other_payment_status)
    }
    else -> {
      // tenderType is smart-cast to non-null here, and this when must cover every TenderType to
      // yield a phrase, so a new enum value needs a branch here.
      when (tenderType) {
        CARD, INSTRUMENT -> {
          val status = when (lastFour) {
            null -> res.phrase(R.string.partial_payments_card_payment_status_no_last_four)
            else -> {
              res.phrase(R.string.partial_payments_card_payment_status)
                  .put("last_four", lastFour)
            }
          }
          // Both card phrases still need the brand. brandFromString turns a name it does not
          // recognize into UNKNOWN before the short brand name resource is looked up.
          status.put("brand", res.getString(humanBrandNameRes(brand)))
        }
        CASH, CHECK -> {
          res.phrase(R.string.partial_payments_cash_check_payment_status)
              .put("payment_type", tenderType.name.forceTitleCase())
        }
        OTHER, SQ_REGISTER, CAPITAL -> {
          res.phrase(R.string.partial_payments_other_payment_status)
        }
      }
    }
  }
  // No branch fills the date slot, so it is filled once here for every phrase, and then the phrase
  // is formatted.
  return phrase.put("date", dateFormat.format(date)).format()
}

private fun brandFromString(brand: String?) =
  if (brand != null && Brand.values().map(Brand::name).contains(brand)) Brand.valueOf(brand) else Brand.UNKNOWN

@StringRes
private fun humanBrandNameRes(brand: String?) = CardBrandResources.forBrand(
    brandFromString(brand)).shortBrandNameId

private fun isCardOrCoF(tenderType: InvoiceTenderDetails.TenderType): Boolean {
  return tenderType == CARD || tenderType == INSTRUMENT
}

/** Calculate the amount paid excluding any tips. */
fun getPaidAmount(
  payments: List<InvoiceTenderDetails>,
  currencyCode: CurrencyCode
): Money {
  // Zero is both the starting value of the sum and the tip used when tip_amount is null.
  val zero = MoneyBuilder.of(0L, currencyCode)

  // For example, a payment with total 50 and tip 5 plus a payment with total 30 and no tip gives
  // 45 + 30 = 75. Payments whose total_amount is null are skipped, and an empty list returns zero.
  return payments
      .filter { it.total_amount != null }
      // total_amount includes the tip_amount, so we need to subtract it out.
      .map { MoneyMath.subtract(it.total_amount, it.tip_amount ?: zero) }
      .fold(zero) { acc, next -> MoneyMath.sum(acc, next) }
}

fun getRefundedAmount(
  refunds: List<InvoiceRefund>,
  currencyCode: CurrencyCode
): Money {
  val zero = MoneyBuilder.of(0L, currencyCode)

  // Refunds without refunded_money are dropped, and an empty list returns zero in the given
  // currency.
  return refunds
      .mapNotNull { it.refunded_money }
      .fold(zero) { acc, next -> MoneyMath.sum(acc, next) }
}

// Payment includes an amount paid
// AND that amount paid is less than the total invoice amount.
fun isPartiallyPaid(
  payments: List<InvoiceTenderDetails>,
  refunds: List<InvoiceRefund>,
  invoiceAmount: Money,
  defaultCurrencyCode: CurrencyCode
): Boolean {
  val totalPaid = getPaidAmount(payments, defaultCurrencyCode)
  // With nothing positive paid, the result is false whatever the refunds are.
  if (!MoneyMath.greaterThanZero(totalPaid)) return false

  val totalRefunded = getRefundedAmount(refunds, defaultCurrencyCode)

  // For example, with an invoice of 100, paid 75 and refunded 25, the net 50 is positive and below
  // 100, so the result is true. Refunding all 75 leaves 0, which gives false. Paying exactly 100
  // is not less than the invoice, which also gives false.
  val totalPaidMinusRefunds = MoneyMath.subtract(totalPaid, totalRefunded)
  return MoneyMath.greaterThanZero(totalPaidMinusRefunds) &&
      MoneyMath.greaterThan(invoiceAmount, totalPaidMinusRefunds)
}
