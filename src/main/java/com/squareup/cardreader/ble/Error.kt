package com.squareup.cardreader.ble

/** What went wrong while setting up a reader's BLE connection (carried by [ConnectionError]). */
enum class Error {
  SERVICE_VERSION_INCOMPATIBLE,
  INVALID_BOND_STATUS,
  BONDING_FAILED
}
