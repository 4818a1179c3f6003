package com.squareup.tenderpayment.sellercashreceived

/** The output of the seller's cash-received screen: the seller went on (or its timer did). */
object SellerCashReceivedDone
