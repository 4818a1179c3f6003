package com.squareup.print

import io.reactivex.Single

/** Dispatches supported [Printout] types onto their printer stations. */
interface PrintoutDispatcher {
  /** Kicks off auth slip printout. */
  fun dispatchAuthSlip(
    printout: AuthSlipPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintJob.PrintAttempt.Result>

  /** Kicks off receipt printout. */
  fun dispatchReceipt(
    printout: ReceiptPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintJob.PrintAttempt.Result>

  /** Kicks off ticket stub printout for ordering. */
  fun dispatchOrderTicket(
    printout: TicketStubPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintJob.PrintAttempt.Result>

  /** Kicks off void ticket printout. */
  fun dispatchVoidTicket(
    printout: VoidTicketPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintJob.PrintAttempt.Result>
}
