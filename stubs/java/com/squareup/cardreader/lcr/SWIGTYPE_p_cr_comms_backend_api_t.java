// Stands in for the card reader native library's opaque pointer to a comms backend's api (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the Bluetooth backend it belongs to.
package com.squareup.cardreader.lcr;

public final class SWIGTYPE_p_cr_comms_backend_api_t {
  final SWIGTYPE_p_cr_comms_backend_ble_t ble;

  SWIGTYPE_p_cr_comms_backend_api_t(SWIGTYPE_p_cr_comms_backend_ble_t ble) {
    this.ble = ble;
  }
}
