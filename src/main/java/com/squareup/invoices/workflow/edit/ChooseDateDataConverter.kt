/*
 * Converts in both directions between ChooseDateInfo and CustomDateInfo.
 */
package com.squareup.invoices.workflow.edit

internal interface ChooseDateDataConverter {
  fun toCustomDateInfo(chooseDateInfo: ChooseDateInfo): CustomDateInfo
  fun toChooseDateInfo(customDateInfo: CustomDateInfo): ChooseDateInfo
}
