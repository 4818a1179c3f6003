package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest

/**
 * A stateless singleton, so one instance can be shared everywhere.
 */
internal object EmptyReaderRequestHandler : (ReaderIssueScreenRequest) -> Unit {
  override fun invoke(it: ReaderIssueScreenRequest) {
    // Reader issue screen requests are ignored.
  }
}
