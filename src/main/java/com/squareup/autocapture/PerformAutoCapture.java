package com.squareup.autocapture;

/** Posted on the bad bus when the payment in the cart is due to be captured automatically. */
public final class PerformAutoCapture {
}
