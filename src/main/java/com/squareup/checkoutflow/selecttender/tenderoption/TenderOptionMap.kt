/*
 * Resolves a tender option key to its matching UpdatedTenderOption.
 */
package com.squareup.checkoutflow.selecttender.tenderoption

interface TenderOptionMap {
  fun getTenderOption(tenderOptionKey: TenderOption.TenderOptionKey): UpdatedTenderOption
}
