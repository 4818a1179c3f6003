/*
 * The miryo flow can end in one of these results: two carry the reader's TMN display event, split
 * by whether money moved, and three carry no data.
 */
package com.squareup.checkoutflow.emoney.miryo

import com.squareup.dipper.events.TmnEvent

sealed class EmoneyMiryoOutput {
  data class NoMoneyMoved(val tmnEvent: TmnEvent.OnTmnDisplayRequestEvent) : EmoneyMiryoOutput()
  data class MoneyMoved(val tmnEvent: TmnEvent.OnTmnDisplayRequestEvent) : EmoneyMiryoOutput()
  object Cancel : EmoneyMiryoOutput()
  object StartMiryoOnReader : EmoneyMiryoOutput()
  object Restart : EmoneyMiryoOutput()
}
