/*
 * Publishes connection state, data, MTU, logging state, device info, RSSI and connection interval
 * as observable streams, one BehaviorRelay each. Each publish method is the write side of its
 * stream. Most of them post to mainThread, so subscribers receive those values on the main thread
 * whatever thread the caller is on.
 */
package com.squareup.cardreader.ble

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.thread.executor.MainThread
import io.reactivex.Observable
import shadow.timber.log.Timber

class RealConnectionEvents(val mainThread: MainThread): ConnectionEvents {

  private val connectionStateRelay: BehaviorRelay<ConnectionState> = BehaviorRelay.create()
  private val dataRelay: BehaviorRelay<ByteArray> = BehaviorRelay.create()
  private val mtuRelay: BehaviorRelay<Int> = BehaviorRelay.create()
  private val loggingStateRelay: BehaviorRelay<R12State> = BehaviorRelay.create()
  /**
   * Set on the caller's thread before the main-thread post, so it can hold the new state before
   * loggingState emits it.
   */
  internal var lastLoggingState: R12State? = null
  private val deviceInfoRelay: BehaviorRelay<DeviceInfo> = BehaviorRelay.create()
  private val rssiRelay: BehaviorRelay<Int> = BehaviorRelay.create()
  private val connectionIntervalRelay: BehaviorRelay<Int> = BehaviorRelay.create()

  /**
   * Upcasting hides accept(), so subscribers can only observe, and each BehaviorRelay replays its
   * latest value to new subscribers.
   */
  override val connectionState = connectionStateRelay as Observable<ConnectionState>

  override val data = dataRelay as Observable<ByteArray>

  override val mtu = mtuRelay as Observable<Int>

  override val loggingState = loggingStateRelay as Observable<R12State>

  override val deviceInfo = deviceInfoRelay as Observable<DeviceInfo>

  override val rssi = rssiRelay as Observable<Int>

  override val connectionInterval = connectionIntervalRelay as Observable<Int>

  internal fun publishState(state: ConnectionState) {
    mainThread.execute {
      connectionStateRelay.accept(state)
    }
  }

  /**
   * Accepts on the calling thread without posting to mainThread, so data subscribers run on
   * whatever thread calls this.
   */
  internal fun publishData(data: ByteArray) {
    dataRelay.accept(data)
  }

  internal fun publishMtu(mtu: Int) {
    mainThread.execute {
      mtuRelay.accept(mtu)
    }
  }

  internal fun publishLoggingState(state: R12State) {
    Timber.d("state: $state")
    lastLoggingState = state
    mainThread.execute {
      loggingStateRelay.accept(state)
    }
  }

  internal fun publishDeviceInfo(info: DeviceInfo) {
    mainThread.execute {
      deviceInfoRelay.accept(info)
    }
  }

  internal fun publishRssi(rssi: Int) {
    mainThread.execute {
      rssiRelay.accept(rssi)
    }
  }

  internal fun publishConnectionInterval(connectionInterval: Int) {
    mainThread.execute {
      connectionIntervalRelay.accept(connectionInterval)
    }
  }
}
