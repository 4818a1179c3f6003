/*
 * Builds a separate Squarewave library for each card reader connection: each createSquarewave call
 * pairs a new SquarewaveLibraryModule, holding that reader's messenger, connection id and reader
 * type provider, with the injected parent component, then returns the resulting component's
 * SquarewaveLibrary.
 */
package com.squareup.squarewave.library

import com.squareup.cardreader.CardreaderConnectionId
import com.squareup.cardreader.SingleCardreaderMessenger
import com.squareup.dagger.Components
import com.squareup.wavpool.swipe.ReaderTypeProvider
import javax.inject.Inject

class RealSquarewaveLibraryFactory @Inject constructor(
  private val parentComponent: SquarewaveLibraryComponent.ParentComponent
) : SquarewaveLibraryFactory {
  override fun createSquarewave(
    messenger: SingleCardreaderMessenger,
    cardreaderConnectionId: CardreaderConnectionId,
    readerTypeProvider: ReaderTypeProvider
  ): SquarewaveLibrary {
    return Components.createComponent(
        SquarewaveLibraryComponent::class.java, listOf(
        SquarewaveLibraryModule(messenger, cardreaderConnectionId, readerTypeProvider),
        parentComponent
    )).squarewave()
  }
}
