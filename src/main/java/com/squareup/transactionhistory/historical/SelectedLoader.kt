package com.squareup.transactionhistory.historical

/**
 * The transactions loader that is currently selected.
 */
enum class SelectedLoader {
  /**
   * The only two loaders; a `when` over this enum must handle both.
   */
  ALL_HISTORY,
  SEARCH_RESULTS
}
