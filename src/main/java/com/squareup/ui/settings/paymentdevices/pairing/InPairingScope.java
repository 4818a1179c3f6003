package com.squareup.ui.settings.paymentdevices.pairing;

import com.squareup.ui.main.RegisterTreeKey;

/** Base of the pairing screens that live inside {@link PairingScope}. */
public abstract class InPairingScope extends RegisterTreeKey {
  @Override public Object getParentKey() {
    return PairingScope.INSTANCE;
  }
}
