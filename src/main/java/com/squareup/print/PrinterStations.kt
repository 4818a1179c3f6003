package com.squareup.print

import com.squareup.print.PrinterStation.Role
import io.reactivex.Observable

/**
 * Provides access to basic Printer Station queries.
 */
interface PrinterStations {
  /**
   * The property returns a list; the function form of the same name emits it as an Observable for
   * callers that watch for changes.
   */
  val allStations: List<PrinterStation>

  val allEnabledStations: List<PrinterStation>

  val disabledStations: List<PrinterStation>

  val isTicketAutoNumberingEnabled: Boolean

  /**
   * Emits all printer stations.
   */
  fun allStations(): Observable<List<PrinterStation>>

  /** Gets a printer station by uuid, or null if it cannot be found. */
  fun getPrinterStationById(uuid: String): PrinterStation?

  fun addNewPrinterStationByUuid(printerStation: PrinterStation)

  /**
   * Keyed by uuid, the same key getPrinterStationById looks up.
   */
  fun deletePrinterStation(stationUuid: String)

  /**
   * @return A displayable string of the stations assigned to this printer.
   */
  fun getDisplayableStationsStringForPrinter(hardwarePrinterId: String): String

  /** @return Whether there are any printer stations that are enabled. */
  fun hasEnabledStations(): Boolean

  /** @return Whether there are any printer stations that are enabled for a given printer id. */
  fun hasEnabledStationsFor(hardwarePrinterId: String): Boolean

  /**
   * Returns whether there's kitchen printing enabled at all or not.
   */
  fun hasEnabledKitchenPrintingStations(): Boolean

  /**
   * Whether any of the given roles has enabled stations.
   */
  fun hasEnabledStationsForAnyRoleIn(vararg roles: Role): Boolean

  /**
   * Whether any of the given roles has enabled external stations.
   */
  fun hasEnabledExternalStationsForAnyRoleIn(vararg roles: Role): Boolean

  /**
   * Whether any of the given roles has enabled internal stations.
   */
  fun hasEnabledInternalStationsForAnyRoleIn(vararg roles: Role): Boolean

  /**
   * Counts enabled stations for one role; the vararg checks above cover several roles at once.
   */
  fun getNumberOfEnabledStationsFor(role: Role): Int

  /**
   * Role-independent counterpart of hasEnabledInternalStationsForAnyRoleIn.
   */
  fun hasEnabledInternalStation(): Boolean

  fun getEnabledStationsFor(role: Role): List<PrinterStation>

  fun getEnabledInternalStationsFor(role: Role): List<PrinterStation>

  fun getEnabledExternalStationsFor(role: Role): List<PrinterStation>

  /**
   * Returns a list of enabled internal printer stations for a given role without any paper cutter.
   */
  fun getEnabledInternalStationsWithoutPaperCutterFor(role: Role): List<PrinterStation>
}
