/*
 * Uses a list of processors as a stack: addEmvCardInsertRemoveProcessor pushes on top, the default
 * processor goes in at the bottom, and each insert or removal reaches only the last one.
 * Registrations tied to a mortar scope are removed when that scope exits, by the processor's last
 * position, so the same processor may be registered more than once. An empty list means dips are
 * ignored.
 */
package com.squareup.cardreader.dipper

import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.ui.api.EmvDipScreenHandler
import com.squareup.dagger.SingleInMainActivity
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import javax.inject.Inject

/**
 * A stack of chip card insert and removal processors, the screens' own on top of the default
 * one; the top one handles each event. While no screen has registered one, dips are ignored.
 */
@SingleInMainActivity
class RealEmvDipScreenHandler @Inject constructor(
  private val defaultProcessor: DefaultEmvCardInsertRemoveProcessor
) : EmvDipScreenHandler {
  private val processors = mutableListOf<EmvCardInsertRemoveProcessor>()

  override fun processEmvCardInserted(cardReaderInfo: CardReaderInfo) {
    if (shouldDisableEmvDips()) return
    // last() would throw on an empty list; the check above rules that out.
    processors.last().processEmvCardInserted(cardReaderInfo)
  }

  override fun processEmvCardRemoved(cardReaderInfo: CardReaderInfo) {
    if (shouldDisableEmvDips()) return
    processors.last().processEmvCardRemoved(cardReaderInfo)
  }

  override fun registerEmvCardInsertRemoveProcessor(
    scope: MortarScope,
    emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor
  ) {
    addEmvCardInsertRemoveProcessor(emvCardInsertRemoveProcessor)
    removeOnExit(scope, emvCardInsertRemoveProcessor)
  }

  override fun registerDefaultEmvCardInsertRemoveProcessor(scope: MortarScope) {
    // Index 0 puts the default under any screen processors already pushed, so it only handles
    // events when no other processor is present.
    processors.add(0, defaultProcessor)
    removeOnExit(scope, defaultProcessor)
  }

  /** Removes the topmost registration of [emvCardInsertRemoveProcessor]. */
  override fun removeEmvCardInsertRemoveProcessor(
    emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor
  ): Boolean {
    // lastIndexOf removes the topmost copy: with [default, A, A], removing A leaves [default, A].
    val index = processors.lastIndexOf(emvCardInsertRemoveProcessor)
    if (index < 0) return false
    processors.removeAt(index)
    return true
  }

  override fun addEmvCardInsertRemoveProcessor(
    emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor
  ) {
    processors.add(emvCardInsertRemoveProcessor)
  }

  override fun shouldDisableEmvDips(): Boolean = processors.isEmpty()

  private fun removeOnExit(scope: MortarScope, processor: EmvCardInsertRemoveProcessor) {
    scope.register(object : Scoped {
      override fun onEnterScope(scope: MortarScope) = Unit
      override fun onExitScope() {
        removeEmvCardInsertRemoveProcessor(processor)
      }
    })
  }
}
