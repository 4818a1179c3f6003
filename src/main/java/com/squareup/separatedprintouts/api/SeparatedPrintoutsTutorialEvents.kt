package com.squareup.separatedprintouts.api

/**
 * These strings are the recorded event keys, so editing the text changes which key each tutorial
 * logs.
 */
object SeparatedPrintoutsTutorialEvents {

  /**
   * An event key indicating a tutorial was shown for the print receipt state
   */
  const val PRINTOUTS_PRINT_RECEIPT = "T2 Shown Individual Print Receipt"

  /**
   * An event key indicating a tutorial was shown for the hand terminal to merchant state
   */
  const val PRINTOUTS_HAND_TO_MERCHANT = "T2 Shown Hand Terminal to Merchant"
}
