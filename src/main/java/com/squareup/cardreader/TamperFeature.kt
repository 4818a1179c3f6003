/*
 * Callbacks that deliver a reader's tamper status code and raw tamper data.
 */
package com.squareup.cardreader

interface TamperFeature {
  fun onTamperStatus(tamperStatus: Int)
  fun onTamperData(tamperData: ByteArray)
}
