package com.squareup.print;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.print.text.RenderedRows;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import shadow.timber.log.Timber;

/**
 * Provides the API needed to enqueue print jobs. Listens to jobs' state, and executes a job when
 * possible. Use {@link #enqueueForPrint} to print to the hardware printer routed from a print
 * target, and {@link #enqueueForTestPrint} to print directly to a given hardware printer.
 */
public class PrintSpooler {
  /**
   * Name reported by the synthetic target built in enqueueForTestPrint.
   */
  private static final String TEST_JOB_TARGET_NAME = "TestTarget";
  private static final String UNKNOWN_SOURCE = "Unknown";

  private final HardwarePrinterTracker hardwarePrinterTrackerForCashDrawers;
  private final PrintQueueExecutor queueExecutor;
  private final HardwarePrinterExecutor hardwarePrinterExecutor;
  private final PayloadRenderer printRenderer;
  /**
   * Iterated without a lock in notifyPrintJobEnqueued and updateListenersAfterQueueUpdated. Being
   * copy-on-write, a listener can be added or removed while one of those loops runs, and the loop
   * sees a consistent snapshot.
   */
  private final List<PrintJobStatusListener> statusListeners = new CopyOnWriteArrayList<>();
  /**
   * A synchronized list only locks single calls; iteration in updateListenersAfterPrinterActivity
   * must hold the list's own lock, as it does.
   */
  private final List<PrinterActivityListener> printerActivityListeners =
      Collections.synchronizedList(new LinkedList<>());
  private final PrintTargetRouter printTargetRouter;
  private final Analytics analytics;
  private final BlockedPrinterLogRunner blockedPrinterLogRunner;
  private final MainThread mainThread;

  /**
   * Ids of printers with a pending drawer open. As a set, repeated requests for one printer
   * collapse into a single open. An id leaves only after its open completes or when the tracker no
   * longer knows the printer.
   */
  @VisibleForTesting final Set<String> hardwarePrintersToOpenCashDrawers = new HashSet<>();
  /**
   * Job ids between being picked up in attemptToPrint and their result reaching the queue.
   * checkQueues can run again meanwhile and return the same head job, and this set stops it being
   * started twice.
   */
  final Set<String> inFlightPrintJobIds = new HashSet<>();

  PrintSpooler(
      PayloadRenderer printRenderer,
      PrintTargetRouter printTargetRouter,
      HardwarePrinterTracker hardwarePrinterTrackerForCashDrawers,
      PrintQueueExecutor queueExecutor,
      HardwarePrinterExecutor executor,
      Analytics analytics,
      BlockedPrinterLogRunner blockedPrinterLogRunner,
      MainThread mainThread) {
    this.hardwarePrinterTrackerForCashDrawers = hardwarePrinterTrackerForCashDrawers;
    this.queueExecutor = queueExecutor;
    this.hardwarePrinterExecutor = executor;
    this.printRenderer = printRenderer;
    this.printTargetRouter = printTargetRouter;
    this.analytics = analytics;
    this.blockedPrinterLogRunner = blockedPrinterLogRunner;
    this.mainThread = mainThread;
  }

  /** Adds a print job status listener. */
  public void addPrintJobStatusListener(PrintJobStatusListener statusListener) {
    statusListeners.add(statusListener);
  }

  /** Removes a print job status listener. */
  public void removePrintJobStatusListener(PrintJobStatusListener statusListener) {
    statusListeners.remove(statusListener);
  }

  /** Adds a printer activity listener. */
  public void addPrinterActivityListener(PrinterActivityListener printerActivityListener) {
    printerActivityListeners.add(printerActivityListener);
  }

  /** Removes a printer activity listener. */
  public void removePrinterActivityListener(PrinterActivityListener printerActivityListener) {
    printerActivityListeners.remove(printerActivityListener);
  }

  /**
   * Given hardware printers with cash drawers, this will queue requests to open the cash
   * drawers, which are handled before other print jobs.
   */
  public void enqueuePriorityOpenCashDrawersFor(final Iterable<HardwarePrinter> hardwarePrinters) {
    // The set is mutated on the main thread because doCheckQueues reads and removes from it there.
    mainThread.execute(() -> {
      for (HardwarePrinter printer : hardwarePrinters) {
        hardwarePrintersToOpenCashDrawers.add(printer.getId());
      }
      checkQueues();
    });
  }

  /**
   * Enqueues a job for print. The printablePayload is enqueued for the hardware printer routed
   * from the given print target.
   *
   * @param printTarget the print target
   * @param printablePayload the payload to print
   * @param sourceTag an identifier to help tracking which feature makes the print request
   * @param deviceUri a nullable device uri
   */
  public void enqueueForPrint(
      final PrintTarget printTarget,
      final PrintablePayload printablePayload,
      final String sourceTag,
      @Nullable final String deviceUri) {

    final PrintJob printJob =
        new PrintJob(printTarget, printablePayload, sourceTag, /* forTestPrint= */ false,
            deviceUri);

    // attach the hardware info of the routed printer, if there is one
    Pair<PrintTargetRouter.RouteResult, HardwarePrinter> printerLookup =
        printTargetRouter.retrieveHardwarePrinterFromTarget(printTarget.getId(), false);

    // Null when the route does not resolve to a printer; the job then carries no hardware info
    // until it is attempted.
    HardwarePrinter hardwarePrinter = printerLookup.getSecond();

    if (hardwarePrinter != null) {
      printJob.setHardwareInfo(hardwarePrinter.getHardwareInfo());
    }

    // execute on queue
    queueExecutor.execute(
        jobQueue -> {
          Timber.d("[enqueueForPrint] Enqueuing job id %s to target %s.",
              printJob.getJobId(), printJob.getTargetId());
          // Listeners hear about the job before it is in the queue, inside the queue executor's
          // work.
          notifyPrintJobEnqueued(printJob);
          jobQueue.enqueueNewJob(printJob);
          return jobQueue.retrieveHeadPrintJobPerPrintTarget();
        },
        headPrintJobs -> doCheckQueues(headPrintJobs.get()));
  }

  /**
   * Enqueues the given printable payload for printing to a hardware printer. The print target
   * is generated from the printer.
   *
   * @param hardwarePrinter the printer we wish to test print to
   * @param printablePayload the payload to print
   * @param sourceTag an identifier to help tracking which feature makes the print request
   * @param deviceUri a device uri
   */
  public void enqueueForTestPrint(final HardwarePrinter hardwarePrinter,
      final PrintablePayload printablePayload,
      final String sourceTag, final String deviceUri) {
    // a print target whose id is the hardware printer's id, so routing resolves to that printer
    PrintTarget token = new PrintTarget() {
      @Override public String getId() {
        return hardwarePrinter.getId();
      }

      @Override public String getName() {
        return TEST_JOB_TARGET_NAME;
      }
    };

    final PrintJob printJob =
        new PrintJob(token, printablePayload, sourceTag, /* forTestPrint= */ true, deviceUri);

    // since we know exactly which hardware printer this is, set the info to the job now
    printJob.setHardwareInfo(hardwarePrinter.getHardwareInfo());

    // execute on queue
    queueExecutor.execute(
        jobQueue -> {
          Timber.d("[enqueueForTestPrint] Enqueuing job id %s to printer %s.",
              printJob.getJobId(), printJob.getTargetId());
          notifyPrintJobEnqueued(printJob);
          jobQueue.enqueueNewJob(printJob);
          return jobQueue.retrieveHeadPrintJobPerPrintTarget();
        },
        headPrintJobs -> doCheckQueues(headPrintJobs.get()));
  }

  /**
   * Re-enqueue for print with a given job.
   *
   * @param job the print job we wish to reprint
   */
  public void enqueueForReprint(final PrintJob job) {
    // execute on queue
    queueExecutor.execute(
        jobQueue -> {
          Timber.d("[PrintSpooler_reenqueueForPrint] Reenqueuing job id %s to target %s.",
              job.getJobId(), job.getTargetId());
          notifyPrintJobEnqueued(job);
          jobQueue.reenqueueFailedJob(job);
          return jobQueue.retrieveHeadPrintJobPerPrintTarget();
        },
        headPrintJobs -> doCheckQueues(headPrintJobs.get()));
  }

  /**
   * Return the queue of failed print jobs to a callback.
   */

  public void getFailedPrintJobs(PrintCallback<LinkedHashMap<String, PrintJob>> callback) {
    // execute on queue
    queueExecutor.execute(jobQueue -> jobQueue.retrieveAllFailedPrintJobs(), callback);
  }

  /**
   * Deletes the given failed jobs from the queue.
   * This is executed on the queue thread.
   *
   * @param jobs the jobs we want to delete
   * @param reason the reason we want to delete them
   */
  public void purgeFailedJobs(Collection<PrintJob> jobs, String reason) {
    // execute on queue
    queueExecutor.execute(jobQueue -> jobQueue.removeFailedJobs(jobs, reason));
  }

  /**
   * Logs the queue contents via Timber.
   * The jobs are read from the queue on the queue thread.
   */
  public void enqueueDumpQueueToLog() {
    queueExecutor.execute(
        jobQueue -> jobQueue.retrieveAllPrintJobs(),
        jobs -> {
          final List<PrintJob> list = jobs.get();
          Timber.d("[Dump_START] %d Jobs", list.size());
          for (PrintJob job : list) {
            Timber.d("[Dump] %s", job.generateStatusDebugText());
          }
          Timber.d("[DumpToLog_END]");
        });
  }

  /**
   * Checks the queue for both open cash drawer jobs, and jobs to print.
   */
  public void checkQueues() {
    // Only callable from the main thread; the head jobs are read on the queue executor and handled
    // back in doCheckQueues.
    AndroidMainThreadEnforcer.checkMainThread();
    queueExecutor.execute(
        jobQueue -> jobQueue.retrieveHeadPrintJobPerPrintTarget(),
        headPrintJobs -> doCheckQueues(headPrintJobs.get()));
  }

  /**
   * Drawer opens go first so that, within one pass, a drawer claims its printer before a print job
   * does; that job is then skipped at the claimed check and retried later.
   */
  private void doCheckQueues(Map<String, PrintJob> headPrintJobs) {
    AndroidMainThreadEnforcer.checkMainThread();

    // CASH DRAWERS
    // Open pending cash drawers first, so they take priority over print jobs.
    Timber.d("[checkQueues_cash] Drawers to attempt to open: %d",
        hardwarePrintersToOpenCashDrawers.size());
    // An explicit iterator so unknown printers can be dropped while looping. Entries whose printer
    // is found stay in the set until their open completes.
    Iterator<String> cashIterator = hardwarePrintersToOpenCashDrawers.iterator();
    while (cashIterator.hasNext()) {
      String cashHPrinterId = cashIterator.next();
      HardwarePrinter hardwarePrinterForCash
          = hardwarePrinterTrackerForCashDrawers.getHardwarePrinter(cashHPrinterId);
      if (hardwarePrinterForCash != null) {
        attemptToOpenCashDrawer(hardwarePrinterForCash);
      } else {
        Timber.d("[checkQueues_cash] Drawer %s not found, dropping open job.",
            cashHPrinterId);
        // Removing through the iterator avoids ConcurrentModificationException on the set.
        cashIterator.remove();
      }
    }

    Timber.d("[checkQueues_Jobs] Jobs to attempt to print: %d", headPrintJobs.size());
    // One attempt per target, keyed by target id, using only the head job of each target.
    for (Map.Entry<String, PrintJob> headPrintJob : headPrintJobs.entrySet()) {
      attemptToPrint(headPrintJob.getKey(), headPrintJob.getValue());
    }
  }

  /**
   * Attempts to open the cash drawer of the given hardware printer.
   *
   * We will skip any hardware printers that are currently claimed by another task.
   *
   * @param hardwarePrinter the hardware printer we wish to use for cash
   */
  @VisibleForTesting void attemptToOpenCashDrawer(HardwarePrinter hardwarePrinter) {
    AndroidMainThreadEnforcer.checkMainThread();

    final String hardwarePrinterId = hardwarePrinter.getId();

    // A claimed printer keeps its id in the set, so the open is retried on a later checkQueues.
    if (hardwarePrinterExecutor.isHardwarePrinterClaimed(hardwarePrinter)) {
      Timber.d("[%s] HardwarePrinter %s is occupied, skipping opening drawer for now.",
          "attemptToOpenCashDrawer", hardwarePrinterId);
      return;
    }

    performOpenCashDrawer(hardwarePrinter);
  }

  @VisibleForTesting void performOpenCashDrawer(final HardwarePrinter hardwarePrinter) {
    AndroidMainThreadEnforcer.checkMainThread();
    final String hardwarePrinterId = hardwarePrinter.getId();
    // The second runnable runs after the first and calls checkQueues, which asserts the main
    // thread.
    hardwarePrinterExecutor.claimHardwarePrinterAndExecute(
        hardwarePrinter, () -> {
          hardwarePrinter.performOpenCashDrawer();
          Timber.d("[PrintSpooler_openCashDrawer] Drawer opened for HardwarePrinter %s",
              hardwarePrinterId);
        },
        () -> {
          // drop the pending drawer request for this printer
          hardwarePrintersToOpenCashDrawers.remove(hardwarePrinterId);

          // now, release the lock on this hardware printer
          hardwarePrinterExecutor.releaseHardwarePrinter(hardwarePrinter);

          // since we removed a cash drawer job, the queue is different, so rerun
          checkQueues();
        });
  }

  /**
   * Attempt to print the given job to the hardware printer routed from the given target id.
   *
   * Do not make this public; only perform checks from the queue.
   *
   * This can be invoked when:
   *
   * (a) {@link #doCheckQueues(Map)} after initially checking the head of the job queue,
   * (b) after a print job and its hardware printer is released.
   */
  void attemptToPrint(String printerId, PrintJob printJob) {
    Timber.d("[PrintSpooler_attemptToPrint] Job Id: %s.", printJob.getJobId());

    AndroidMainThreadEnforcer.checkMainThread();

    // EARLY EXIT if this job is already in flight
    if (inFlightPrintJobIds.contains(printJob.getJobId())) {
      Timber.d("[PrintSpooler_attemptToPrint_earlyExit] PrintJob %s is already in flight",
          printJob.getJobId());
      return;
    }

    blockedPrinterLogRunner.onJobStarted(printJob);

    inFlightPrintJobIds.add(printJob.getJobId());

    // Resolve the route and the hardware printer for the job's target.
    Pair<PrintTargetRouter.RouteResult, HardwarePrinter> hardwarePrinterLookup =
        printTargetRouter.retrieveHardwarePrinterFromTarget(printerId, printJob.forTestPrint);

    // resolve route first
    PrintTargetRouter.RouteResult routeResult = hardwarePrinterLookup.getFirst();
    final HardwarePrinter hardwarePrinter = hardwarePrinterLookup.getSecond();

    // increment the attempt counts
    printJob.incrementPrintAttempts();

    Timber.d("[%s] Target %s attempting to print to hardware printer %s with route resolution %s.",
        "PrintSpooler_attemptToPrint", printerId,
        (hardwarePrinter == null) ? "(no hardware printer)" : hardwarePrinter.getId(),
        routeResult.name());

    // Each unresolved route records a NO_PRINTER attempt with a non-SUCCESS result, so
    // updateQueueAfterPrintAttempt marks the job failed.
    switch (routeResult) {
      case TARGET_DOES_NOT_EXIST:
        analytics.logEvent(PrintStatusEventKt.targetDoesNotExistError(printJob));
        printJob.setPrintAttempt(
            new PrintJob.PrintAttempt(PrintJob.PrintAttempt.Result.TARGET_UNRESOLVABLE,
                HardwarePrinter.HardwareInfo.NO_PRINTER));
        updateQueueAfterPrintAttempt(printJob);
        break;

      case TARGET_HAS_NO_HARDWARE_PRINTER:
        analytics.logEvent(PrintStatusEventKt.targetHasNoHardwarePrinterError(printJob));
        printJob.setPrintAttempt(
            new PrintJob.PrintAttempt(PrintJob.PrintAttempt.Result.TARGET_HAS_NO_PRINTER,
                HardwarePrinter.HardwareInfo.NO_PRINTER));
        updateQueueAfterPrintAttempt(printJob);
        break;

      case TARGETED_HARDWARE_PRINTER_UNAVAILABLE:
        analytics.logEvent(PrintStatusEventKt.targetHardwarePrinterUnavailableError(printJob));
        printJob.setPrintAttempt(
            new PrintJob.PrintAttempt(PrintJob.PrintAttempt.Result.HARDWARE_PRINTER_NOT_AVAILABLE,
                HardwarePrinter.HardwareInfo.NO_PRINTER));

        // update queue with failure as well as job status
        updateQueueAfterPrintAttempt(printJob);
        break;

      case TARGETED_HARDWARE_PRINTER_AVAILABLE:
        // Skip the job for now if the printer is claimed by another job or a cash drawer,
        // so no data is sent to it concurrently.
        if (hardwarePrinterExecutor.isHardwarePrinterClaimed(hardwarePrinter)) {
          Timber.d("[%s] HardwarePrinter %s in use, skipping job %s for now.",
              "PrintSpooler_attemptToPrint_exit", hardwarePrinter.getId(), printJob.getJobId());
          // No attempt is recorded and the queue is unchanged. The job is only unlocked so a later
          // checkQueues can try it again.
          unlockPrintJob(printJob);
          blockedPrinterLogRunner.onJobFinished(printJob);
          return;
        }

        performPrint(printJob, hardwarePrinter);
        break;
      default:
        // Any new RouteResult value needs a case above, or every job routed to it throws here.
        throw new IllegalStateException("Cannot understand RouteResult: " + routeResult);
    }
  }

  private void performPrint(
      final PrintJob printJob,
      final HardwarePrinter hardwarePrinter) {
    AndroidMainThreadEnforcer.checkMainThread();

    final String hardwarePrinterId = hardwarePrinter.getId();

    hardwarePrinterExecutor.claimHardwarePrinterAndExecute(
        hardwarePrinter, () -> {
          PrintJob.PrintAttempt attempt;
          // Activity listeners are told from inside the claimed work, which the existing note
          // below says may run concurrently.
          updateListenersAfterPrinterActivity(hardwarePrinter, true);

          // Raster is preferred when a printer supports both modes.
          if (hardwarePrinter.getHardwareInfo().supportsRasterMode) {
            // requesting rendered bitmap via the payload render, and giving it
            // the specs requested by the hardware printer
            Bitmap renderedBitmap =
                printRenderer.renderBitmap(
                    printJob.getPayload(),
                    hardwarePrinter.getBitmapRenderingSpecs(), printJob);

            attempt = hardwarePrinter.performPrint(renderedBitmap);
          } else if (hardwarePrinter.getHardwareInfo().supportsTextMode) {
            // requesting rendered rows via the payload renderer, and giving it
            // the specs requested by the hardware printer
            RenderedRows renderedRows = printRenderer.renderText(
                printJob.getPayload(), printJob,
                hardwarePrinter.getTextRenderingSpecs().maxLineLength);

            attempt = hardwarePrinter.performPrint(renderedRows);
          } else {
            throw new IllegalStateException("Printer does not support bitmap or text modes.");
          }

          Timber.d("[PrintSpooler_performPrint] HardwarePrinter %s printed job %s",
              hardwarePrinterId, printJob.getJobId());
          // Must be set before the completion runs, since updateQueueAfterPrintAttempt reads the
          // latest attempt.
          printJob.setPrintAttempt(attempt);
          updateListenersAfterPrinterActivity(hardwarePrinter, false);
        }, () -> {
          // release the printer and record the attempt in the queue
          hardwarePrinterExecutor.releaseHardwarePrinter(hardwarePrinter);
          updateQueueAfterPrintAttempt(printJob);
        });
  }

  /**
   * Records the latest attempt of the job in the queue on the queue thread, then notifies
   * listeners and checks the queues again.
   */
  void updateQueueAfterPrintAttempt(
      final PrintJob printJob) {
    Timber.d("[updateStatus] %s", printJob.generateStatusDebugText());
    AndroidMainThreadEnforcer.checkMainThread();

    queueExecutor.execute(
        (queue) -> {
          // remove a job from the queue if it was successful
          // we remove jobs in failed state when we want to purge them via purgeFailedJobs().
          final PrintJob.PrintAttempt attempt = printJob.getLatestPrintAttempt();
          if (attempt.result == PrintJob.PrintAttempt.Result.SUCCESS) {
            Timber.d("[updateStatus] Performing queue work to remove successful %s",
                printJob.getJobId());
            // Only SUCCESS leaves the queue here; every other result stays as a failed job.
            queue.removeSuccessfulJob(printJob.getJobId());
            return;
          }

          // for all other result types, we will update the job as failed.
          Timber.d("[updateStatus] Performing queue work to remove failed %s",
              printJob.getJobId());
          queue.updateJobAsFailed(printJob);
        },
        () -> {
          // The id stays in flight until the queue holds the result, so a checkQueues in between
          // cannot restart the same job.
          unlockPrintJob(printJob);

          // notify interested listeners of failure and success
          updateListenersAfterQueueUpdated(printJob);

          // the job is no longer running
          blockedPrinterLogRunner.onJobFinished(printJob);

          // the queue changed, so check it again
          checkQueues();
        });
  }

  private void unlockPrintJob(final PrintJob printJob) {
    inFlightPrintJobIds.remove(printJob.getJobId());
  }

  /**
   * Runs inside the queue executor's work, not through the main thread check.
   */
  private void notifyPrintJobEnqueued(PrintJob printJob) {
    Timber.d("[notifyPrintJobEnqueued] Job Id: %s, attempt count: %s",
        printJob.getJobId(), printJob.getPrintAttemptsCount());

    for (PrintJobStatusListener listener : statusListeners) {
      listener.onPrintJobEnqueued(printJob);
    }
  }

  /**
   * Update all listeners of the given state of a print job.
   */
  private void updateListenersAfterQueueUpdated(PrintJob printJob) {
    Timber.d("[updateListeners] Job Id: %s, result: %s",
        printJob.getJobId(), printJob.getLatestPrintAttempt().result);

    AndroidMainThreadEnforcer.checkMainThread();
    for (PrintJobStatusListener observer : statusListeners) {
      observer.onPrintJobAttempted(printJob);
    }
  }

  /**
   * Update all printer activity listeners of a hardware printer state.
   *
   * @param hardwarePrinter the printer that we use
   * @param active did the printer begin (when true) or finish (when false) a job
   */
  private void updateListenersAfterPrinterActivity(
      final HardwarePrinter hardwarePrinter,
      final boolean active) {
    // more than one runnable may concurrently enter this method.
    // just to be safe, we should ensure it is synchronized
    synchronized (printerActivityListeners) {
      Timber.d("[updateListeners] HardwarePrinter %s {active: %s}",
          hardwarePrinter.getId(), active);
      for (PrinterActivityListener observer : printerActivityListeners) {
        observer.onPrinterActive(hardwarePrinter, active);
      }
    }
  }

  /**
   * The listener that will be notified of certain print spooling events.
   */
  public interface PrintJobStatusListener {
    /**
     * Called when a print job is enqueued but not printed yet.
     *
     * @param printJob the print job that has been enqueued
     */
    void onPrintJobEnqueued(PrintJob printJob);

    /**
     * Called when a print job is attempted and the result is known.
     *
     * @param printJob the print job that has been attempted.
     */
    void onPrintJobAttempted(PrintJob printJob);
  }

  /**
   * The listener that will be notified of printer activity.
   */
  public interface PrinterActivityListener {
    /**
     * Called when the printer begins or ends a job.
     *
     * @param hardwarePrinter the printer that was used
     * @param active the status of the printer
     */
    void onPrinterActive(HardwarePrinter hardwarePrinter, boolean active);
  }
}
