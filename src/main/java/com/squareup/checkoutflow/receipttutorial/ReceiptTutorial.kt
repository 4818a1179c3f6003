package com.squareup.checkoutflow.receipttutorial

/** The tutorial's side of the receipt screens: told when the buyer is thanked. */
interface ReceiptTutorial {
  fun onShowingThanks()
}
