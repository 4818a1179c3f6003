package com.squareup.pushmessages

import io.reactivex.Observable

/**
 * Typed source of push events; each subscriber picks one PushMessage subtype.
 */
interface PushMessageDelegate {
  /**
   * Observe a logical push event of a certain type.
   * @param clazz The class of the push event to be observed.
   */
  fun <T : PushMessage> observe(clazz: Class<T>): Observable<T>
}
