// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the Bluetooth reader's comms backend, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (BleBackendNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.ble.BleBackend;

public final class BleBackendNative {
  private static final BleBackendNativePassthrough PASSTHROUGH = new BleBackendNativePassthrough();

  private BleBackendNative() {
  }

  public static SWIGTYPE_p_cr_comms_backend_ble_t cr_comms_backend_ble_alloc() {
    return PASSTHROUGH.cr_comms_backend_ble_alloc();
  }

  public static SWIGTYPE_p_cr_comms_backend_api_t initialize_backend_ble(SWIGTYPE_p_cr_comms_backend_ble_t backend, byte[] commsVersion, BleBackend callback) {
    return PASSTHROUGH.initialize_backend_ble(backend, commsVersion, callback);
  }

  public static void cr_comms_backend_ble_shutdown(SWIGTYPE_p_cr_comms_backend_ble_t backend) {
    PASSTHROUGH.cr_comms_backend_ble_shutdown(backend);
  }

  public static void cr_comms_backend_ble_free(SWIGTYPE_p_cr_comms_backend_ble_t backend) {
    PASSTHROUGH.cr_comms_backend_ble_free(backend);
  }

  public static void ble_received_data_from_characteristic_data(SWIGTYPE_p_cr_comms_backend_ble_t backend, byte[] data) {
    PASSTHROUGH.ble_received_data_from_characteristic_data(backend, data);
  }

  public static void ble_received_data_from_characteristic_ack_vector(SWIGTYPE_p_cr_comms_backend_ble_t backend, int ackVector) {
    PASSTHROUGH.ble_received_data_from_characteristic_ack_vector(backend, ackVector);
  }

  public static void ble_received_data_from_characteristic_mtu(SWIGTYPE_p_cr_comms_backend_ble_t backend, int mtu) {
    PASSTHROUGH.ble_received_data_from_characteristic_mtu(backend, mtu);
  }
}
