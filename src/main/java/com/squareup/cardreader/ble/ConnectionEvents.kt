package com.squareup.cardreader.ble

import io.reactivex.Observable

/** What a V2 connection reports: its state, incoming data and the reader's link values. */
interface ConnectionEvents {
  val connectionState: Observable<ConnectionState>
  val data: Observable<ByteArray>
  val mtu: Observable<Int>
  val loggingState: Observable<R12State>
  val deviceInfo: Observable<DeviceInfo>
  val rssi: Observable<Int>
  val connectionInterval: Observable<Int>
}
