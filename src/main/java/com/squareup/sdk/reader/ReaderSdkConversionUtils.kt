/*
 * Converts bills and common protocol buffer values into Reader SDK checkout types, and converts
 * money and currency codes in both directions. Dates pass through parseISO8601Date, which rewrites
 * the offset for the shared ISO_8601 formatter and then parses under a lock on it. Enums are
 * mapped either by an explicit when or by matching constant names.
 */
@file:JvmName("ReaderSdkConversionUtils")

package com.squareup.sdk.reader

import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.common.CurrencyCode
import com.squareup.sdk.reader.checkout.Card
import com.squareup.sdk.reader.checkout.CardReceiptDetails
import com.squareup.sdk.reader.checkout.Money
import com.squareup.sdk.reader.checkout.Tender
import com.squareup.sdk.reader.checkout.TenderCardDetails
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Throws(ParseException::class)
fun parseISO8601Date(dateString: String): Date {
  var iso8601Date = dateString

  // Replace the "Z" form of an ISO 8601 date with its numeric value equivalent.
  if (dateString.contains("Z")) {
    iso8601Date = dateString.replace("Z", "-0000")
  }
  // Remove the colon from the timezone, so "-08:00" becomes "-0800".
  if (iso8601Date.length > 2 && iso8601Date[iso8601Date.length - 3] == ':') {
    // The check looks at the third character from the end, so "+05:30" becomes "+05" plus "30",
    // which is "+0530". Strings of two characters or fewer are left alone.
    iso8601Date = iso8601Date.substring(0, iso8601Date.length - 3) +
        iso8601Date.substring(iso8601Date.length - 2)
  }
  // SimpleDateFormat is not thread-safe, so every parse locks the shared ISO_8601 instance. Text
  // that cannot be parsed throws ParseException.
  return synchronized(ISO_8601) { ISO_8601.parse(iso8601Date)!! }
}

@Throws(IllegalStateException::class)
fun from(entryMethod: CardTender.Card.EntryMethod): TenderCardDetails.EntryMethod {
  // The when has no else branch, so a new proto entry method fails compilation until it is mapped.
  // Unknown and on-file entries throw IllegalStateException instead of mapping.
  return when (entryMethod) {
    CardTender.Card.EntryMethod.KEYED -> TenderCardDetails.EntryMethod.MANUALLY_ENTERED
    CardTender.Card.EntryMethod.SWIPED -> TenderCardDetails.EntryMethod.SWIPE
    CardTender.Card.EntryMethod.EMV -> TenderCardDetails.EntryMethod.CHIP
    CardTender.Card.EntryMethod.CONTACTLESS -> TenderCardDetails.EntryMethod.CONTACTLESS
    CardTender.Card.EntryMethod.UNKNOWN_ENTRY_METHOD -> throw IllegalStateException(
        "The entry method for the payment should never be unknown.")
    CardTender.Card.EntryMethod.ON_FILE -> throw IllegalStateException(
        "Card on file transactions are not supported in Reader SDK.")
  }
}

/**
 * A ParseException from parseISO8601Date propagates to the caller.
 */
fun from(date: ISO8601Date): Date = parseISO8601Date(date.date_string)

fun from(money: com.squareup.protos.common.Money) = Money(
    money.amount,
    from(money.currency_code))

fun from(money: Money) = com.squareup.protos.common.Money(money.amount, from(money.currencyCode))

/**
 * A null proto money yields an amount of 0 in defaultCurrencyCode, so callers always get a
 * non-null Money.
 */
fun from(money: com.squareup.protos.common.Money?, defaultCurrencyCode: CurrencyCode) =
    money?.let { from(it) }
        ?: Money(0, from(defaultCurrencyCode))

/**
 * Enum valueOf by name throws IllegalArgumentException when the other enum has no constant with
 * the same name.
 */
fun from(code: CurrencyCode) =
    com.squareup.sdk.reader.checkout.CurrencyCode.valueOf(code.name)

fun from(code: com.squareup.sdk.reader.checkout.CurrencyCode) =
    CurrencyCode.valueOf(code.name)

fun from(card: CardTender.Card): com.squareup.sdk.reader.checkout.Card {
  return com.squareup.sdk.reader.checkout.Card(from(card.brand), card.pan_suffix)
}

/**
 * Uses the same brand and pan_suffix mapping as from(card), but returns the builder from
 * newCardBuilder instead of a finished Card.
 */
fun builderFrom(card: CardTender.Card): Card.Builder {
  return com.squareup.sdk.reader.checkout.Card.newCardBuilder(from(card.brand), card.pan_suffix)
}

/**
 * Brands with no SDK counterpart, such as ALIPAY, CASH_APP, FELICA, EBT and UNKNOWN_BRAND,
 * collapse to OTHER_BRAND. SQUARE_GIFT_CARD_V2 maps to SQUARE_GIFT_CARD.
 */
private fun from(brand: CardTender.Card.Brand): com.squareup.sdk.reader.checkout.Card.Brand =
    when (brand) {
      CardTender.Card.Brand.ALIPAY -> com.squareup.sdk.reader.checkout.Card.Brand.OTHER_BRAND
      CardTender.Card.Brand.AMERICAN_EXPRESS ->
        com.squareup.sdk.reader.checkout.Card.Brand.AMERICAN_EXPRESS
      CardTender.Card.Brand.CASH_APP -> com.squareup.sdk.reader.checkout.Card.Brand.OTHER_BRAND
      CardTender.Card.Brand.CHINA_UNIONPAY ->
        com.squareup.sdk.reader.checkout.Card.Brand.CHINA_UNIONPAY
      CardTender.Card.Brand.DISCOVER -> com.squareup.sdk.reader.checkout.Card.Brand.DISCOVER
      CardTender.Card.Brand.DISCOVER_DINERS ->
        com.squareup.sdk.reader.checkout.Card.Brand.DISCOVER_DINERS
      CardTender.Card.Brand.EFTPOS -> com.squareup.sdk.reader.checkout.Card.Brand.EFTPOS
      CardTender.Card.Brand.FELICA -> com.squareup.sdk.reader.checkout.Card.Brand.OTHER_BRAND
      CardTender.Card.Brand.INTERAC -> com.squareup.sdk.reader.checkout.Card.Brand.INTERAC
      CardTender.Card.Brand.JCB -> com.squareup.sdk.reader.checkout.Card.Brand.JCB
      CardTender.Card.Brand.MASTERCARD -> com.squareup.sdk.reader.checkout.Card.Brand.MASTERCARD
      CardTender.Card.Brand.SQUARE_CAPITAL_CARD ->
        com.squareup.sdk.reader.checkout.Card.Brand.OTHER_BRAND
      CardTender.Card.Brand.SQUARE_GIFT_CARD_V2 ->
        com.squareup.sdk.reader.checkout.Card.Brand.SQUARE_GIFT_CARD
      CardTender.Card.Brand.UNKNOWN_BRAND -> com.squareup.sdk.reader.checkout.Card.Brand
          .OTHER_BRAND
      CardTender.Card.Brand.VISA -> com.squareup.sdk.reader.checkout.Card.Brand.VISA
      CardTender.Card.Brand.EBT -> com.squareup.sdk.reader.checkout.Card.Brand.OTHER_BRAND
    }

/**
 * Only CARD and CASH keep their type; every other proto tender type becomes OTHER.
 */
fun from(type: com.squareup.protos.client.bills.Tender.Type): Tender.Type =
    when(type) {
      com.squareup.protos.client.bills.Tender.Type.CARD -> Tender.Type.CARD
      com.squareup.protos.client.bills.Tender.Type.CASH -> Tender.Type.CASH
      else -> Tender.Type.OTHER
    }

/**
 * Each receipt field is null when its parent message, read_only_authorization or emv, is absent.
 */
fun from(cardTender: CardTender): CardReceiptDetails =
    CardReceiptDetails(
        cardTender.read_only_authorization?.authorization_code,
        cardTender.emv?.read_only_chip_card_application_id,
        cardTender.emv?.read_only_application_preferred_name)

/**
 * The Z letter reads numeric offsets such as -0800, which is why parseISO8601Date rewrites the
 * input. Locale.US keeps parsing independent of the device locale.
 */
val ISO_8601 = SimpleDateFormat(
    "yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
