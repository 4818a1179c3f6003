package com.squareup.salesreport.print

/**
 * Checks if a sales report can be printed and prints a payload.
 */
interface SalesReportPrintingDispatcher {
  /**
   * Whether we can actually print the sales report.
   */
  fun canPrintSalesReport(): Boolean

  /**
   * Prints [salesReportPayload].
   */
  fun print(salesReportPayload: SalesReportPayload)
}
