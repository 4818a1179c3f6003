// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the Bluetooth reader's comms backend, which no registry serves. The library cannot be had, so this
// keeps the backend's state in its pointer: what it was set up with, the link values and the bytes
// the reader sent; a backend that is shut down takes no more.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.ble.BleBackend;

public class BleBackendNativePassthrough implements BleBackendNativeInterface {
  @Override public SWIGTYPE_p_cr_comms_backend_ble_t cr_comms_backend_ble_alloc() {
    return new SWIGTYPE_p_cr_comms_backend_ble_t();
  }

  @Override public SWIGTYPE_p_cr_comms_backend_api_t initialize_backend_ble(
      SWIGTYPE_p_cr_comms_backend_ble_t backend, byte[] commsVersion, BleBackend callback) {
    backend.commsVersion = commsVersion;
    backend.callback = callback;
    return new SWIGTYPE_p_cr_comms_backend_api_t(backend);
  }

  @Override public void cr_comms_backend_ble_shutdown(SWIGTYPE_p_cr_comms_backend_ble_t backend) {
    backend.shutdown = true;
  }

  @Override public void cr_comms_backend_ble_free(SWIGTYPE_p_cr_comms_backend_ble_t backend) {
    backend.freed = true;
  }

  @Override public void ble_received_data_from_characteristic_data(
      SWIGTYPE_p_cr_comms_backend_ble_t backend, byte[] data) {
    if (!backend.shutdown) backend.received.write(data, 0, data.length);
  }

  @Override public void ble_received_data_from_characteristic_ack_vector(
      SWIGTYPE_p_cr_comms_backend_ble_t backend, int ackVector) {
    if (!backend.shutdown) backend.ackVector = ackVector;
  }

  @Override public void ble_received_data_from_characteristic_mtu(
      SWIGTYPE_p_cr_comms_backend_ble_t backend, int mtu) {
    if (!backend.shutdown) backend.mtu = mtu;
  }
}
