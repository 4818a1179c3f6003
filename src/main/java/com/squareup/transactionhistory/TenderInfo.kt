package com.squareup.transactionhistory

/**
 * @property tenderType The type of tender for this transaction summary.
 *
 * @property cardBrand The brand of card for this transaction summary. Will be present only
 * if appropriate.
 *
 * @property felicaBrand The type of Felica for this transaction summary. Will be present only if
 * appropriate.
 *
 * @property entryMethod The method of entry for this transaction summary. Will be present only if
 * appropriate.
 */
data class TenderInfo(
  val tenderType: TenderType,
  val cardBrand: CardBrand? = null,
  val felicaBrand: FelicaBrand? = null,
  val entryMethod: CardEntryMethod? = null
)
