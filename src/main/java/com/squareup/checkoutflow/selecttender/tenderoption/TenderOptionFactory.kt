/*
 * Pairs a tender option key with the UpdatedTenderOption it provides.
 */
package com.squareup.checkoutflow.selecttender.tenderoption

interface TenderOptionFactory {
  val tenderOptionKey: TenderOption.TenderOptionKey
  val tenderOption: UpdatedTenderOption
}
