package com.squareup.usb;

/** Looks for attached USB devices while the main activity is in front. */
public interface UsbDiscoverer {
  void start();

  /** Stops looking after a short delay, so a quick pause and resume keeps discovery going. */
  void stopDelayed();
}
