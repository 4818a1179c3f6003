package com.squareup.checkoutflow.emoney.checkbalance

import com.squareup.checkoutflow.emoney.EmoneyErrorMessage
import com.squareup.dipper.events.TmnEvent
import com.squareup.protos.common.Money

/**
 * Sealed, so an exhaustive when over these states must handle every case. Matching CheckingBalance
 * alone covers both of its nested substates.
 */
sealed class EmoneyCheckBalanceState {
  /**
   * The card reader is not in a ready state.
   */
  object ReaderNotReady : EmoneyCheckBalanceState()

  /**
   * The card reader connection was lost.
   */
  object ReaderDisconnected : EmoneyCheckBalanceState()

  /**
   * Waiting for a card tap to check the balance.
   */
  object WaitingForTap : EmoneyCheckBalanceState()

  /**
   * The check balance process has started.
   * It could be in an authorizing state, or it may be waiting for a reader response.
   */
  sealed class CheckingBalance : EmoneyCheckBalanceState() {
    /**
     * Balance check has started but is still waiting on authorization or the reader. The display
     * request is nullable, so this state can exist without one.
     */
    data class NoAuthOrReaderResponse(
      val tmnDisplayRequest: TmnEvent.OnTmnDisplayRequestEvent?
    ) : CheckingBalance()

    /**
     * Received a retryable error message.
     */
    data class ReceivedRetryableErrorMessage(val errorMessage: EmoneyErrorMessage) : CheckingBalance()
  }

  /**
   * Waiting for the card to be tapped again, with an optional error message.
   */
  data class WaitingForRetap(val errorMessage: EmoneyErrorMessage? = null) : EmoneyCheckBalanceState()

  /**
   * Check balance succeeded.
   */
  data class CheckBalanceComplete(val balance: Money) : EmoneyCheckBalanceState()

  /**
   * Check balance ended with an error.
   */
  data class CheckBalanceError(val errorMessage: EmoneyErrorMessage) : EmoneyCheckBalanceState()
}
