package com.squareup.notifications;

import com.squareup.protos.common.Money;

/**
 * The notification that tells the seller a payment was captured automatically, because the buyer
 * flow was left waiting (for a tip or a signature) too long.
 */
public interface AutoCaptureNotifier {
  void show(Money total);
}
