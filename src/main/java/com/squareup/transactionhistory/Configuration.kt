package com.squareup.transactionhistory

import com.squareup.protos.transactionsfe.SearchInstrument
import com.squareup.util.Preconditions

/**
 * Container for additional configuration for the loader, beyond just "get the next page".
 */
data class Configuration(
  val timeInterval: TimeInterval? = null,
  val queryString: String? = null,
  val searchInstrument: SearchInstrument? = null
) {
  init {
    // A search instrument, when given, must be fully specified.
    searchInstrument?.let {
      // Throws while the Configuration is being built, so a partly set instrument can never be
      // stored; a null instrument skips this check.
      Preconditions.checkState(
          searchInstrument.payment_instrument != null &&
              searchInstrument.entry_method != null,
          "If set, search instrument must have a non-null payment instrument " +
              "and entry method."
      )
    }
  }
}
