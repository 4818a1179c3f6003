package com.squareup.checkoutflow.selecttender

/** What the buyer chose on the select tender screen. */
sealed class SelectTenderResult {
  object BackSelected : SelectTenderResult()
  object SplitTenderSelected : SelectTenderResult()
}
