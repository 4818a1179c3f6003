/*
 * Supplies RealPrintoutDispatcher instances for dependency injection. It holds one provider each
 * for the order-printing dispatcher, the receipt sender, the print spooler and the hardware
 * printer tracker. get resolves all four providers and hands the results to newInstance, which
 * calls the constructor with them in that order.
 */
package com.squareup.print;

import com.squareup.receipt.ReceiptSender;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealPrintoutDispatcher_Factory
    implements Factory<RealPrintoutDispatcher> {
  private final Provider<OrderPrintingDispatcher> orderPrintingDispatcherProvider;

  private final Provider<ReceiptSender> receiptSenderProvider;

  private final Provider<PrintSpooler> printSpoolerProvider;

  private final Provider<HardwarePrinterTracker> hardwarePrinterTrackerProvider;

  /**
   * The constructor only stores the providers. No dependency is resolved until get is called, so
   * building this factory does not build a dispatcher.
   */
  public RealPrintoutDispatcher_Factory(
      Provider<OrderPrintingDispatcher> orderPrintingDispatcherProvider,
      Provider<ReceiptSender> receiptSenderProvider,
      Provider<PrintSpooler> printSpoolerProvider,
      Provider<HardwarePrinterTracker> hardwarePrinterTrackerProvider) {
    this.orderPrintingDispatcherProvider = orderPrintingDispatcherProvider;
    this.receiptSenderProvider = receiptSenderProvider;
    this.printSpoolerProvider = printSpoolerProvider;
    this.hardwarePrinterTrackerProvider = hardwarePrinterTrackerProvider;
  }

  @Override public RealPrintoutDispatcher get() {
    // All four providers are queried on every call, and a fresh dispatcher is built each time. The
    // argument order must match the RealPrintoutDispatcher constructor.
    return newInstance(orderPrintingDispatcherProvider.get(),
        receiptSenderProvider.get(),
        printSpoolerProvider.get(),
        hardwarePrinterTrackerProvider.get());
  }

  public static RealPrintoutDispatcher_Factory create(
      Provider<OrderPrintingDispatcher> orderPrintingDispatcherProvider,
      Provider<ReceiptSender> receiptSenderProvider,
      Provider<PrintSpooler> printSpoolerProvider,
      Provider<HardwarePrinterTracker> hardwarePrinterTrackerProvider) {
    return new RealPrintoutDispatcher_Factory(orderPrintingDispatcherProvider,
        receiptSenderProvider,
        printSpoolerProvider,
        hardwarePrinterTrackerProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build a dispatcher without wrapping them
   * in providers.
   */
  public static RealPrintoutDispatcher newInstance(
      OrderPrintingDispatcher orderPrintingDispatcher,
      ReceiptSender receiptSender,
      PrintSpooler printSpooler,
      HardwarePrinterTracker hardwarePrinterTracker) {
    return new RealPrintoutDispatcher(orderPrintingDispatcher,
        receiptSender,
        printSpooler,
        hardwarePrinterTracker);
  }
}
