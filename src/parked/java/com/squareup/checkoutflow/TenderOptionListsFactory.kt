package com.squareup.checkoutflow

import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists

/**
 * Provides one TenderOptionLists value through a property.
 */
interface TenderOptionListsFactory {
  val tenderOptionLists: TenderOptionLists
}
