package com.squareup.ui;

import shadow.mortar.MortarScope;

/** The registrations {@link NfcProcessor} takes, for code that only needs to register. */
public interface NfcProcessorInterface {
  void registerNfcAuthDelegate(MortarScope scope, NfcProcessor.NfcAuthDelegate delegate);

  void registerNfcListener(MortarScope scope, NfcProcessor.NfcListenerOverrider overrider);
}
