/*
 * Turns a PaymentInputHandler's payment events and NFC reader callbacks into one Observable of
 * PaymentInputHandlerOutput. On each subscription it first subscribes to the handler's events and
 * then initializes the handler, with or without the NFC field. When the subscriber is disposed,
 * the handler is torn down. A flag updated by every event decides whether that teardown also
 * cancels the payment.
 */
package com.squareup.tenderpayment

import com.squareup.cardreader.CardReaderId
import com.squareup.ui.NfcProcessor
import com.squareup.ui.main.errors.PaymentInputHandler
import com.squareup.ui.main.errors.TakeDipPayment
import com.squareup.ui.main.errors.TakeTapPayment
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.SerialDisposable

fun PaymentInputHandler.awaitPaymentEvent(
  shouldEnableNfcField: Boolean
): Observable<PaymentInputHandlerOutput> {
  return Observable.create { emitter: ObservableEmitter<PaymentInputHandlerOutput> ->
    val disposables = SerialDisposable()
    // Starts true, so disposing before any event arrives cancels the payment as well as destroying
    // the handler.
    var shouldCancelPaymentOnCancelled = true
    // Teardown order: cancel-and-destroy or plain destroy, based on the most recent event, then
    // drop the events subscription.
    emitter.setCancellable {
      if (shouldCancelPaymentOnCancelled) {
        this.cancelPaymentAndDestroy()
      } else {
        this.destroy()
      }

      disposables.dispose()
    }

    disposables.set(
      this.events.subscribe { paymentEvent ->
        // Once a dip or tap payment is taken, cancelling only destroys the handler
        shouldCancelPaymentOnCancelled =
          paymentEvent !is TakeDipPayment && paymentEvent !is TakeTapPayment

        emitter.onNext(PaymentInputHandlerOutput.PaymentEventReceived(paymentEvent))
      }
    )

    if (shouldEnableNfcField) {
      // All four reader callbacks emit the same NfcStatusChanged output and ignore the reader id,
      // so subscribers only learn that some NFC status changed.
      this.initializeWithNfcFieldOn(object : NfcProcessor.NfcStatusDisplay {
        override fun contactlessReaderReadyForPayment(cardReaderId: CardReaderId) {
          emitter.onNext(PaymentInputHandlerOutput.NfcStatusChanged)
        }

        override fun contactlessReaderTimedOut(cardReaderId: CardReaderId) {
          emitter.onNext(PaymentInputHandlerOutput.NfcStatusChanged)
        }

        override fun contactlessReaderAdded(cardReaderId: CardReaderId) {
          emitter.onNext(PaymentInputHandlerOutput.NfcStatusChanged)
        }

        override fun contactlessReaderRemoved(cardReaderId: CardReaderId) {
          emitter.onNext(PaymentInputHandlerOutput.NfcStatusChanged)
        }
      })
    } else {
      this.initializeWithoutNfc()
    }
  }
}
