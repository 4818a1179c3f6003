package com.squareup.transactionhistory.historical

/**
 * A view model for a historical transaction, wrapping its bill history object.
 */
data class HistoricalTransaction(val billHistory: Any) {
}
