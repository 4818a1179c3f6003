/*
 * Creates a SquarewaveLibrary for one card reader from its messenger, connection id and reader
 * type provider; RealSquarewaveLibraryFactory implements it.
 */
package com.squareup.squarewave.library

import com.squareup.cardreader.CardreaderConnectionId
import com.squareup.cardreader.SingleCardreaderMessenger
import com.squareup.wavpool.swipe.ReaderTypeProvider

interface SquarewaveLibraryFactory {
  fun createSquarewave(
    messenger: SingleCardreaderMessenger,
    cardreaderConnectionId: CardreaderConnectionId,
    readerTypeProvider: ReaderTypeProvider
  ): SquarewaveLibrary
}
