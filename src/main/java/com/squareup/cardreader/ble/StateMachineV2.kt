/*
 * Public contract for a BLE reader connection: commands go in, ConnectionEvents come out, and
 * reads return Singles.
 */
package com.squareup.cardreader.ble

import io.reactivex.Single

interface StateMachineV2 {
  val events: ConnectionEvents
  fun connect()
  fun disconnect()
  fun writeData(data: ByteArray)
  fun readAckVector(): Single<Int>
  fun readMtu(): Single<Int>
  fun forgetBond()
}
