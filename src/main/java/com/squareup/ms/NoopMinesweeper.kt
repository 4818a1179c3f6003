/*
 * Implements Minesweeper with no behavior: it reports itself uninitialized, and every lifecycle,
 * data, listener and ticket call returns without doing anything.
 */
package com.squareup.ms

public object NoopMinesweeper : Minesweeper {
  override val isInitialized: Boolean
    get() = false

  override fun onResume() { }

  override fun onPause() { }

  override fun passDataToMinesweeper(flipperResponse: ByteArray) { }

  override fun addStatusListener(listener: NativeAppFunctionStatusListener) { }

  override fun removeStatusListener(listener: NativeAppFunctionStatusListener) { }

  override fun updateTicketAsync() { }
}
