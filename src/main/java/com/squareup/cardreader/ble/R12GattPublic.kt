/*
 * Exposes GATT constants; initialization throws if R12Gatt.UUID_LCR_SERVICE is null.
 */
package com.squareup.cardreader.ble

import java.util.UUID

class R12GattPublic {
  companion object {
    const val R12_AVAILABLE_TO_BOND_OFFSET = 0
    const val SQUARE_BLE_KEY = 33406
    val UUID_LCR_SERVICE: UUID = R12Gatt.UUID_LCR_SERVICE!!
  }
}
