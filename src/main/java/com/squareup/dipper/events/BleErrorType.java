package com.squareup.dipper.events;

/** Why a BLE connection to a reader failed. */
public enum BleErrorType {
  OLD_SERVICE_CACHED,
  SERVICE_VERSION_INCOMPATIBLE,
  TIMEOUT,
  TOO_MANY_RECONNECT_ATTEMPTS,
  UNABLE_TO_CREATE_BOND,
  UNKNOWN_ERROR_TYPE
}
