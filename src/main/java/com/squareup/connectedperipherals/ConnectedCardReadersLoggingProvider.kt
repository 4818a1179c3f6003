/*
 * Reports each card reader known to the hub as a ConnectedPeripheralData entry, keyed by its
 * hardware serial number.
 */
package com.squareup.connectedperipherals

import com.squareup.cardreader.CardReaderHub
import javax.inject.Inject

class ConnectedCardReadersLoggingProvider @Inject constructor(
  val cardReaderHub: CardReaderHub
) : ConnectedPeripheralsLoggingProvider {

  override fun getConnectedPeripherals(): List<ConnectedPeripheralData> {
    return cardReaderHub.cardReaders.map {
      val cardReaderInfo = it.cardReaderInfo
      // Connection type and manufacturer are always left null. The model is null whenever
      // lcrReaderType is null.
      ConnectedPeripheralData(
          uniqueId = cardReaderInfo.hardwareSerialNumber,
          deviceType = DeviceType.CardReader.name,
          model = cardReaderInfo.lcrReaderType?.name,
          connectionType = null,
          manufacturer = null
      )
    }
  }
}
