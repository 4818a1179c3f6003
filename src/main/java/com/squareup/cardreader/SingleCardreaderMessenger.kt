/*
 * Messaging contract for one card reader: send takes inputs, and getResponses streams outputs.
 */
package com.squareup.cardreader

import io.reactivex.Observable

interface SingleCardreaderMessenger {
  fun connectionId(): CardreaderConnectionId

  fun send(message: ReaderMessage.ReaderInput)
  fun getResponses(): Observable<ReaderMessage.ReaderOutput>
}
