package com.squareup.cardreader.ui.api

import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor
import shadow.mortar.MortarScope

/**
 * Processors act as a stack. The default one sits at the bottom, and the last one added handles
 * insert and removal events.
 */
interface EmvDipScreenHandler {
  /**
   * Notify that a card was inserted.
   */
  fun processEmvCardInserted(cardReaderInfo: CardReaderInfo)

  /**
   * Notify that a card was removed.
   */
  fun processEmvCardRemoved(cardReaderInfo: CardReaderInfo)

  /**
   * Add a new [EmvCardInsertRemoveProcessor] . The last processor to have been added will
   * be run on insert and removal events
   *
   * The processors will be removed when the screen's scope is destroyed
   */
  fun registerEmvCardInsertRemoveProcessor(
    scope: MortarScope,
    emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor
  )

  /**
   * Register the primary/base [EmvCardInsertRemoveProcessor]. All subsequently registered
   * processors are added on top of this one.
   *
   * The processor will be removed when the screen's scope is destroyed
   */
  fun registerDefaultEmvCardInsertRemoveProcessor(scope: MortarScope)

  /**
   * Processors added through addEmvCardInsertRemoveProcessor are not tied to a scope, so they stay
   * in place until removed here.
   */
  fun removeEmvCardInsertRemoveProcessor(
    emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor
  ): Boolean

  /**
   * Add a new [EmvCardInsertRemoveProcessor]. The last processor to have been added will
   * be run on insert and removal events
   */
  fun addEmvCardInsertRemoveProcessor(
    emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor
  )

  /**
   * Whether EMV dips should be temporarily disabled.
   *
   * If an insert or removal event is sent from the card reader while this is true,
   * the event will be ignored.
   */
  fun shouldDisableEmvDips(): Boolean
}
