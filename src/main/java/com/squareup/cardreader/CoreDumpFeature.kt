/*
 * Callbacks that a core dump feature implements to receive trigger, info, data, progress and erase
 * events.
 */
package com.squareup.cardreader

internal interface CoreDumpFeature {
  fun onCoreDumpTriggered(wasTriggered: Boolean)
  fun onCoreDumpInfo(isCoredump: Boolean)
  fun onCoreDumpReceived(keyBytes: ByteArray, dataBytes: ByteArray)
  fun onCoreDumpProgress(bytesReceived: Int, bytesSoFar: Int, bytesTotal: Int)
  fun onCoreDumpErased()
}
