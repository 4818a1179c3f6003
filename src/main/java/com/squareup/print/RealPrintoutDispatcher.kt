/*
 * Dispatches order tickets, void tickets, receipts and auth slips, and returns a Single that
 * completes with the result of the print job the dispatch produces. Each dispatch first subscribes
 * to waitForEnqueuedJobResult and only then triggers printing, so the spooler listener is
 * registered before the job is enqueued. The wait then has three steps: catch the next enqueued
 * job, wait until that job id is reported as attempted, and find its printer in the tracker by
 * hardware id. The result comes from resetPrinterAndGetStatus on that printer. Disposing the
 * returned Single removes the spooler listeners.
 */
package com.squareup.print

import com.squareup.payment.Order
import com.squareup.print.HardwarePrinter.HardwareInfo
import com.squareup.print.PrintJob.PrintAttempt
import com.squareup.print.PrintJob.PrintAttempt.Result
import com.squareup.print.PrintSpooler.PrintJobStatusListener
import com.squareup.print.PrintoutType.MERCHANT_AUTH_SLIP_COPY
import com.squareup.print.PrintoutType.ORDER_TICKET
import com.squareup.print.PrintoutType.ORDER_TICKET_STUB
import com.squareup.print.payload.PaymentReceiptPayloadFactory
import com.squareup.receipt.ReceiptSender
import com.squareup.util.rx2.Singles
import com.squareup.util.toV2Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.timber.log.Timber

internal class RealPrintoutDispatcher
@Inject constructor(
  private val orderPrintingDispatcher: OrderPrintingDispatcher,
  private val receiptSender: ReceiptSender,
  private val printSpooler: PrintSpooler,
  private val hardwarePrinterTracker: HardwarePrinterTracker
) : PrintoutDispatcher {

  override fun dispatchOrderTicket(
    printout: TicketStubPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintAttempt.Result> {
    // Subscribing to the waiter before calling the dispatcher matters: if enqueueing happened
    // first, the listener would miss the job and the Single would never emit.
    return Single.create { emitter ->
      waitForEnqueuedJobResult()
          .subscribe({ emitter.onSuccess(it) }, { emitter.onError(it) })
          .also { emitter.setCancellable(it::dispose) }

      // Any other printout type throws inside the create block, so the Single fails with that
      // exception instead of hanging.
      when (printout.type) {
        ORDER_TICKET_STUB -> orderPrintingDispatcher.printTicketStub(
            printout.orderSnapshot as Order,
            printout.orderDisplayName,
            target
        )
        ORDER_TICKET -> orderPrintingDispatcher.printTicket(
            printout.orderSnapshot as Order,
            printout.orderDisplayName,
            target
        )
        else -> throw IllegalStateException("Unexpected printoutType: ${printout.type}")
      }
    }
  }

  override fun dispatchVoidTicket(
    printout: VoidTicketPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintAttempt.Result> {
    return Single.create { emitter ->
      waitForEnqueuedJobResult()
          .subscribe({ emitter.onSuccess(it) }, { emitter.onError(it) })
          .also { emitter.setCancellable(it::dispose) }

      // Void tickets have no type branching; the snapshot cast to Order fails the Single with a
      // ClassCastException if it is another type.
      orderPrintingDispatcher.printVoidTicket(
          printout.orderSnapshot as Order,
          printout.openTicket,
          printout.voidedItems,
          target
      )
    }
  }

  override fun dispatchReceipt(
    printout: ReceiptPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintAttempt.Result> {
    // Wraps the waiter so the attempt result can be combined with the receipt sender's outcome
    // below.
    val maybePrintReceipt = Single.create<Result> { emitter ->
          waitForEnqueuedJobResult()
              .subscribe({ emitter.onSuccess(it) }, { emitter.onError(it) })
              .also { emitter.setCancellable(it::dispose) }
        }

    // Only the sender's first emission is kept, and an empty stream becomes an error through
    // singleOrError.
    val sendReceiptResult =
      receiptSender.onMaybePrintReceipt(printout.receipt, printout.receiptRenderType, target)
      .toV2Observable()
      .take(1)
      .singleOrError()

    // The sender's value only gates completion; the emitted value is the print attempt result, and
    // an error from either side fails the whole Single.
    return Singles.zip(maybePrintReceipt, sendReceiptResult) { attemptResult, _ -> attemptResult }
  }

  override fun dispatchAuthSlip(
    printout: AuthSlipPrintout,
    target: Collection<PrinterStation>
  ): Single<PrintAttempt.Result> {
    return Single.create { emitter ->
      waitForEnqueuedJobResult()
          .subscribe({ emitter.onSuccess(it) }, { emitter.onError(it) })
          .also { emitter.setCancellable(it::dispose) }

      val paymentForPrinting =
        PaymentReceiptPayloadFactory.getTenderForPrinting(printout.receipt)
      // Forcing the copy flag when merchantSlipOnly is set: a MERCHANT_AUTH_SLIP_COPY with
      // expectSlipCopy false still passes true, true; another type with expectSlipCopy true passes
      // true, false.
      val merchantSlipOnly = printout.type === MERCHANT_AUTH_SLIP_COPY
      orderPrintingDispatcher.printAuthSlip(
          printout.receipt,
          paymentForPrinting,
          merchantSlipOnly || printout.expectSlipCopy,
          merchantSlipOnly,
          target
      )
    }
  }

  /**
   * Creates a single that emits exactly one [PrintJob.PrintAttempt.Result], once the next print
   * job enqueued to the spooler has been attempted. Emits an error if the printer of that job was
   * not found in the HardwarePrinterTracker.
   */
  private fun waitForEnqueuedJobResult(): Single<Result> {
    // Order of steps: enqueue, then attempt, then printer lookup. A missing printer throws in
    // getPrinter, and flatMap turns that into this Single's error.
    return listenForEnqueuedPrintJob()
        .flatMap(this::listenForAttemptedPrintJob)
        .flatMap { printJob -> getPrinter(printJob).resetPrinterAndGetStatus() }
  }

  /**
   * Returns the next [PrintJob] that is enqueued to the spooler after the single is subscribed.
   */
  private fun listenForEnqueuedPrintJob(): Single<PrintJob> =
      Single.create { emitter ->
        val listener = object : PrintJobStatusListener {
          override fun onPrintJobEnqueued(printJob: PrintJob) {
            Timber.d("Print job ${printJob.jobId} enqueued to target ${printJob.targetId}")
            // Takes whichever job is enqueued next, for any target. Success disposes the emitter,
            // which runs the cancellable and removes this listener.
            emitter.onSuccess(printJob)
          }

          override fun onPrintJobAttempted(printJob: PrintJob) = Unit
        }

        // Setting the cancellable before adding the listener ensures removal is registered before
        // any callback can fire.
        emitter.setCancellable { printSpooler.removePrintJobStatusListener(listener) }
        printSpooler.addPrintJobStatusListener(listener)
      }

  private fun listenForAttemptedPrintJob(targetPrintJob: PrintJob): Single<PrintJob> =
      Single.create { emitter ->
        val listener = object : PrintJobStatusListener {
          override fun onPrintJobEnqueued(printJob: PrintJob) = Unit

          override fun onPrintJobAttempted(printJob: PrintJob) {
            // Callbacks for other jobs, or for this job while its latest result is still
            // NOT_YET_ATTEMPTED, are ignored.
            if (printJob.jobId == targetPrintJob.jobId && printJob.isAttempted) {
              Timber.d("Caught print job attempt for print job ${targetPrintJob.jobId}!")
              emitter.onSuccess(printJob)
            }
          }
        }

        emitter.setCancellable { printSpooler.removePrintJobStatusListener(listener) }
        printSpooler.addPrintJobStatusListener(listener)
      }

  private fun getPrinter(forPrintJob: PrintJob): HardwarePrinter {
    // The printer is identified by the hardware of the latest attempt only, not by earlier
    // attempts.
    val printerInfo = forPrintJob.latestPrintAttempt.hardwareInfo

    val printer =
      hardwarePrinterTracker.allAvailableHardwarePrinters
          .firstOrNull { it.hardwareInfo.id == printerInfo.id }

    return printer ?: throwForPrinterNotFound(printerInfo)
  }

  // Returning Nothing lets the elvis in getPrinter use this call as its fallback. The message
  // lists every available printer's id and connection type for diagnosis.
  private fun throwForPrinterNotFound(printerInfo: HardwareInfo): Nothing {
    val availablePrinters =
      hardwarePrinterTracker.allAvailableHardwarePrinters
          .joinToString(prefix = "[", postfix = "]") {
            "${it.id} (${it.hardwareInfo.connectionType})"
          }

    throw IllegalStateException(
        "Didn't find printer ${printerInfo.id} in available printers: " + availablePrinters
    )
  }

  // True once the latest attempt has any result other than NOT_YET_ATTEMPTED.
  private val PrintJob.isAttempted
    get() = latestPrintAttempt.result != Result.NOT_YET_ATTEMPTED
}
