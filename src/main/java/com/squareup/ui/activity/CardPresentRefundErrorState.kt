package com.squareup.ui.activity

/** Whether a card present refund failed, and if so whether it may be tried again. */
enum class CardPresentRefundErrorState {
  NONE,
  RETRY,
  FATAL
}
