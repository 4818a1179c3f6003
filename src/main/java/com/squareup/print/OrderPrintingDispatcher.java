/*
 * Turns orders, bills and payment receipts into print payloads and enqueues them on printer
 * stations through the print spooler. Public print methods first ask PrinterStations which roles
 * (receipts, stubs, tickets) have enabled stations and check the ticket name. They then convert an
 * Order to an OrderSnapshot and wrap it in a PrintablePaymentOrder before calling the dispatch
 * methods. Stubs, tickets and void tickets go only to stations whose categories match an item, as
 * decided by the item classifier; bills, receipts and auth slips go to every station they are
 * given. Each dispatch logs a PrintDispatchedEvent with a count and tags each job with a formatted
 * title and an order id, which falls back to UnknownOrder.
 */
package com.squareup.print;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.checkout.CartItem;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.payment.Order;
import com.squareup.payment.OrderSnapshot;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.print.payload.HistoricalReceiptPayloadFactory;
import com.squareup.print.payload.PaymentReceiptPayloadFactory;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.print.payload.StubPayload;
import com.squareup.print.payload.TicketBillPayload;
import com.squareup.print.payload.TicketBillPayloadFactory;
import com.squareup.print.payload.TicketPayload;
import com.squareup.sdk.reader.api.R;
import com.squareup.tickets.OpenTicket;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.SquareCollections;
import com.squareup.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/** Dispatches bills, stubs, tickets and receipts of orders to the matching printer stations. */
public class OrderPrintingDispatcher {

  /**
   * Default rule for whether a station takes an item. An item without a category is judged only by
   * the station's uncategorized-items setting; any other item is judged by whether the station is
   * enabled for that category id. For example, an uncategorized item goes to a station that prints
   * uncategorized items even if none of its categories are enabled.
   */
  @VisibleForTesting
  static final SquareCollections.Classifier<PrinterStation, PrintableOrderItem>
      PRINTER_STATION_PRINTS_CATEGORY =
      (printerStation, item) -> {
        if (item.isUncategorized()) {
          return printerStation.printsUncategorizedItems();
        }
        return printerStation.isEnabledForCategoryId(item.getCategoryId());
      };

  /**
   * Order id sent to the spooler when there is no order or its identifier is blank.
   */
  private static final String UNKNOWN_ORDER_ID = "UnknownOrder";
  private final PaymentReceiptPayloadFactory receiptPayloadFactory;
  private final HistoricalReceiptPayloadFactory historicalReceiptPayloadFactory;
  private final StubPayload.Factory stubPayloadFactory;
  private final TicketPayload.Factory ticketPayloadFactory;
  private final PrintSpooler printSpooler;
  private final PrinterStations printerStations;
  /**
   * Decides which station gets which item for stubs, tickets and void tickets; injected so tests
   * can replace the category rule.
   */
  private final SquareCollections.Classifier<PrinterStation, PrintableOrderItem> ticketItemClassifier;
  private final TicketBillPayloadFactory billPayloadFactory;
  private final Res res;
  private final Analytics analytics;
  private final Provider<Locale> localeProvider;
  private final Context context;
  private final PrintSettings printSettings;

  /**
   * Production constructor; it delegates to the test constructor with the default category
   * classifier.
   */
  @Inject public OrderPrintingDispatcher(
      PrintSpooler printSpooler,
      PrinterStations printerStations,
      TicketBillPayloadFactory billPayloadFactory,
      PaymentReceiptPayloadFactory receiptPayloadFactory,
      HistoricalReceiptPayloadFactory historicalReceiptPayloadFactory,
      StubPayload.Factory stubPayloadFactory,
      TicketPayload.Factory ticketPayloadFactory,
      Res res,
      Analytics analytics,
      Provider<Locale> localeProvider,
      Application context,
      PrintSettings printSettings) {

    this(printSpooler,
        PRINTER_STATION_PRINTS_CATEGORY,
        printerStations,
        billPayloadFactory,
        receiptPayloadFactory,
        historicalReceiptPayloadFactory,
        stubPayloadFactory,
        ticketPayloadFactory,
        res,
        analytics,
        localeProvider,
        context,
        printSettings);
  }

  /**
   * Takes the classifier explicitly so tests can control how items map to stations.
   */
  @VisibleForTesting
  OrderPrintingDispatcher(PrintSpooler printSpooler,
      SquareCollections.Classifier<PrinterStation, PrintableOrderItem> ticketItemClassifier,
      PrinterStations printerStations,
      TicketBillPayloadFactory billPayloadFactory,
      PaymentReceiptPayloadFactory receiptPayloadFactory,
      HistoricalReceiptPayloadFactory historicalReceiptPayloadFactory,
      StubPayload.Factory stubPayloadFactory,
      TicketPayload.Factory ticketPayloadFactory,
      Res res,
      Analytics analytics,
      Provider<Locale> localeProvider,
      Context context,
      PrintSettings printSettings) {

    this.receiptPayloadFactory = receiptPayloadFactory;
    this.historicalReceiptPayloadFactory = historicalReceiptPayloadFactory;
    this.stubPayloadFactory = stubPayloadFactory;
    this.ticketPayloadFactory = ticketPayloadFactory;
    this.printSpooler = printSpooler;
    this.printerStations = printerStations;
    this.ticketItemClassifier = ticketItemClassifier;
    this.billPayloadFactory = billPayloadFactory;
    this.res = res;
    this.analytics = analytics;
    this.localeProvider = localeProvider;
    this.context = context;
    this.printSettings = printSettings;
  }

  /**
   * Send the bill of the order to all enabled receipt printers with
   * the provided ticket name.
   *
   * If no receipt printers are enabled, do nothing.
   */
  public void printBill(Order order, String ticketName) {

    // The early return comes before the ticket name check, so a blank name is accepted when no
    // receipt station is enabled.
    if (!printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS)) {
      return;
    }

    Preconditions.nonBlank(ticketName, "ticketName");

    dispatchBill(getSnapshotOfOrder(order), ticketName);
  }

  /**
   * Send the order bill, stub and ticket to the appropriate printers.
   */
  public void printBillStubAndTicket(final Order order, String ticketName) {
    OrderSnapshot snapshotOfOrder = getSnapshotOfOrder(order);
    printBillStubAndTicket(snapshotOfOrder, getPrintableOrderFromSnapshot(snapshotOfOrder),
        ticketName);
  }

  @VisibleForTesting
  void printBillStubAndTicket(OrderSnapshot order, PrintableOrder printableOrder,
      String ticketName) {
    // All three role checks happen up front so the ticket name is only required when at least one
    // kind of output will be printed.
    boolean printsBills = printerStations.hasEnabledStationsForAnyRoleIn(
        PrinterStation.Role.RECEIPTS);
    boolean printsStubs = printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.STUBS);
    boolean printsTickets =
        printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.TICKETS);
    if (!printsBills && !printsStubs && !printsTickets) return;

    Preconditions.nonBlank(ticketName, "ticketName");

    if (printsBills) {
      // Bills use the snapshot directly, while stubs and tickets use the printable wrapper built
      // from the same snapshot.
      dispatchBill(order, ticketName);
    }
    if (printsStubs) {
      dispatchStub(printableOrder, ticketName, getStationsFor(PrinterStation.Role.STUBS), false);
    }
    if (printsTickets) {
      dispatchTickets(printableOrder, ticketName, getStationsFor(PrinterStation.Role.TICKETS),
          false);
    }
  }

  /**
   * Send void tickets to all enabled ticket printers.
   *
   * If no ticket printers are enabled, do nothing.
   */
  public void printVoidTicket(Order order, OpenTicket openTicket,
      List<CartItem> itemsToPrint) {
    printVoidTicket(order, openTicket, itemsToPrint, getStationsFor(PrinterStation.Role.TICKETS));
  }

  /**
   * Send void tickets, allocating items to the printer stations parameters, not all stations.
   *
   * If no ticket printers are enabled, do nothing.
   */
  public void printVoidTicket(Order order, OpenTicket openTicket,
      List<CartItem> itemsToPrint, Collection<PrinterStation> stations) {

    // The enabled check covers all ticket stations, not the stations passed in. The open ticket
    // must be non-null and the printable order is built even when nothing is printed.
    boolean printsTickets =
        printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.TICKETS);
    Preconditions.nonNull(openTicket, "openTicket");
    PrintableOrder printableOrder = getPrintableOrderFromOrder(order);
    if (printsTickets) {
      // Cart items are converted to printable items here, so the void ticket lists only the items
      // passed in, not the whole order.
      dispatchVoidTickets(printableOrder, openTicket, PrintablePaymentOrder.Companion.convertCartItemsToItems(itemsToPrint), stations);
    }
  }

  /**
   * Send the order stub and tickets to the appropriate printers.
   */
  public void printStubAndTicket(final Order order, final String ticketName) {
    printStubAndTicket(getPrintableOrderFromOrder(order), ticketName, false);
  }

  /**
   * The isOrderReceiptRefund flag chooses which items print: locked items when true, unlocked
   * items when false, and voided items are left out either way.
   */
  public void printStubAndTicket(PrintableOrder printableOrder, String ticketName,
      boolean isOrderReceiptRefund) {
    boolean printsStubs = printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.STUBS);
    boolean printsTickets =
        printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.TICKETS);
    if (!printsStubs && !printsTickets) return;

    Preconditions.nonBlank(ticketName, "ticketName");

    String printJobTitle = ticketName;
    if (printsStubs) {
      dispatchStub(printableOrder, printJobTitle, getStationsFor(PrinterStation.Role.STUBS),
          isOrderReceiptRefund);
    }
    if (printsTickets) {
      dispatchTickets(printableOrder, printJobTitle, getStationsFor(PrinterStation.Role.TICKETS),
          isOrderReceiptRefund);
    }
  }

  /**
   * Send the order stub and tickets to the appropriate external printers.
   */
  public void printStubAndTicketExternalOnly(final Order order, final String ticketName) {
    printStubAndTicketExternalOnly(getPrintableOrderFromOrder(order), ticketName);
  }

  @VisibleForTesting void printStubAndTicketExternalOnly(PrintableOrder printableOrderFromOrder,
      String ticketName) {
    // Only external stations are checked and used here, through the external variants of the
    // PrinterStations lookups.
    final boolean printsStubs =
        printerStations.hasEnabledExternalStationsForAnyRoleIn(PrinterStation.Role.STUBS);
    final boolean printsTickets =
        printerStations.hasEnabledExternalStationsForAnyRoleIn(PrinterStation.Role.TICKETS);
    if (!printsStubs && !printsTickets) return;

    Preconditions.nonBlank(ticketName, "ticketName");

    String printJobTitle = ticketName;
    if (printsStubs) {
      dispatchStub(printableOrderFromOrder, printJobTitle,
          getExternalStationsFor(PrinterStation.Role.STUBS), false);
    }
    if (printsTickets) {
      dispatchTickets(printableOrderFromOrder, printJobTitle,
          getExternalStationsFor(PrinterStation.Role.TICKETS), false);
    }
  }

  /**
   * Send tickets to all enabled ticket printers.
   *
   * If no ticket printers are enabled, do nothing.
   */
  public void printTicket(Order order, String ticketName) {
    printTicket(order, ticketName, getStationsFor(PrinterStation.Role.TICKETS));
  }

  /** Send tickets to the provided printer stations. */
  public void printTicket(Order order, String ticketName,
      Collection<PrinterStation> printers) {
    // The ticket name is checked even when nothing prints. The enabled check covers all ticket
    // stations, while the tickets go to the printers passed in.
    Preconditions.nonBlank(ticketName, "ticketName");

    if (printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.TICKETS)) {
      dispatchTickets(getPrintableOrderFromOrder(order), ticketName, printers, false);
    }
  }

  /**
   * Send stubs to all enabled stub printers.
   *
   * If no printers are enabled to print ticket stubs, do nothing.
   */
  public void printTicketStub(Order order, String ticketName) {
    printTicketStub(order, ticketName, getStationsFor(PrinterStation.Role.STUBS));
  }

  /** Send stubs to the provided printer stations. */
  public void printTicketStub(Order order, String ticketName,
      Collection<PrinterStation> printers) {
    // Unlike printTicket, this only checks that the given printer collection is non-empty, not
    // whether any stub station is enabled.
    Preconditions.nonBlank(ticketName, "ticketName");

    if (!printers.isEmpty()) {
      dispatchStub(getPrintableOrderFromOrder(order), ticketName, printers, false);
    }
  }

  /**
   * Send tickets from a saved transaction to their usual ticket printers.
   */
  public void reprintSavedTicketFromTransaction(Transaction transaction) {
    // Passes true as the refund flag, so only locked items are reprinted, using the order's own
    // timestamp.
    reprintTicket(transaction.getOrder(), transaction.getOrder().timestampAsDate(),
        transaction.getOpenTicketName(), true);
  }

  /**
   * Send tickets from the bill to their usual ticket printers.
   */
  public void reprintTicket(BillHistory bill) {
    // Uses the most recent tender time as the reprint timestamp and prints unlocked items.
    reprintTicket(bill.order, bill.mostRecentTenderTimestamp(), bill.getTicketName(), false);
  }

  /**
   * Reprint the kitchen tickets for the given order to the usual ticket printers.
   */
  public void reprintTicket(Order order, Date tenderTimestamp, @Nullable String ticketName,
      boolean isOrderReceiptRefund) {
    reprintTicket(getPrintableOrderFromOrder(order), tenderTimestamp, ticketName,
      isOrderReceiptRefund);
  }

  @VisibleForTesting
  void reprintTicket(PrintableOrder printableOrder, Date timestamp, @Nullable String ticketName,
      boolean isOrderReceiptRefund) {
    // The timestamp is set on the printable order before the enabled check, so the passed order is
    // changed even when nothing prints.
    printableOrder.setTimestampForReprint(timestamp);
    // A missing or blank ticket name falls back to a generic string resource, so a reprint always
    // has a title.
    String printJobTitle = Strings.isBlank(ticketName)
        ? res.getString(R.string.kitchen_printing_order)
        : ticketName;
    final boolean printsTickets =
        printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.TICKETS);
    if (printsTickets) {
      // Passes true for isReprint, which sets the reprint flag on the payloads and logs a reprint
      // event instead of a ticket event.
      dispatchTickets(printableOrder, printJobTitle, isOrderReceiptRefund, true, getStationsFor(
          PrinterStation.Role.TICKETS));
    }
  }

  /** Create and dispatch an auth slip for the provided payment to the provided printer stations. */
  public void printAuthSlip(PaymentReceipt paymentReceipt,
      BaseTender baseTender, boolean paymentSuccess,
      boolean forBuyerFacingDisplay,
      Collection<PrinterStation> printerStations) {

    // Don't dispatch if there are no stations.
    if (printerStations.isEmpty()) {
      return;
    }

    // A copy for the buyer-facing display is rendered in the buyer's chosen locale; the seller's
    // copy uses the device locale from the provider.
    LocaleOverrideFactory localeOverrideFactory = forBuyerFacingDisplay
        ? getBuyerLocaleOverrideFactory(baseTender)
        : getSellerLocaleOverrideFactory();

    String jobTitle = getJobTitle(paymentReceipt);
    PrintablePayload authSlip =
        receiptPayloadFactory.createAuthSlipPayload(localeOverrideFactory,
            paymentReceipt, baseTender, paymentSuccess, forBuyerFacingDisplay);
    // The payload is built once and the same instance is enqueued on every station.
    dispatchAuthSlip(authSlip, jobTitle, printerStations,
        forBuyerFacingDisplay, getOrderId(paymentReceipt));
  }

  /** Create and dispatch an itemized payment receipt for the given members of the receipt */
  public void printItemizedReceipt(PaymentReceipt paymentReceipt,
      BaseTender baseTender, ReceiptPayload.RenderType renderType,
      Collection<PrinterStation> printerStations) {

    // Don't dispatch if there are no stations.
    if (printerStations.isEmpty()) {
      return;
    }

    // Itemized receipts are always rendered in the buyer's chosen locale.
    LocaleOverrideFactory localeOverrideFactory = getBuyerLocaleOverrideFactory(baseTender);
    String jobTitle = getJobTitle(paymentReceipt);
    PrintablePayload itemizedReceipt =
        receiptPayloadFactory.createItemizedReceiptPayload(localeOverrideFactory,
            paymentReceipt, baseTender, renderType);

    dispatchReceipt(itemizedReceipt, jobTitle, printerStations, renderType,
        getOrderId(paymentReceipt));
  }

  public void printReceipt(BillHistory bill,
      @Nullable TenderHistory tender,
      ReceiptPayload.RenderType renderType) {
    // Unlike the payment receipt methods, this one looks up the enabled receipt stations itself
    // instead of taking them as a parameter.
    Collection<PrinterStation> stations = getStationsFor(PrinterStation.Role.RECEIPTS);
    if (stations.isEmpty()) return;

    // Without a tender there is no buyer locale to use, so the receipt falls back to the seller
    // locale.
    LocaleOverrideFactory localeOverrideFactory = tender != null
        ? getBuyerLocaleOverrideFactory(tender)
        : getSellerLocaleOverrideFactory();
    PrintablePayload receipt = historicalReceiptPayloadFactory
        .createPayload(localeOverrideFactory, bill, tender, renderType);

    String jobTitle = getJobTitle(bill);
    dispatchReceipt(receipt, jobTitle, stations, renderType,
        getOrderId(bill));
  }

  /**
   * Returns the same instance when the order is already a snapshot, so snapshot() is only called
   * for orders that are not snapshots.
   */
  public static OrderSnapshot getSnapshotOfOrder(Order order) {
    if (order instanceof OrderSnapshot) {
      return (OrderSnapshot) order;
    }
    return order.snapshot();
  }

  /**
   * Dispatch an itemized receipt to those of the given stations that have automatic
   * printing of itemized receipts enabled.
   */
  public void autoPrintItemizedReceipt(PaymentReceipt paymentReceipt,
                                       BaseTender baseTender,
                                       Collection<PrinterStation> printerStations) {
    // Filters down to stations with automatic itemized printing enabled; if none remain, no
    // payload is built and no event is logged.
    Collection<PrinterStation> printerStationsForAutoPrint = getReceiptStationsForAutoPrint(
            printerStations);
    // Don't dispatch if there are no stations.
    if (printerStationsForAutoPrint.isEmpty()) return;
    LocaleOverrideFactory localeOverrideFactory = getBuyerLocaleOverrideFactory(baseTender);
    String jobTitle = getJobTitle(paymentReceipt);
    PrintablePayload itemizedReceipt =
            receiptPayloadFactory.createItemizedReceiptPayload(localeOverrideFactory,
                    paymentReceipt, baseTender, ReceiptPayload.RenderType.RECEIPT);

    dispatchReceipt(itemizedReceipt, jobTitle, printerStationsForAutoPrint,
            ReceiptPayload.RenderType.RECEIPT, getOrderId(paymentReceipt));
  }

  /**
   * Each call builds a new PrintablePaymentOrder, so two calls for one order give two separate
   * wrappers.
   */
  private static PrintableOrder getPrintableOrderFromOrder(Order order) {
    return getPrintableOrderFromSnapshot(getSnapshotOfOrder(order));
  }

  private static PrintableOrder getPrintableOrderFromSnapshot(OrderSnapshot order) {
    return new PrintablePaymentOrder(order);
  }

  /**
   * Bills skip the classifier, so every enabled receipt station gets the same bill payload.
   */
  @VisibleForTesting void dispatchBill(OrderSnapshot order, String ticketName) {
    TicketBillPayload payload = billPayloadFactory.fromOrder(order);

    String printJobTitle = getJobTitle(ticketName, PrinterStation.Role.RECEIPTS);
    for (PrinterStation printerStation : getStationsFor(PrinterStation.Role.RECEIPTS)) {
      printSpooler.enqueueForPrint(printerStation, payload, printJobTitle,
          getOrderId(order));
    }
  }

  /**
   * Enqueues stubs for printing on all given printers whose categories match those of
   * items in the order.
   */
  @VisibleForTesting void dispatchStub(
      PrintableOrder order,
      String printJobTitle, Collection<PrinterStation> printerStations, boolean isOrderReceiptRefund) {
    // One stub payload is built for the whole order and shared by every matching station.
    StubPayload stubPayload = stubPayloadFactory.fromOrder(order, printJobTitle);
    dispatchStubTo(stubPayload, order, printJobTitle, printerStations,
      isOrderReceiptRefund);
  }

  /**
   * The flag is named for refunds or voids, but the callers in this class pass either false or
   * their refund flag.
   */
  private void dispatchStubTo(StubPayload payload,
      PrintableOrder order, String printJobTitle, Collection<PrinterStation> printerStations,
      boolean isOrderReceiptRefundOrVoid) {
    // Items are chosen with the same locked or unlocked rule used for tickets, so a stub station
    // matches on the same items a ticket station would.
    List<PrintableOrderItem> items = getPrintableItems(order, isOrderReceiptRefundOrVoid);
    String jobTitle = getJobTitle(printJobTitle, PrinterStation.Role.STUBS);

    int stubCount = 0;
    // A station gets at most one stub: the inner loop stops at the first item the station accepts.
    // For example, three stations where two match some item give two stubs and a logged count of
    // 2, however many items match.
    for (PrinterStation printerStation : printerStations) {
      for (PrintableOrderItem item : items) {
        if (ticketItemClassifier.classContains(printerStation, item)) {
          ++stubCount;
          printSpooler.enqueueForPrint(printerStation, payload, jobTitle,
              getOrderId(order));
          break;
        }
      }
    }

    analytics.logEvent(PrintDispatchedEvent.forStubDispatched(stubCount));
  }

  private static List<PrintableOrderItem> getPrintableItems(
      PrintableOrder order, boolean isOrderReceiptRefundOrVoid) {
    // True selects the locked items, false the unlocked ones; both lists leave out voided items.
    return isOrderReceiptRefundOrVoid
        ? order.getNotVoidedLockedItems() : order.getNotVoidedUnlockedItems();
  }

  /**
   * Enqueues tickets for printing on all given printers whose categories match those of
   * items in the order.
   */
  @VisibleForTesting void dispatchTickets(
      PrintableOrder order,
      String printJobTitle, Collection<PrinterStation> printerStations, boolean isOrderReceiptRefund) {
    // Fills in isReprint as false; only reprintTicket passes true.
    dispatchTickets(order, printJobTitle, isOrderReceiptRefund, false, printerStations);
  }

  @VisibleForTesting void dispatchTickets(
      PrintableOrder order,
      String printJobTitle,
      boolean isOrderReceiptRefund,
      boolean isReprint,
      Collection<PrinterStation> printerStations) {
    // The stations are mapped to their ticket payloads first so the logged count can be taken
    // before anything is enqueued.
    Map<PrinterStation, List<TicketPayload>> ticketsToSend =
        createPayloadByPrinterStation(printerStations, order, printJobTitle, isOrderReceiptRefund, isReprint);
    dispatchTicketsTo(printJobTitle, isReprint, ticketsToSend, getOrderId(order));
  }

  private void dispatchTicketsTo(String printJobTitle,
      boolean isReprint, Map<PrinterStation, List<TicketPayload>> ticketsToSend, String orderId) {
    // The logged count is the number of stations, not the number of payloads. For example, one
    // station printing a ticket for each of three items still logs 1.
    if (isReprint) {
      analytics.logEvent(PrintDispatchedEvent.forReprintTicketDispatched(ticketsToSend.size()));
    } else {
      analytics.logEvent(PrintDispatchedEvent.forTicketDispatched(ticketsToSend.size()));
    }

    String jobTitle = getJobTitle(printJobTitle, PrinterStation.Role.TICKETS);
    for (Map.Entry<PrinterStation, List<TicketPayload>> stationTicketPayloadsEntry
        : ticketsToSend.entrySet()) {
      for (TicketPayload payload : stationTicketPayloadsEntry.getValue()) {
        printSpooler.enqueueForPrint(stationTicketPayloadsEntry.getKey(), payload,
            jobTitle, orderId);
      }
    }
  }

  /**
   * Voids skip the locked or unlocked filter and use only the items passed in, grouped by station
   * with the same classifier used for tickets.
   */
  @VisibleForTesting void dispatchVoidTickets(
      PrintableOrder order, OpenTicket openTicket,
      List<PrintableOrderItem> itemsToPrint, Collection<PrinterStation> printerStations) {
    Map<PrinterStation, List<PrintableOrderItem>> itemsByPrinter =
        SquareCollections.classify(printerStations, itemsToPrint, ticketItemClassifier);
    Map<PrinterStation, PrintablePayload> voidTicketsToSend = new HashMap<>();
    for (Map.Entry<PrinterStation, List<PrintableOrderItem>> entry : itemsByPrinter.entrySet()) {
      // Stations that got no items, and any null key in the grouping, are skipped, so the logged
      // count is the number of stations that actually get a void ticket.
      if (!entry.getValue().isEmpty()
          && entry.getKey() != null) {
        // Each station gets a single void ticket stamped with the current time, using its own
        // compact-ticket setting and name along with the order's dining option and receipt
        // numbers.
        voidTicketsToSend.put(entry.getKey(),
            ticketPayloadFactory.fromVoidItems(entry.getValue(), openTicket, new Date(),
                order.getDiningOption(res), entry.getKey().isPrintCompactTicketsEnabled(), entry.getKey().getName(), order.getReceiptNumbers()));
      }
    }
    analytics.logEvent(PrintDispatchedEvent.forVoidTicketDispatched(voidTicketsToSend.size()));

    // The job title uses the open ticket's name, not a caller-supplied name.
    String printJobTitle = getJobTitle(openTicket.getName(), PrinterStation.Role.TICKETS);
    for (Map.Entry<PrinterStation, PrintablePayload> ticketToSend : voidTicketsToSend.entrySet()) {
      printSpooler.enqueueForPrint(ticketToSend.getKey(), ticketToSend.getValue(), printJobTitle,
          getOrderId(order));
    }
  }

  /**
   * Enqueues a receipt for printing on all given printers.
   */
  void dispatchReceipt(PrintablePayload receipt,
      String printJobTitle, Collection<PrinterStation> printers, ReceiptPayload.RenderType renderType, String orderId) {
    // Gift receipts and normal receipts are logged as separate events; the count is the number of
    // stations given, which may be zero.
    if (renderType == ReceiptPayload.RenderType.GIFT_RECEIPT) {
      analytics.logEvent(PrintDispatchedEvent.forGiftReceiptDispatched(printers.size()));
    } else {
      analytics.logEvent(PrintDispatchedEvent.forReceiptDispatched(printers.size()));
    }

    for (PrinterStation printer : printers) {
      printSpooler.enqueueForPrint(printer, receipt, printJobTitle, orderId);
    }
  }

  void dispatchAuthSlip(PrintablePayload authSlip,
      String printJobTitle, Collection<PrinterStation> printers,
      boolean forBuyerFacingDisplay,
      String orderId) {
    // Buyer-facing copies are logged separately from the seller's auth slip.
    if (forBuyerFacingDisplay) {
      analytics.logEvent(PrintDispatchedEvent.forAuthSlipCopyDispatched(printers.size()));
    } else {
      analytics.logEvent(PrintDispatchedEvent.forAuthSlipDispatched(printers.size()));
    }

    for (PrinterStation printer : printers) {
      printSpooler.enqueueForPrint(printer, authSlip, printJobTitle, orderId);
    }
  }

  /**
   * Picks the first non-blank value among the ticket name and the payment's receipt number, and
   * otherwise uses a generic title. For example, a blank ticket name and receipt number A1 give
   * A1.
   */
  private String getJobTitle(PaymentReceipt paymentReceipt) {
    if (!Strings.isBlank(paymentReceipt.getTicketName())) {
      return String.valueOf(paymentReceipt.getTicketName());
    } else if (!Strings.isBlank(paymentReceipt.getPayment().getReceiptNumber())) {
      return String.valueOf(paymentReceipt.getPayment().getReceiptNumber());
    } else {
      return res.getString(R.string.buyer_printed_receipt_title);
    }
  }

  /**
   * The provider's locale is passed as the fallback when the tender has no buyer-selected locale.
   */
  private LocaleOverrideFactory getBuyerLocaleOverrideFactory(BaseTender baseTender) {
    return new LocaleOverrideFactory(context,
        baseTender.getBuyerSelectedLocale(localeProvider.get()));
  }

  private LocaleOverrideFactory getBuyerLocaleOverrideFactory(TenderHistory tender) {
    return new LocaleOverrideFactory(context,
        tender.getBuyerSelectedLocale(localeProvider.get()));
  }

  private LocaleOverrideFactory getSellerLocaleOverrideFactory() {
    return new LocaleOverrideFactory(context,
        localeProvider.get());
  }

  /**
   * Picks the order's display name, then the first receipt number, then a generic title; a null
   * order or a null or empty receipt list moves on to the next choice.
   */
  private String getJobTitle(BillHistory bill) {
    if (bill.order != null && !Strings.isBlank(bill.order.getDisplayName())) {
      return bill.order.getDisplayName();
    } else if (bill.receiptNumbers != null && bill.receiptNumbers.size() > 0) {
      return String.valueOf(bill.receiptNumbers.get(0));
    } else {
      return res.getString(R.string.buyer_printed_receipt_title);
    }
  }

  /**
   * Fills the print_job_title phrase with the ticket name and the role's label string, so the same
   * ticket gets a different title on receipt, stub and ticket jobs.
   */
  @VisibleForTesting public String getJobTitle(String ticketName,
      PrinterStation.Role role) {
    return res.phrase(R.string.print_job_title)
        .put("ticket_name", ticketName)
        .put("label", res.getString(role.stringResId))
        .format()
        .toString();
  }

  private String getOrderId(BillHistory history) {
    return getOrderId(history.order);
  }

  private String getOrderId(PaymentReceipt paymentReceipt) {
    return getOrderId(paymentReceipt.getOrderSnapshot());
  }

  /**
   * A null order gives the fallback id; any other order is wrapped again only to read its
   * identifier.
   */
  private String getOrderId(@Nullable Order order) {
    if (order == null) {
      return UNKNOWN_ORDER_ID;
    }
    return getOrderId(getPrintableOrderFromOrder(order));
  }

  private String getOrderId(@Nullable PrintableOrder printableOrder) {
    // A blank identifier is handled the same as a missing order, so the spooler never gets an
    // empty id.
    if (printableOrder == null || Strings.isBlank(printableOrder.getOrderIdentifier())) {
      return UNKNOWN_ORDER_ID;
    }
    return printableOrder.getOrderIdentifier();
  }

  @VisibleForTesting
  Map<PrinterStation, List<TicketPayload>> createPayloadByPrinterStation(
      Collection<PrinterStation> printerStations, PrintableOrder order,
      String printJobTitle, boolean isOrderReceiptRefund, boolean isReprint) {
    // Items are picked with the refund flag before grouping, so the classifier only sees items
    // that should print.
    List<PrintableOrderItem> items = getPrintableItems(order, isOrderReceiptRefund);
    Map<PrinterStation, List<PrintableOrderItem>> itemsByPrinter =
        SquareCollections.classify(printerStations, items, ticketItemClassifier);

    // Generate the kitchen printer tickets for each printer:
    Map<PrinterStation, List<TicketPayload>> ticketsToSend = new LinkedHashMap<>();
    for (Map.Entry<PrinterStation, List<PrintableOrderItem>> printerStationTickets
        : itemsByPrinter.entrySet()) {
      // Null keys from the grouping are skipped; stations with an empty item list still get a
      // payload here, unlike in void dispatch.
      if (printerStationTickets.getKey() != null) {
        String printerStationName = printerStationTickets.getKey().getName();
        boolean printCompactTicketsEnabled = printerStationTickets.getKey().isPrintCompactTicketsEnabled();
        List<TicketPayload> ticketPayloads = new ArrayList<>();

        // In per-item mode each unit becomes its own ticket. For example, a quantity of 2 for a
        // non-unit-priced item gives two one-item tickets; otherwise the station gets a single
        // ticket with all its items.
        if (printSettings.shouldPrintATicketForEachItem(printerStationTickets.getKey())) {
          for (PrintableOrderItem item : breakNonUnitPricedItemIntoSingleQuantityItems(printerStationTickets.getValue())) {
            ticketPayloads.add(ticketPayloadFactory.fromOrder(order, printJobTitle,
                Collections.singletonList(item), isReprint, printCompactTicketsEnabled, printerStationName));
          }
        } else {
          ticketPayloads.add(ticketPayloadFactory.fromOrder(order, printJobTitle,
              itemsByPrinter.get(printerStationTickets.getKey()), isReprint, printCompactTicketsEnabled, printerStationName));
        }

        ticketsToSend.put(printerStationTickets.getKey(), ticketPayloads);
      }
    }
    // The LinkedHashMap keeps the grouping's station order; the map is returned read-only so
    // callers cannot change what gets dispatched.
    return Collections.unmodifiableMap(ticketsToSend);
  }

  /**
   * Ticket Dispatcher needs to filter the PrinterStations that have
   * been set to autoPrintItemizedReceipts to true. This will return a
   * filter collection of those printer stations.
   */
  public Collection<PrinterStation> getReceiptStationsForAutoPrint(
          Collection<PrinterStation> receiptsStations) {
    // Filters a copy, so the caller's collection is left unchanged.
    Collection<PrinterStation> receiptsToPrint =  new ArrayList<>(receiptsStations);
    Iterator<PrinterStation> iter = receiptsToPrint.iterator();
    while (iter.hasNext()) {
      PrinterStation station = iter.next();
      // Keeps only stations whose configuration has autoPrintItemizedReceipts set.
      if (!station.getConfiguration().autoPrintItemizedReceipts) {
        iter.remove();
      }
    }

    return receiptsToPrint;
  }

  private Collection<PrinterStation> getStationsFor(PrinterStation.Role role) {
    return printerStations.getEnabledStationsFor(role);
  }

  private Collection<PrinterStation> getExternalStationsFor(final PrinterStation.Role role) {
    return printerStations.getEnabledExternalStationsFor(role);
  }

  /** Break receipt items to multiple receipt items with quantity 1. If the item is unit priced, the item is not broken. */
  private List<PrintableOrderItem> breakNonUnitPricedItemIntoSingleQuantityItems(@NonNull List<PrintableOrderItem> printableOrderItems) {
    List<PrintableOrderItem> singleQuantityPrintableOrderItems = new ArrayList<>();
    for (PrintableOrderItem printableOrderItem : printableOrderItems) {
      // Unit-priced items, which are sold by measure, are kept whole. For example, quantity 3 of a
      // non-unit-priced item becomes three single-quantity wrappers, while a weighed item stays as
      // one entry.
      if (printableOrderItem.isUnitPriced()) {
        singleQuantityPrintableOrderItems.add(printableOrderItem);
      } else {
        // A quantity of zero or less adds nothing, so that item disappears from per-item tickets.
        for (int j = 0; j < printableOrderItem.getQuantityAsInt(); j++) {
          singleQuantityPrintableOrderItems.add(new SingleQuantityPrintableOrderItem(printableOrderItem));
        }
      }
    }
    return singleQuantityPrintableOrderItems;
  }
}
