package com.squareup.cardreader

/** What a transit money (TMN) interaction asks the reader for. The card reader library's values, as the app names them. */
enum class TmnRequestType {
  TMN_REQUEST_TRANSACTION,
  TMN_REQUEST_CHECK_BALANCE,
  TMN_REQUEST_CANCELLATION,
  TMN_REQUEST_CHECK_HISTORY,
  TMN_REQUEST_ONLINE_TEST,
  TMN_REQUEST_CHECK_RESULT,
  TMN_REQUEST_VOID_UNKNOWN
}
