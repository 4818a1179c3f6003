package com.squareup.cardreader.ble

/**
 * [bondStatus] defaults to null for errors raised before the bond status is read.
 */
data class ConnectionError(
  val connectionEvent: Error,
  val bondStatus: Int? = null
) : Exception()
