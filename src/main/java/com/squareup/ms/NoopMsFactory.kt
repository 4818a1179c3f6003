package com.squareup.ms

/** A [MsFactory] that does not initialize Minesweeper. */
public object NoopMsFactory : MsFactory {

  /**
   * Reports true even though initialize does nothing, unlike NoopMinesweeper.isInitialized.
   */
  override fun isInitialized(): Boolean = true
  override fun getMinesweeper(): Minesweeper = NoopMinesweeper

  override fun initialize() { }
}
