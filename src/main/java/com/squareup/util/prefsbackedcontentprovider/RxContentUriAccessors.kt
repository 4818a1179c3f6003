/*
 * Builds a reactive accessor for one contract item's content URI, after checking that the item is
 * in the contract.
 */
package com.squareup.util.prefsbackedcontentprovider

import android.content.Context
import com.squareup.util.AccessorBoolStrategy
import com.squareup.util.AccessorStrategy
import com.squareup.util.RxContentUriSingleItemAccessor
import com.squareup.util.Urls

inline fun <reified T : Any> getRxContentUriSingleItemAccessor(
  context: Context,
  contract: PrefsBackedContentProviderContract,
  contractItem: ContractItem<T>
): RxContentUriSingleItemAccessor<T> {
  check(contract.items.contains(contractItem)) { "contract must contain $contractItem" }
  val uri = Urls.getContentUri(contract.authority, contractItem.path)

  // The strategy is chosen from the reified T, and only Boolean is handled, so any other type,
  // String included, throws at runtime.
  val strategy = when (T::class) {
    Boolean::class -> AccessorBoolStrategy as AccessorStrategy<T>
    else -> throw UnsupportedOperationException("Unsupported type")
  }

  return RxContentUriSingleItemAccessor(context, uri, strategy)
}
