package com.squareup.util

/** The device's NFC adapter as the app reaches it; [RealNfcUtils] is the platform's. */
interface NfcAdapterShim {
  class RealNfcUtils : NfcAdapterShim
}
