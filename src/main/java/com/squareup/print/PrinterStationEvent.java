/*
 * Builds analytics events for printers. Static factories map either a finished print job or a
 * changed printer-station setting to an action name. The constructor copies the station's roles,
 * name and id into public final fields. The print-success factories return a PrintStatusEvent,
 * typed as PrinterEvent, that carries the job. The toggle factories return a PrinterStationEvent
 * that carries the station, its hardware info and a detail string derived from the new boolean
 * setting.
 */
package com.squareup.print;

import com.squareup.analytics.RegisterActionName;
import com.squareup.eventstream.v1.EventStream;

public class PrinterStationEvent extends PrinterEvent {

  public final boolean printsReceipts;
  public final boolean printsTickets;
  public final boolean printsTicketStubs;
  public final String stationName;
  public final String stationId;

  /**
   * Each of the six print-success factories differs only in the RegisterActionName it passes; the
   * event stream name is ACTION in all of them.
   */
  public static PrinterEvent forReceiptPrinted(PrintJob job) {
    return new PrintStatusEvent(
        EventStream.Name.ACTION, RegisterActionName.PRINT_RECEIPT_SUCCEEDED, job);
  }

  public static PrinterEvent forTicketPrinted(PrintJob job) {
    return new PrintStatusEvent(
        EventStream.Name.ACTION, RegisterActionName.PRINT_TICKET_SUCCEEDED, job);
  }

  public static PrinterEvent forStubPrinted(PrintJob job) {
    return new PrintStatusEvent(
        EventStream.Name.ACTION, RegisterActionName.PRINT_STUB_SUCCEEDED, job);
  }

  public static PrinterEvent forAuthSlipPrinted(PrintJob job) {
    return new PrintStatusEvent(
        EventStream.Name.ACTION, RegisterActionName.PRINT_AUTH_SLIP_SUCCEEDED, job);
  }

  public static PrinterEvent forAuthSlipCopyPrinted(PrintJob job) {
    return new PrintStatusEvent(
        EventStream.Name.ACTION, RegisterActionName.PRINT_AUTH_SLIP_COPY_SUCCEEDED, job);
  }

  public static PrinterEvent forVoidTicketPrinted(PrintJob job) {
    return new PrintStatusEvent(
        EventStream.Name.ACTION, RegisterActionName.PRINT_VOID_TICKET_SUCCEEDED, job);
  }

  /**
   * Chooses the action by role. For example, TICKETS with newSetting true gives
   * PRINTER_TICKETS_TOGGLE with the detail string getDetailString(true). A Role constant without a
   * case here reaches the default branch and throws when toggled, and a null role throws
   * NullPointerException at the switch.
   */
  public static PrinterStationEvent forPrinterRoleSettingsToggle(PrinterStation s,
      HardwarePrinter.HardwareInfo hp, PrinterStation.Role role,
      boolean newSetting) {
    RegisterActionName actionName;
    switch (role) {
      case RECEIPTS:
        actionName = RegisterActionName.PRINTER_RECEIPTS_TOGGLE;
        break;
      case TICKETS:
        actionName = RegisterActionName.PRINTER_TICKETS_TOGGLE;
        break;
      case STUBS:
        actionName = RegisterActionName.PRINTER_STUBS_TOGGLE;
        break;
      default:
        throw new RuntimeException(
            "Printer settings toggle logging event not specified for: " + role);
    }

    return new PrinterStationEvent(EventStream.Name.ACTION, actionName, s, hp,
        PrinterEventKt.getDetailString(newSetting));
  }

  /**
   * Unlike the role toggle, this event does not say which category was toggled; only the station,
   * the hardware info and the new setting are recorded.
   */
  public static PrinterStationEvent forPrinterCategoryToggle(PrinterStation s,
      HardwarePrinter.HardwareInfo hp,
      boolean newSetting) {
    return new PrinterStationEvent(EventStream.Name.ACTION,
        RegisterActionName.PRINTER_CATEGORY_TOGGLE, s, hp,
        PrinterEventKt.getDetailString(newSetting));
  }

  public static PrinterStationEvent forPrinterUncategorizedItemsToggle(PrinterStation s,
      HardwarePrinter.HardwareInfo hp,
      boolean newSetting) {
    return new PrinterStationEvent(EventStream.Name.ACTION,
        RegisterActionName.PRINTER_UNCATEGORIZED_ITEMS_TOGGLE, s, hp,
        PrinterEventKt.getDetailString(newSetting));
  }

  public static PrinterStationEvent forTicketAutoNumberToggle(PrinterStation s,
      HardwarePrinter.HardwareInfo hp,
      boolean newSetting) {
    return new PrinterStationEvent(EventStream.Name.ACTION,
        RegisterActionName.PRINTER_AUTONUMBER_TOGGLE, s, hp,
        PrinterEventKt.getDetailString(newSetting));
  }

  /**
   * Uses its own action name, distinct from forTicketAutoNumberToggle, so a cancelled auto-number
   * change is logged apart from a completed one.
   */
  public static PrinterStationEvent forTicketAutoNumberToggleCancel(PrinterStation s,
      HardwarePrinter.HardwareInfo hp,
      boolean newSetting) {
    return new PrinterStationEvent(EventStream.Name.ACTION,
        RegisterActionName.PRINTER_AUTONUMBER_TOGGLE_CANCEL, s, hp,
        PrinterEventKt.getDetailString(newSetting));
  }

  public static PrinterStationEvent forPrintATicketForEachItemToggle(PrinterStation s,
      HardwarePrinter.HardwareInfo hp,
      boolean newSetting) {
    return new PrinterStationEvent(EventStream.Name.ACTION,
        RegisterActionName.PRINTER_PRINT_A_TICKET_FOR_EACH_ITEM_TOGGLED, s, hp,
        PrinterEventKt.getDetailString(newSetting));
  }

  /**
   * Reads the station's state once, at construction, so a later commit to the station does not
   * change an event that already exists. The station must be non-null.
   */
  PrinterStationEvent(EventStream.Name name, RegisterActionName action,
      PrinterStation s, HardwarePrinter.HardwareInfo info, String detailString) {
    super(name, action.value, info, detailString, false, null, null, null);
    // Each role is tested on its own, so a station configured for RECEIPTS and STUBS yields
    // printsReceipts true, printsTickets false and printsTicketStubs true.
    printsReceipts = s.hasAnyRoleIn(PrinterStation.Role.RECEIPTS);
    printsTickets = s.hasAnyRoleIn(PrinterStation.Role.TICKETS);
    printsTicketStubs = s.hasAnyRoleIn(PrinterStation.Role.STUBS);
    stationName = s.getName();
    stationId = s.getId();
  }
}
