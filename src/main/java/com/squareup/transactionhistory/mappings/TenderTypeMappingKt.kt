/*
 * Converts Tender.Type or TenderHistory.Type to TenderType through a first-match search of
 * TenderTypeMapping, with UNKNOWN as the default.
 */
package com.squareup.transactionhistory.mappings

import com.squareup.billhistory.model.TenderHistory
import com.squareup.protos.client.bills.Tender
import com.squareup.transactionhistory.TenderType

/**
 * Both the UNKNOWN and ADJUSTMENT entries use Tender.Type.UNKNOWN. The earlier UNKNOWN entry
 * matches first.
 */
internal fun Tender.Type.toTenderType(): TenderType {
  val tenderTypeMapping = TenderTypeMapping.values().find { it.protoTenderType == this }
  return tenderTypeMapping?.transactionHistoryTenderType ?: TenderType.UNKNOWN
}

/**
 * TenderHistory.Type.UNKNOWN is shared by the UNKNOWN, GENERIC and EXTERNAL entries, and UNKNOWN
 * matches first, so this function never yields GENERIC or EXTERNAL.
 */
internal fun TenderHistory.Type.toTenderType(): TenderType {
  val tenderTypeMapping = TenderTypeMapping.values().find { it.billsTenderType == this }
  return tenderTypeMapping?.transactionHistoryTenderType ?: TenderType.UNKNOWN
}
