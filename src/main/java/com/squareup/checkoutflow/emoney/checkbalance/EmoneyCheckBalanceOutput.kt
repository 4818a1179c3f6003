package com.squareup.checkoutflow.emoney.checkbalance

sealed class EmoneyCheckBalanceOutput {
  /** The balance was shown and the buyer is done with it. */
  object Complete : EmoneyCheckBalanceOutput()

  object Cancel : EmoneyCheckBalanceOutput()
}
