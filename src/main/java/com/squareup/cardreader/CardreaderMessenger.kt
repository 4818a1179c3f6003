/*
 * A message channel for card readers where inputs go in through send and all readers' outputs
 * share one stream tagged by reader id.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput
import com.squareup.cardreader.ReaderMessage.ReaderOutput
import io.reactivex.Observable

interface CardreaderMessenger {
  val responses: Observable<ReaderPayload<ReaderOutput>>

  fun send(payload: ReaderPayload<ReaderInput>)

  fun asSingleCardreaderMessenger(connectionId: CardreaderConnectionId): SingleCardreaderMessenger

  /**
   * Keeps only payloads whose readerId equals the given id and unwraps each one to its bare
   * message.
   */
  fun responses(cardreaderId: CardreaderConnectionId): Observable<ReaderOutput> =
      responses
          .filter { it.readerId == cardreaderId }
          .map { it.message }
}
