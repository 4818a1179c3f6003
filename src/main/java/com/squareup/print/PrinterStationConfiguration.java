package com.squareup.print;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The settings of a {@link PrinterStation}: its name, the printer it prints on, and which parts of
 * a print job it prints. Stored as JSON, one per station.
 */
public final class PrinterStationConfiguration {
  /** The selected printer id of a station that has no printer. */
  public static final String NO_PRINTER_SELECTED_ID = "NO_PRINTER_SELECTED";

  public final String name;
  public final String selectedHardwarePrinterId;
  public final Set<PrinterStation.Role> selectedRoles;
  public final Set<String> disabledCategoryIds;
  public final boolean printsUncategorizedItems;
  /** Whether a receipt station prints each payment's itemized receipt without being asked. */
  public final boolean autoPrintItemizedReceipts;
  public final boolean printATicketForEachItem;
  public final boolean printCompactTickets;
  public final boolean internal;

  private PrinterStationConfiguration(Builder builder) {
    this.name = builder.name;
    this.selectedHardwarePrinterId = builder.selectedHardwarePrinterId;
    this.selectedRoles = Collections.unmodifiableSet(new LinkedHashSet<>(builder.selectedRoles));
    this.disabledCategoryIds =
        Collections.unmodifiableSet(new LinkedHashSet<>(builder.disabledCategoryIds));
    this.printsUncategorizedItems = builder.printsUncategorizedItems;
    this.autoPrintItemizedReceipts = builder.autoPrintItemizedReceipts;
    this.printATicketForEachItem = builder.printATicketForEachItem;
    this.printCompactTickets = builder.printCompactTickets;
    this.internal = builder.internal;
  }

  /** A blank station: no name, no printer, no roles, uncategorized items printed. */
  public static final class Builder {
    private String name = "";
    private String selectedHardwarePrinterId = NO_PRINTER_SELECTED_ID;
    private Set<PrinterStation.Role> selectedRoles = Collections.emptySet();
    private Set<String> disabledCategoryIds = Collections.emptySet();
    private boolean printsUncategorizedItems = true;
    private boolean autoPrintItemizedReceipts;
    private boolean printATicketForEachItem;
    private boolean printCompactTickets;
    private boolean internal;

    public Builder() {
    }

    /** Starts from a station's current settings. */
    public Builder(PrinterStationConfiguration configuration) {
      name = configuration.name;
      selectedHardwarePrinterId = configuration.selectedHardwarePrinterId;
      selectedRoles = configuration.selectedRoles;
      disabledCategoryIds = configuration.disabledCategoryIds;
      printsUncategorizedItems = configuration.printsUncategorizedItems;
      autoPrintItemizedReceipts = configuration.autoPrintItemizedReceipts;
      printATicketForEachItem = configuration.printATicketForEachItem;
      printCompactTickets = configuration.printCompactTickets;
      internal = configuration.internal;
    }

    public Builder setSelectedHardwarePrinterId(String selectedHardwarePrinterId) {
      this.selectedHardwarePrinterId = selectedHardwarePrinterId;
      return this;
    }

    public PrinterStationConfiguration build() {
      return new PrinterStationConfiguration(this);
    }
  }
}
