package com.squareup.cardreader.ble

/** The steps of an R12's BLE connection, as logged. */
enum class R12State {
  CREATED,
  WAITING_FOR_CONNECTION_TO_READER,
  READY,
  WAITING_FOR_DISCONNECTION,
  DISCONNECTED
}
