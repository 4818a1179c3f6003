/*
 * Exposes one event stream per TmnEvent subtype used by the Tmn flow. Each property is typed to a
 * single event class, so consumers subscribe without filtering or casting.
 */
package com.squareup.tmn

import com.squareup.dipper.events.TmnEvent
import io.reactivex.Observable

/**
 * Collection of shared [Observable]s of [TmnEvent]s for the Tmn flow.
 */
interface TmnObservablesHelper {
  val onTmnDataToTmnObservable: Observable<TmnEvent.OnTmnDataToTmnEvent>
  val tmnAuthRequest: Observable<TmnEvent.OnTmnAuthRequest>
  val onTmnWriteNotifyObservable: Observable<TmnEvent.OnTmnWriteNotify>
  val audioRequestObservable: Observable<TmnEvent.OnTmnAudioRequestEvent>
  val displayRequestObservable: Observable<TmnEvent.OnTmnDisplayRequestEvent>
  val onTmnCompletionObservable: Observable<TmnEvent.OnTmnCompletionEvent>
}
