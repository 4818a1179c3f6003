package com.squareup.ui.buyer.receipt

/** The state of [RealBillReceiptWorkflow]: it holds no data, everything comes from its props. */
object BillReceiptState
