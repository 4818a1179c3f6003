// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the Bluetooth reader's comms backend, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.ble.BleBackend;

public interface BleBackendNativeInterface {
  SWIGTYPE_p_cr_comms_backend_ble_t cr_comms_backend_ble_alloc();

  SWIGTYPE_p_cr_comms_backend_api_t initialize_backend_ble(SWIGTYPE_p_cr_comms_backend_ble_t backend,
      byte[] commsVersion, BleBackend callback);

  void cr_comms_backend_ble_shutdown(SWIGTYPE_p_cr_comms_backend_ble_t backend);

  void cr_comms_backend_ble_free(SWIGTYPE_p_cr_comms_backend_ble_t backend);

  void ble_received_data_from_characteristic_data(SWIGTYPE_p_cr_comms_backend_ble_t backend,
      byte[] data);

  void ble_received_data_from_characteristic_ack_vector(SWIGTYPE_p_cr_comms_backend_ble_t backend,
      int ackVector);

  void ble_received_data_from_characteristic_mtu(SWIGTYPE_p_cr_comms_backend_ble_t backend, int mtu);
}
