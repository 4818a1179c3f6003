/*
 * Reports each available cash drawer as a ConnectedPeripheralData entry.
 */
package com.squareup.connectedperipherals

import com.squareup.cashdrawer.CashDrawerTracker
import javax.inject.Inject

class ConnectedCashDrawersLoggingProvider @Inject constructor(
  val cashDrawerTracker: CashDrawerTracker
) : ConnectedPeripheralsLoggingProvider {

  override fun getConnectedPeripherals(): List<ConnectedPeripheralData> {
    return cashDrawerTracker.availableCashDrawers.map {
      // Every drawer is reported as USB, with its name as the model and no unique id or
      // manufacturer.
      ConnectedPeripheralData(
          deviceType = DeviceType.CashDrawer.name,
          model = it.name,
          connectionType = ConnectedPeripheralType.USB
      )
    }
  }
}
