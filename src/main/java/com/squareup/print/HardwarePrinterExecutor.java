package com.squareup.print;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.executor.MainThread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Runs printer work off the main thread, one job per printer at a time: a printer is claimed
 * before its work starts and stays claimed until the spooler releases it.
 */
@SingleIn(LoggedInScope.class)
public class HardwarePrinterExecutor {
  private final MainThread mainThread;
  private final ExecutorService printerThreads = Executors.newCachedThreadPool();
  private final Set<String> claimedPrinterIds = new HashSet<>();

  @Inject public HardwarePrinterExecutor(MainThread mainThread) {
    this.mainThread = mainThread;
  }

  public synchronized boolean isHardwarePrinterClaimed(HardwarePrinter printer) {
    return claimedPrinterIds.contains(printer.getId());
  }

  /**
   * Claims the printer, runs work in the background, then afterWork on the main thread. The
   * printer stays claimed until {@link #releaseHardwarePrinter}.
   */
  public void claimHardwarePrinterAndExecute(HardwarePrinter printer, Runnable work,
      Runnable afterWork) {
    synchronized (this) {
      if (!claimedPrinterIds.add(printer.getId())) {
        throw new IllegalStateException("HardwarePrinter " + printer.getId() + " is claimed");
      }
    }
    printerThreads.execute(() -> {
      work.run();
      mainThread.execute(afterWork);
    });
  }

  public synchronized void releaseHardwarePrinter(HardwarePrinter printer) {
    claimedPrinterIds.remove(printer.getId());
  }
}
