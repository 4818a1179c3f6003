/*
 * Exposes whether Bluetooth is enabled as an observable of booleans.
 */
package com.squareup.blescan

import io.reactivex.Observable

interface BluetoothStatusStream {
  fun isEnabled(): Observable<Boolean>
}
