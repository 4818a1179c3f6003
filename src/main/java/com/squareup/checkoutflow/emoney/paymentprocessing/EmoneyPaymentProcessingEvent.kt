/*
 * Lists the six events of e-money payment processing; ErrorEvent is the only one that carries
 * data, a ready-made error title.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

internal sealed class EmoneyPaymentProcessingEvent {
  object CancelEvent : EmoneyPaymentProcessingEvent()
  data class ErrorEvent(val errorTitle: String) : EmoneyPaymentProcessingEvent()
  object ReaderReadyEvent : EmoneyPaymentProcessingEvent()
  object CardTappedEvent : EmoneyPaymentProcessingEvent()
  object TmnPaymentCompleteEvent : EmoneyPaymentProcessingEvent()
  object ScreenCompleteEvent : EmoneyPaymentProcessingEvent()
}
