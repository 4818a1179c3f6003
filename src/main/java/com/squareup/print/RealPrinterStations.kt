/*
 * Keeps the logged-in user's printer stations in memory, keyed by UUID and built once at
 * construction from the persisted UUID set through the factory. Queries filter that map by enabled
 * state, internal or external configuration, role and selected hardware printer. Adding or
 * deleting a station updates both the map and the persisted set, then pushes a fresh snapshot list
 * to a behavior relay so subscribers see the current stations. Queries read the map directly
 * rather than the relay.
 */
package com.squareup.print

import com.f2prateek.rx.preferences2.Preference
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.sdk.reader.api.R
import com.squareup.tickets.TicketAutoNumberingEnabled
import com.squareup.util.ListPhrase
import com.squareup.util.Res
import io.reactivex.Observable
import javax.inject.Inject
import shadow.timber.log.Timber

@SingleIn(LoggedInScope::class)
class RealPrinterStations @Inject constructor(
  printerStationFactory: PrinterStationFactory,
  /**
   * UUIDs of all the user's [PrinterStation]s, including disabled printer stations and printers.
   */
  @PrinterStationUuids
  private val stationUuidsSetting: Preference<Set<String>>,
  private val res: Res,
  @TicketAutoNumberingEnabled private val ticketAutoNumberingEnabled: Preference<Boolean>
) : PrinterStations {

  /** Map of all [PrinterStation]s, including disabled stations. */
  private val printerStationMap: MutableMap<String, PrinterStation> =
    stationUuidsSetting.get().orEmpty().associateWith { id ->
      printerStationFactory.generate(id)
    }.toMutableMap()

  /**
   * Must stay below printerStationMap, because the allStations getter reads the map and property
   * initializers run top to bottom; seeded with the initial snapshot so new subscribers get a list
   * at once.
   */
  private val allStationsRelay = BehaviorRelay.createDefault(allStations)

  /** True if at least one enabled printer station exists, false otherwise. */
  override fun hasEnabledStations(): Boolean = printerStationMap.values.any { it.isEnabled }

  /**
   * Kitchen printing means any enabled station holding the STUBS or TICKETS role.
   */
  override fun hasEnabledKitchenPrintingStations() =
    hasEnabledStationsForAnyRoleIn(PrinterStation.Role.STUBS, PrinterStation.Role.TICKETS)

  override fun hasEnabledStationsFor(hardwarePrinterId: String) =
    printerStationMap.values.any {
      it.isEnabled && it.selectedHardwarePrinterId == hardwarePrinterId
    }

  override fun hasEnabledStationsForAnyRoleIn(
    vararg roles: PrinterStation.Role
  ) = printerStationMap.values.any {
    it.isEnabled && it.hasAnyRoleIn(*roles)
  }

  /**
   * Only the RECEIPTS role counts here, checked on stations whose configuration is internal.
   */
  override fun hasEnabledInternalStation() =
    hasEnabledInternalStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS)

  override fun hasEnabledInternalStationsForAnyRoleIn(vararg roles: PrinterStation.Role) =
    printerStationMap.values.any {
      it.isEnabled && isStationInternal(it) && it.hasAnyRoleIn(*roles)
    }

  override fun hasEnabledExternalStationsForAnyRoleIn(vararg roles: PrinterStation.Role) =
    printerStationMap.values.any {
      it.isEnabled && !isStationInternal(it) && it.hasAnyRoleIn(*roles)
    }

  override fun getPrinterStationById(uuid: String): PrinterStation? {
    // A blank id throws IllegalArgumentException; an unknown but non-blank id returns null and is
    // only logged.
    require(uuid.isNotBlank()) { "uuid cannot be blank" }

    return printerStationMap[uuid]
      .also { station ->
        station ?: Timber.d("Attempted to get a printer station with uuid %s that does not " +
            "exist!", uuid)
      }
  }

  override fun addNewPrinterStationByUuid(printerStation: PrinterStation) {
    val uuid = printerStation.id
    // Works on a copy so the new set is stored through set(); the non-null assertion throws if the
    // preference yields null.
    val newStationList = HashSet(stationUuidsSetting.get()!!)
    // A UUID already present leaves the existing map entry in place and ignores the passed
    // station, yet the relay still emits.
    if (!newStationList.contains(uuid)) {
      newStationList += uuid
      printerStationMap[uuid] = printerStation
      stationUuidsSetting.set(newStationList)
    }
    allStationsRelay.accept(allStations)
  }

  override fun deletePrinterStation(stationUuid: String) {
    // The map entry is removed before the set is checked; the set is saved only when both held the
    // UUID, otherwise IllegalStateException is thrown and the relay does not emit.
    val removedStation = printerStationMap.remove(stationUuid)
    val newStationList = HashSet(stationUuidsSetting.get()!!)
    val removedSetElement = newStationList.remove(stationUuid)
    if (removedStation != null && removedSetElement) {
      stationUuidsSetting.set(newStationList)
    } else {
      throw IllegalStateException("Attempting to remove a station that doesn't exist " +
          "with uuid $stationUuid")
    }
    allStationsRelay.accept(allStations)
  }

  /**
   * Getters build a new list on each read, so callers get a snapshot rather than a live view.
   */
  override val allEnabledStations get() = printerStationMap.values.filter { it.isEnabled }

  override val allStations get() = printerStationMap.values.toList()

  override fun allStations(): Observable<List<PrinterStation>> = allStationsRelay

  override val disabledStations get() = printerStationMap.values.filterNot { it.isEnabled }

  override fun getEnabledStationsFor(role: PrinterStation.Role) =
    printerStationMap.values.filter { it.isEnabled && it.hasAnyRoleIn(role) }

  override fun getEnabledInternalStationsFor(role: PrinterStation.Role) =
    printerStationMap.values.filter {
      it.isEnabled && isStationInternal(it) && it.hasAnyRoleIn(role)
    }

  /**
   * Narrows the internal stations for the role to those whose printer lacks an automatic paper
   * cutter.
   */
  override fun getEnabledInternalStationsWithoutPaperCutterFor(role: PrinterStation.Role) =
    getEnabledInternalStationsFor(role = role).filterNot { it.hasAutomaticPaperCutter() }

  override fun getEnabledExternalStationsFor(role: PrinterStation.Role) =
    printerStationMap.values.filter {
      it.isEnabled && !isStationInternal(it) && it.hasAnyRoleIn(role)
    }

  override fun getNumberOfEnabledStationsFor(role: PrinterStation.Role) =
    printerStationMap.values.count { it.isEnabled && it.hasAnyRoleIn(role) }

  override fun getDisplayableStationsStringForPrinter(hardwarePrinterId: String): String {
    // Stations with no hardware printer selected are skipped; for three matching stations the
    // names are joined into one localized phrase by the list pattern.
    val stationNames = printerStationMap.values
        .filter { it.hasHardwarePrinterSelected() && it.selectedHardwarePrinterId == hardwarePrinterId }
        .map { it.name }
    return ListPhrase.from(
        res.getString(R.string.list_pattern_long_nonfinal_separator))
        .format(stationNames).toString()
  }

  /**
   * A null preference value is read as false.
   */
  override val isTicketAutoNumberingEnabled get() = ticketAutoNumberingEnabled.get() ?: false

  private fun isStationInternal(station: PrinterStation) = station.configuration.internal
}
