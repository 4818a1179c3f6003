/*
 * Sends sales reports to printer stations with the RECEIPTS role. canPrintSalesReport asks
 * PrinterStations whether any enabled station has that role, and print looks the enabled stations
 * up again and hands the payload to PrintSpooler for each one.
 */
package com.squareup.salesreport.print

import com.squareup.print.PrintSpooler
import com.squareup.print.PrinterStation.Role.RECEIPTS
import com.squareup.print.PrinterStations
import javax.inject.Inject

/**
 * Prints a sales report on every enabled receipt printer station; without one it cannot print.
 */
class RealSalesReportPrintingDispatcher @Inject constructor(
  private val printerStations: PrinterStations,
  private val printSpooler: PrintSpooler
) : SalesReportPrintingDispatcher {
  override fun canPrintSalesReport(): Boolean =
    printerStations.hasEnabledStationsForAnyRoleIn(RECEIPTS)

  override fun print(salesReportPayload: SalesReportPayload) {
    for (station in printerStations.getEnabledStationsFor(RECEIPTS)) {
      // Two enabled receipt stations get two queued jobs of the same payload. With none, the loop
      // does nothing and the report is not queued.
      printSpooler.enqueueForPrint(station, salesReportPayload, SOURCE_TAG, null)
    }
  }

  private companion object {
    /**
     * The source tag passed with every queued sales report job.
     */
    const val SOURCE_TAG = "sales_report"
  }
}
