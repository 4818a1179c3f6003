package com.squareup.cardreader

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.cardreader.protos.ReaderProtos
import com.squareup.cardreader.protos.ReaderProtos.CardReader.Reset
import com.squareup.util.allMethodsThrowUnsupportedOperation
import com.squareup.util.toV1Observable
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import shadow.timber.log.Timber

/**
 * Represents the view of one remote card reader via bran for use in the POS client.
 *
 * Only [reset] is implemented; all other [CardReader] methods throw
 * [UnsupportedOperationException].
 */
open class BranRemoteCardReader(
  // Most functions shouldn't be called if bus is not configured.
  private val bus: RemoteCardReaderBus?,
  override val cardReaderInfo: CardReaderInfo,
  override val id: CardReaderId
) : CardReader by allMethodsThrowUnsupportedOperation(CardReader::class.java, null) {
  /**
   * Seeded with false, so the relay always holds a value and the non-null assertion in isConnected
   * cannot throw.
   */
  private val connected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

  open fun isConnected(): Boolean = connected.value!!

  /** Adjusts connectivity status. Idempotent, this can be called multiple times safely. */
  open fun setConnected(connected: Boolean) {
    this.connected.accept(connected)
  }
  override fun reset() {
    sendMessageToRemoteReader(
        ReaderProtos.SendMessageToReader.Builder().reset(Reset()).build())
  }

  /**
   * With ERROR, a subscriber that falls behind receives an error instead of buffered or dropped
   * updates.
   */
  fun onConnectionStatusChangedRx1(): rx.Observable<Boolean> =
    onConnectionStatusChanged().toV1Observable(BackpressureStrategy.ERROR)

  private fun onConnectionStatusChanged(): Observable<Boolean> {
    // hide() stops subscribers from casting back to the relay and pushing values. New subscribers
    // first get the current state. Repeated equal values from setConnected are not re-emitted.
    return connected.hide().distinctUntilChanged();
  }

  private fun sendMessageToRemoteReader(message: ReaderProtos.SendMessageToReader) {
    // Throws IllegalStateException when the bus is null, and lets the next lines use bus as
    // non-null.
    check(bus != null) { "Should not call sendMessageToRemoteReader if the bus is not configured." }
    Timber.d("Send message to reader: %s", message)
    bus.sendMessageToReader(message)
  }
}
