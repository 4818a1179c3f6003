/*
 * Formats printout text from resources, the injected money formatter, the current locale and the
 * account's country code. Amount methods return label and amount pairs built by one private
 * helper. The OrNullIfZero variants drop a line when its amount is null or zero, and dates and
 * times use the medium style of the locale.
 */
package com.squareup.print

import com.squareup.checkout.Surcharge
import com.squareup.payment.OrderAdjustment
import com.squareup.print.payload.LabelAmountPair
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.text.Formatter
import com.squareup.util.Res
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider

/** Turns the amounts, names and dates of a printout into the labels and strings it prints. */
class ReceiptFormatter @Inject constructor(
  private val res: Res,
  private val moneyFormatter: Formatter<Money>,
  private val localeProvider: Provider<Locale>,
  private val settings: AccountStatusSettings
) {
  fun label(id: Int): String = res.getString(id)

  fun money(money: Money): String = moneyFormatter.format(money).toString()

  private fun pair(label: Int, money: Money) = LabelAmountPair(res.getString(label), money(money))

  /**
   * A null or zero amount yields null so the caller can leave the line out: a tip of 0 prints
   * nothing, and a tip of 150 gets a pair with the tip label.
   */
  private fun pairOrNullIfZero(label: Int, money: Money?): LabelAmountPair? =
    if (money == null || money.amount == 0L) null else pair(label, money)

  fun subtotal(money: Money) = pair(R.string.receipt_subtotal, money)

  fun purchaseSubtotal(money: Money) = pair(R.string.receipt_purchase_subtotal, money)

  fun returnSubtotal(money: Money) = pair(R.string.receipt_return_subtotal, money)

  fun total(money: Money) = pair(R.string.receipt_total, money)

  fun change(money: Money) = pair(R.string.receipt_change, money)

  fun tipOrNullIfZero(tip: Money?) = pairOrNullIfZero(R.string.receipt_tip, tip)

  fun swedishRoundingOrNullIfZero(rounding: Money?) =
    pairOrNullIfZero(R.string.receipt_rounding, rounding)

  fun discountOrNullIfZero(discount: Money?) = pairOrNullIfZero(R.string.receipt_discount, discount)

  fun formatAdditiveTax(tax: OrderAdjustment) =
    LabelAmountPair(tax.adjustment.name.orEmpty(), money(tax.appliedMoney))

  /**
   * A null amount gives an empty amount string beside the surcharge's formatted name; the line is
   * kept, not dropped.
   */
  fun formatSurcharge(
    surcharge: Surcharge,
    amount: Money?
  ) = LabelAmountPair(
      surcharge.formattedName(res, true, settings.userSettings.countryCode),
      amount?.let(::money).orEmpty()
  )

  /** The surcharges' disclosure texts, one a line, or null when none has one. */
  fun surchargeDisclosure(
    surcharges: List<Surcharge>,
    seatCount: Int
  ): String? = surcharges
      .mapNotNull { it.disclosureText(res, seatCount, settings.userSettings.countryCode) }
      .joinToString("\n")
      .ifEmpty { null }

  /**
   * A null, empty or whitespace-only name becomes null, and any other name is kept as given,
   * without trimming.
   */
  fun deviceNameOrNull(deviceName: String?): String? = deviceName?.takeIf { it.isNotBlank() }

  fun reprint(): String = res.getString(R.string.receipt_reprint)

  fun voidLabel(): String = res.getString(R.string.receipt_void)

  fun comp(): String = res.getString(R.string.receipt_comp)

  /** The receipt numbers joined by commas, or null when there are none. */
  fun receiptNumber(receiptNumbers: List<String>): String? =
    if (receiptNumbers.isEmpty()) null
    else res.phrase(R.string.receipt_number)
        .put("number", receiptNumbers.joinToString(", "))
        .format()
        .toString()

  /**
   * The locale provider is read on each call, so a locale change shows in the next printout; the
   * time method below works the same way.
   */
  fun getDateDetailString(date: Date): String =
    DateFormat.getDateInstance(DateFormat.MEDIUM, localeProvider.get()).format(date)

  fun getTimeDetailStringWithSeconds(date: Date): String =
    DateFormat.getTimeInstance(DateFormat.MEDIUM, localeProvider.get()).format(date)
}
