package com.squareup.transactionhistory.mappings

import com.squareup.billhistory.model.TenderHistory
import com.squareup.protos.client.bills.Tender
import com.squareup.transactionhistory.TenderType

/**
 * Defines the known [TenderTypes][TenderType] and provides the means for
 * mapping them to various representations, depending on what's available.
 */
internal enum class TenderTypeMapping(
  /** The [TenderType] representation in the bills proto */
  internal val protoTenderType: Tender.Type,
  /** The [TenderType] representation in bill history */
  internal val billsTenderType: TenderHistory.Type,
  /** The [TenderType] representation in transaction history */
  internal val transactionHistoryTenderType: TenderType
) {
  UNKNOWN(
      Tender.Type.UNKNOWN,
      TenderHistory.Type.UNKNOWN,
      TenderType.UNKNOWN
  ),

  CARD(
      Tender.Type.CARD,
      TenderHistory.Type.CARD,
      TenderType.CARD
  ),

  CASH(
      Tender.Type.CASH,
      TenderHistory.Type.CASH,
      TenderType.CASH
  ),

  NO_SALE(
      Tender.Type.NO_SALE,
      TenderHistory.Type.NO_SALE,
      TenderType.NO_SALE
  ),

  OTHER(
      Tender.Type.OTHER,
      TenderHistory.Type.OTHER,
      TenderType.OTHER
  ),

  /**
   * Proto WALLET pairs with the bill-history TAB type.
   */
  WALLET(
      Tender.Type.WALLET,
      TenderHistory.Type.TAB,
      TenderType.WALLET
  ),

  /**
   * GENERIC and EXTERNAL share TenderHistory UNKNOWN. Lookup by billsTenderType reaches the
   * UNKNOWN entry first.
   */
  GENERIC(
      Tender.Type.GENERIC,
      TenderHistory.Type.UNKNOWN,
      TenderType.GENERIC
  ),

  ZERO_AMOUNT(
      Tender.Type.ZERO_AMOUNT,
      TenderHistory.Type.ZERO_AMOUNT,
      TenderType.ZERO_AMOUNT
  ),

  EXTERNAL(
      Tender.Type.EXTERNAL, TenderHistory.Type.UNKNOWN,
      TenderType.EXTERNAL
  ),

  /**
   * ADJUSTMENT exists only on the bill-history side. Its proto value repeats UNKNOWN, so proto
   * lookup never reaches it.
   */
  ADJUSTMENT(
      Tender.Type.UNKNOWN,
      TenderHistory.Type.ADJUSTMENT,
      TenderType.UNKNOWN
  );
}
