/*
 * Contract for any source that can list its connected peripherals for logging.
 */
package com.squareup.connectedperipherals

interface ConnectedPeripheralsLoggingProvider {
  fun getConnectedPeripherals(): List<ConnectedPeripheralData>
}
