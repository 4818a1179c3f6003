package com.squareup.log

import com.squareup.log.fastcheckout.CheckoutInformationEvent

interface CheckoutInformationEventLogger {
  /**
   * This function should be called to instruct CheckoutInformationEventLogger that
   * checkout started or resumed.
   *
   * Does nothing if checkout has already been started,
   * i.e. checkout wasn't cancelled or finished since startCheckoutIfHasNot()
   * was called last time.
   */
  fun startCheckoutIfHasNot()

  /**
   * Logs that a checkout screen is shown.
   */
  fun showScreen()

  /**
   * Takes no arguments, so a tap carries no screen or target detail.
   */
  fun tap()

  /**
   * Changes the finish-time to current instant time.
   */
  fun updateTentativeEndTime()

  /**
   * The checkout is completed, and logged.
   *
   * @param tenderType of the completed checkout's result.
   */
  fun finishCheckout(
    tenderType: CheckoutInformationEvent.TenderType,
    billServerId: String?,
    forceUpdateEndTime: Boolean
  )

  /**
   * User cancelled checkout.
   */
  fun cancelCheckout()

  /**
   * For any payment tender
   * @param transactionAmount the money amount requiring the payment with the given tender
   */
  fun userProvideEmail(
    transactionAmount: Long,
    billServerId: String?
  )

  /**
   * Unlike userProvideEmail, this carries no amount or bill id.
   */
  fun setEmailOnFile(emailOnFile: Boolean)
}
