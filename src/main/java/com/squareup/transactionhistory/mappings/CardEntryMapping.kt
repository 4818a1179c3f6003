package com.squareup.transactionhistory.mappings

import com.squareup.protos.client.bills.CardTender
import com.squareup.transactionhistory.CardEntryMethod

/**
 * Defines the known [CardEntryMethods][CardEntryMethod] and provides the means for
 * mapping them to various representations, depending on what's available.
 */
internal enum class CardEntryMapping(
  /** The [CardEntryMethod] representation in the bills proto */
  internal val protoEntryMethod: CardTender.Card.EntryMethod,
  /** The [CardEntryMethod] representation in transaction history */
  internal val transactionEntryMethod: CardEntryMethod
) {
  /**
   * Fallback for toCardEntryMethod when a non-null proto entry method matches no entry.
   */
  UNKNOWN(
      CardTender.Card.EntryMethod.UNKNOWN_ENTRY_METHOD,
      CardEntryMethod.UNKNOWN
  ),

  SWIPED(
      CardTender.Card.EntryMethod.SWIPED,
      CardEntryMethod.SWIPED
  ),

  KEYED(
      CardTender.Card.EntryMethod.KEYED,
      CardEntryMethod.KEYED
  ),

  EMV(
      CardTender.Card.EntryMethod.EMV,
      CardEntryMethod.EMV
  ),

  CONTACTLESS(
      CardTender.Card.EntryMethod.CONTACTLESS,
      CardEntryMethod.CONTACTLESS
  ),

  /**
   * Each proto entry method appears once, so lookup by protoEntryMethod is one-to-one.
   */
  ON_FILE(
      CardTender.Card.EntryMethod.ON_FILE,
      CardEntryMethod.ON_FILE
  );
}
