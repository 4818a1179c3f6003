package com.squareup.tmn

/** What the caller of the TMN workflows asks them to do with the current input. */
sealed class Action {
  object StartPayment : Action()
  object NoOp : Action()
  object CancelPayment : Action()
  object CancelPaymentRequest : Action()
}
