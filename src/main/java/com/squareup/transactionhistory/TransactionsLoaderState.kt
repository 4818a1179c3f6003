package com.squareup.transactionhistory

/**
 * State of a [TransactionsLoader]: not started, the first request in flight, or loaded.
 */
enum class TransactionsLoaderState {
  START,
  LOADING_INITIAL_REQUEST,
  LOADED
}
