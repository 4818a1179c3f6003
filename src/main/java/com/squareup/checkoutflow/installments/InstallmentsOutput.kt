package com.squareup.checkoutflow.installments

import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData

/**
 * Outputs of the installments flow, each leaving it for the parent flow.
 */
sealed class InstallmentsOutput {
  /**
   * Asks the parent flow to enter manual card entry with [screenData].
   */
  data class ManualCardEntry(val screenData: ManualCardEntryScreenData) : InstallmentsOutput()

  /**
   * The installments flow was canceled, as opposed to finished.
   */
  object Canceled : InstallmentsOutput()

  /**
   * The installments flow was finished, as opposed to canceled.
   */
  sealed class Finished : InstallmentsOutput() {
    /**
     * Parents can match on the sealed Finished to cover both results; Canceled is never a
     * Finished.
     */
    object Successful : Finished()
    object Unsuccessful : Finished()
  }
}
