package com.squareup.ui.main.errors

/**
 * A payment input event published by [PaymentInputHandler]: a swipe, dip or tap to take, a
 * rejected card, or a reader issue to report.
 */
sealed class PaymentEvent
