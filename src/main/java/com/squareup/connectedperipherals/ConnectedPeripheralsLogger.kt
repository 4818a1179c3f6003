/*
 * Gathers connected-peripheral records from every injected provider and packs them into a
 * PeripheralMetadata proto, alongside the app's version name, version code and installation id.
 * getPeripheralMetaData calls getConnectedPeripheralsProto, which calls
 * getAllConnectedPeripherals, which queries each provider on the main thread. Each record is then
 * converted field by field into a ConnectedPeripheral.
 */
package com.squareup.connectedperipherals

import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.protos.common.payment.ConnectedPeripheral
import com.squareup.protos.common.payment.PeripheralMetadata
import com.squareup.settings.InstallationId
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.util.ProductVersionCode
import com.squareup.util.ProductVersionName
import io.reactivex.Scheduler
import io.reactivex.Single
import javax.inject.Inject

@SingleIn(LoggedInScope::class)
open class ConnectedPeripheralsLogger @Inject constructor(
  private val providers: Set<@JvmSuppressWildcards ConnectedPeripheralsLoggingProvider>,
  @Main private val mainScheduler: Scheduler,
  @Main private val threadEnforcer: ThreadEnforcer,
  @ProductVersionName private val versionName: String,
  @ProductVersionCode private val versionCode: Int,
  @InstallationId private val installationId: String
) {
  /**
   * Get all the connected peripherals information
   */
  fun getAllConnectedPeripherals(): List<ConnectedPeripheralData> {
    // Providers are queried only on the thread the enforcer guards. If the caller is already on
    // that thread, they are read directly. Scheduling onto the main scheduler and blocking from
    // that same thread would wait on itself.
    return if (threadEnforcer.isTargetThread) {
      mapProvidersToList()
    } else {
      // From any other thread, the gathering runs on the main scheduler while the caller blocks in
      // blockingGet until the list comes back.
      val connectedPeripherals = Single.fromCallable {
        mapProvidersToList()
      }.subscribeOn(mainScheduler)
        .blockingGet()

      return connectedPeripherals
    }
  }

  /**
   * Builds the pheriphery metadata message.
   */
  open fun getPeripheralMetaData(): PeripheralMetadata {
    return PeripheralMetadata.Builder()
      .app_release(versionName)
      .app_version(versionCode.toString())
      .source_device_installation_id(installationId)
      .connected_peripherals(getConnectedPeripheralsProto())
      .build()
  }

  private fun getConnectedPeripheralsProto(): List<ConnectedPeripheral> {
    // Each record becomes one ConnectedPeripheral, in the same order. uniqueId, deviceType,
    // manufacturer and model are copied unchanged.
    return getAllConnectedPeripherals().map {
      ConnectedPeripheral.Builder()
        .connection_type(it.connectionType.toProto())
        .device_type(it.deviceType)
        .manufacturer_name(it.manufacturer)
        .model_name(it.model)
        .unique_identifier(it.uniqueId)
        .build()
    }
  }

  /**
   * Maps the local enum one-to-one onto the proto enum. A null type stays null and is passed to
   * the builder as null.
   */
  private fun ConnectedPeripheralType?.toProto(): ConnectedPeripheral.ConnectionType? {
    return when (this) {
      null -> null
      ConnectedPeripheralType.NETWORK -> ConnectedPeripheral.ConnectionType.NETWORK
      ConnectedPeripheralType.USB -> ConnectedPeripheral.ConnectionType.USB
      ConnectedPeripheralType.BLUETOOTH -> ConnectedPeripheral.ConnectionType.BLUETOOTH
      ConnectedPeripheralType.BLE -> ConnectedPeripheral.ConnectionType.BLE
      ConnectedPeripheralType.AUDIO -> ConnectedPeripheral.ConnectionType.AUDIO
      ConnectedPeripheralType.UNKNOWN -> ConnectedPeripheral.ConnectionType.UNKNOWN
    }
  }

  /**
   * Concatenates the providers' lists in the set's iteration order. Duplicates across providers
   * are kept, and an empty provider set gives an empty list.
   */
  private fun mapProvidersToList(): List<ConnectedPeripheralData> {
    return mutableListOf<ConnectedPeripheralData>().apply {
      providers.forEach { addAll(it.getConnectedPeripherals()) }
    }
  }
}
