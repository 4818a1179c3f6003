/*
 * Splits the card reader's single TMN event stream into one typed stream per event kind for the
 * TMN flow. Each property calls tmnEvents() on every read and narrows it with ofType, which drops
 * events of any other class. Subscribers to different properties each get their own chain over
 * tmnEvents(), so two reads of the same property are two separate Observables. Ordering within one
 * kind follows the source stream.
 */
package com.squareup.tmn

import com.squareup.cardreader.CardReaderListeners
import com.squareup.dipper.events.TmnEvent.OnTmnAudioRequestEvent
import com.squareup.dipper.events.TmnEvent.OnTmnAuthRequest
import com.squareup.dipper.events.TmnEvent.OnTmnCompletionEvent
import com.squareup.dipper.events.TmnEvent.OnTmnDataToTmnEvent
import com.squareup.dipper.events.TmnEvent.OnTmnDisplayRequestEvent
import com.squareup.dipper.events.TmnEvent.OnTmnWriteNotify

import io.reactivex.Observable

import javax.inject.Inject

internal class RealTmnObservablesHelper @Inject constructor(
  private val cardReaderListeners: CardReaderListeners
) : TmnObservablesHelper {
  /**
   * Like every getter below, this builds a new chain on each access rather than caching one.
   */
  override val displayRequestObservable: Observable<OnTmnDisplayRequestEvent>
    get() =
      cardReaderListeners.tmnEvents().ofType(OnTmnDisplayRequestEvent::class.java)

  override val tmnAuthRequest: Observable<OnTmnAuthRequest>
    get() = cardReaderListeners.tmnEvents().ofType(OnTmnAuthRequest::class.java)

  override val audioRequestObservable: Observable<OnTmnAudioRequestEvent>
    get() = cardReaderListeners.tmnEvents().ofType(OnTmnAudioRequestEvent::class.java)

  override val onTmnDataToTmnObservable: Observable<OnTmnDataToTmnEvent>
    get() = cardReaderListeners.tmnEvents().ofType(OnTmnDataToTmnEvent::class.java)

  override val onTmnCompletionObservable: Observable<OnTmnCompletionEvent>
    get() = cardReaderListeners.tmnEvents().ofType(OnTmnCompletionEvent::class.java)

  override val onTmnWriteNotifyObservable: Observable<OnTmnWriteNotify>
    get() = cardReaderListeners.tmnEvents().ofType(OnTmnWriteNotify::class.java)
}
