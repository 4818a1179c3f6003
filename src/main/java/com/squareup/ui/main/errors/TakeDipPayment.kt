package com.squareup.ui.main.errors

import com.squareup.cardreader.CardReaderInfo

/**
 * Payment event for taking a dip payment on the given reader.
 */
data class TakeDipPayment(val cardReaderInfo: CardReaderInfo) : PaymentEvent()
