/*
 * Builds analytics events that record how many USB cash drawers and possible printer-driven cash
 * drawers there are when a drawer is opened, connected or disconnected. All three static factories
 * go through one private constructor and fix the event-stream name to ACTION. Only the identifier
 * differs: the opened and connected factories use fixed action names, while the disconnect factory
 * uses the value of the given reason.
 */
package com.squareup.cashdrawer;

import com.squareup.analytics.RegisterActionName;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

public class CashDrawersEvent extends EventStreamEvent {

  public final int usbCashDrawersCount;

  public final int possiblePrinterCashDrawers;

  /**
   * Private so that events are only made by the factories below, which keep the name and
   * identifier pairs consistent. The two counts are stored as given, with no range check.
   */
  private CashDrawersEvent(EventStream.Name name,
      String identifier,
      int usbCashDrawersCount,
      int possiblePrinterCashDrawers) {
    super(name, identifier);
    this.usbCashDrawersCount = usbCashDrawersCount;
    this.possiblePrinterCashDrawers = possiblePrinterCashDrawers;
  }

  public static CashDrawersEvent forCashDrawersOpened(
      int usbCashDrawersCount,
      int possiblePrinterCashDrawers) {
    return new CashDrawersEvent(EventStream.Name.ACTION,
        RegisterActionName.CASH_DRAWERS_OPENED.value,
        usbCashDrawersCount,
        possiblePrinterCashDrawers);
  }

  public static CashDrawersEvent forUsbCashDrawerConnected(
      int usbCashDrawersCount,
      int possiblePrinterCashDrawers) {
    return new CashDrawersEvent(EventStream.Name.ACTION,
        RegisterActionName.CASH_DRAWER_CONNECTED.value,
        usbCashDrawersCount,
        possiblePrinterCashDrawers);
  }

  /**
   * The identifier is taken from reason.value, so each disconnect reason is logged under its own
   * identifier; a null reason throws NullPointerException at that field access.
   */
  public static CashDrawersEvent forUsbCashDrawerDisconnected(int usbCashDrawersCount,
      int possiblePrinterCashDrawers,
      CashDrawer.DisconnectReason reason) {
    return new CashDrawersEvent(EventStream.Name.ACTION,
        reason.value,
        usbCashDrawersCount,
        possiblePrinterCashDrawers);
  }
}
