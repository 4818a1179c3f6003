/*
 * Compile-time string constants, each a fixed label stating that one buyer-flow screen was shown.
 */
package com.squareup.ui.buyer

const val AUTH_SPINNER_SCREEN_SHOWN = "Shown AuthSpinnerScreen"
const val SIGN_SCREEN_SHOWN = "Shown SignScreen"
const val RECEIPT_SCREEN_LEGACY_SHOWN_RECEIPT = "Shown ReceiptScreenLegacy"
const val RECEIPT_SCREEN_LEGACY_SHOWN_ALL_DONE = "Shown Receipt -- All Done"
