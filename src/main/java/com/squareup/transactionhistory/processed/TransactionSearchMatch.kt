/*
 * Holds one search hit as a matched property, a start index and a length, built only through a
 * factory that fills nulls from EMPTY_SEARCH_MATCH.
 */
package com.squareup.transactionhistory.processed

data class TransactionSearchMatch private constructor(
  private val matchedProperty: String,
  private val searchMatchStartIndex: Int,
  private val searchMatchLength: Int
) {
  companion object {
    /**
     * Each null falls back on its own, so (null, 3, null) yields "", 3, 0.
     */
    fun newTransactionSearchMatch(
      matchedProperty: String?,
      searchMatchStartIndex: Int?,
      searchMatchLength: Int?
    ): TransactionSearchMatch {
      return TransactionSearchMatch(
          matchedProperty
              ?: EMPTY_SEARCH_MATCH.matchedProperty,
          searchMatchStartIndex
              ?: EMPTY_SEARCH_MATCH.searchMatchStartIndex,
          searchMatchLength
              ?: EMPTY_SEARCH_MATCH.searchMatchLength)
    }
  }

}
