package com.squareup.ms

import com.squareup.protos.logging.events.minesweeper.AndroidMinesweeperError

/**
 * The device-integrity checker. It exchanges frames with the server through its [DataListener]
 * and reports what it does to its [MinesweeperLogger].
 */
interface Minesweeper {
  val isInitialized: Boolean

  fun onResume()

  fun onPause()

  /** Hands the checker a frame the server sent back. */
  fun passDataToMinesweeper(flipperResponse: ByteArray)

  fun addStatusListener(listener: NativeAppFunctionStatusListener)

  fun removeStatusListener(listener: NativeAppFunctionStatusListener)

  /** Asks the checker to renew its ticket with the server. */
  fun updateTicketAsync()

  /** Carries the checker's frames to the server. */
  interface DataListener {
    fun passDataToServer(data: ByteArray, minesweeper: Minesweeper)
  }

  interface MinesweeperLogger {
    fun logMinesweeperEvent(msg: String)

    fun onMinesweeperFailureToInitialize(
      type: AndroidMinesweeperError.ErrorType,
      throwable: Throwable
    )
  }
}
