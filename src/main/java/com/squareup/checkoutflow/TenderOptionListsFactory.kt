/*
 * Declares a single-method source of a TenderOptionLists value.
 */
package com.squareup.checkoutflow

import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists

/**
 * Provides one TenderOptionLists value.
 */
interface TenderOptionListsFactory {
  fun getTenderOptionLists(): TenderOptionLists
}
