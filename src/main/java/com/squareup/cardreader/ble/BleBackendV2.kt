/*
 * Bridges the native BLE comms backend and the POS side of reader messaging. handleMessage passes
 * each incoming BleBackendMessage to a native call on bleAlloc, while the BleBackend overrides
 * turn native requests into BleBackendOutput messages for the POS. An Initialize message must be
 * handled before any other message or any backendPointer call, because bleAlloc and bleBackend are
 * lateinit and are assigned only in initialize.
 */
package com.squareup.cardreader.ble

import com.squareup.cardreader.BackendPointerProvider
import com.squareup.cardreader.CanReset
import com.squareup.cardreader.ReaderMessage.ReaderInput.BleBackendMessage
import com.squareup.cardreader.ReaderMessage.ReaderInput.BleBackendMessage.Initialize
import com.squareup.cardreader.ReaderMessage.ReaderInput.BleBackendMessage.OnAckVectorReceived
import com.squareup.cardreader.ReaderMessage.ReaderInput.BleBackendMessage.OnDataReceived
import com.squareup.cardreader.ReaderMessage.ReaderInput.BleBackendMessage.OnMtuReceived
import com.squareup.cardreader.ReaderMessage.ReaderOutput.BleBackendOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.BleBackendOutput.OnInitialized
import com.squareup.cardreader.ReaderMessage.ReaderOutput.BleBackendOutput.ReadAckVector
import com.squareup.cardreader.ReaderMessage.ReaderOutput.BleBackendOutput.ReadMtu
import com.squareup.cardreader.ReaderMessage.ReaderOutput.BleBackendOutput.WriteToCharacteristic
import com.squareup.cardreader.SendsToPos
import com.squareup.cardreader.lcr.BleBackendNative
import com.squareup.cardreader.lcr.BleBackendNative.ble_received_data_from_characteristic_ack_vector
import com.squareup.cardreader.lcr.BleBackendNative.ble_received_data_from_characteristic_mtu
import com.squareup.cardreader.lcr.BleBackendNative.cr_comms_backend_ble_free
import com.squareup.cardreader.lcr.BleBackendNative.cr_comms_backend_ble_shutdown
import com.squareup.cardreader.lcr.BleBackendNative.initialize_backend_ble
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_api_t
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_ble_t
import shadow.timber.log.Timber

internal class BleBackendV2(private val posSender: SendsToPos<BleBackendOutput>) : BleBackend,
    BackendPointerProvider, CanReset {

  /**
   * Native allocation handle that every native receive call, shutdown and free take.
   */
  private lateinit var bleAlloc: SWIGTYPE_p_cr_comms_backend_ble_t
  /**
   * API handle returned by native initialization and exposed through backendPointer.
   */
  private lateinit var bleBackend: SWIGTYPE_p_cr_comms_backend_api_t

  override fun backendPointer(): SWIGTYPE_p_cr_comms_backend_api_t = bleBackend

  fun handleMessage(message: BleBackendMessage) {
    when (message) {
      is OnDataReceived -> onDataReceived(message.value)
      is OnAckVectorReceived -> ble_received_data_from_characteristic_ack_vector(
          bleAlloc, message.ackVector)
      is OnMtuReceived -> ble_received_data_from_characteristic_mtu(bleAlloc, message.mtu)
      is Initialize -> {
        initialize(message.commsVersion)
        // Sent only after both handles are assigned, so once the POS sees OnInitialized,
        // backendPointer can return a value.
        posSender.sendResponseToPos(OnInitialized)
      }
    }
  }

  private fun initialize(commsVersion: ByteArray) {
    Timber.d("initialize %s", commsVersion)
    bleAlloc = BleBackendNative.cr_comms_backend_ble_alloc()
    // Hands this object to the native layer along with the allocation; the BleBackend overrides
    // below are what forward requests to the POS.
    bleBackend = initialize_backend_ble(bleAlloc, commsVersion, this)
  }

  override fun resetIfInitilized() {
    // The guard lets reset run even if no Initialize was ever handled; shutdown is called before
    // free on the same allocation.
    if (::bleAlloc.isInitialized) {
      cr_comms_backend_ble_shutdown(bleAlloc)
      cr_comms_backend_ble_free(bleAlloc)
    }
  }

  private fun onDataReceived(value: ByteArray) {
    // Defensive copy before handing the bytes to native code.
    val valueCopy = value.copyOf()
    BleBackendNative.ble_received_data_from_characteristic_data(bleAlloc, valueCopy)
  }

  override fun writeToCharacteristic(data: ByteArray) {
    posSender.sendResponseToPos(WriteToCharacteristic(data))
  }

  /**
   * Only asks the POS to read; the value comes back later as an OnAckVectorReceived message, which
   * handleMessage passes to native code.
   */
  override fun readFromCharacteristicAckVector() {
    posSender.sendResponseToPos(ReadAckVector)
  }

  /**
   * Same pattern as the ack vector read, answered by an OnMtuReceived message.
   */
  override fun readFromCharacteristicMTU() {
    posSender.sendResponseToPos(ReadMtu)
  }

}
