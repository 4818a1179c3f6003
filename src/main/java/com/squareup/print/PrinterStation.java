package com.squareup.print;

import androidx.annotation.StringRes;

import com.squareup.sdk.reader.api.R;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a way to print part of a print job. A printer station can be
 * {@link #hasAnyRoleIn configured} to print a single or multiple parts of a print job
 * (e.g. receipts, ticket etc.), using a hardware printer.
 */
public abstract class PrinterStation implements PrintTarget {

  /**
   * The id is fixed when the station is built, so it stays the same across configuration commits.
   */
  private final String stationUuid;

  public PrinterStation(String stationUuid) {
    this.stationUuid = stationUuid;
  }

  @Override public String getId() {
    return stationUuid;
  }

  /**
   * @return true if the printer station is enabled (has an assigned hardware printer and is
   * configured to print at least one type of print job)
   */
  public abstract boolean isEnabled();

  public abstract String getName();

  public abstract boolean hasHardwarePrinterSelected();

  /**
   * @return Gets the id of the hardware printer assigned to this printer station, Can be
   * {@code PrinterStationConfiguration#NO_PRINTER_SELECTED_ID} if no printer is assigned.
   */
  public abstract String getSelectedHardwarePrinterId();

  /**
   * Matches any, not all, of the given roles.
   */
  public abstract boolean hasAnyRoleIn(Role... roles);

  public abstract boolean isEnabledForCategoryId(String categoryId);

  public abstract Set<String> getDisabledCategoryIds();

  public abstract boolean printsUncategorizedItems();

  public abstract boolean isAutoPrintItemizedReceiptsEnabled();

  public abstract boolean isPrintATicketForEachItemEnabled();

  public abstract boolean isPrintCompactTicketsEnabled();

  /** Only non-internal printers are assumed to have an automatic paper cutter. */
  public boolean hasAutomaticPaperCutter() {
    return !isInternal();
  }

  public abstract boolean isInternal();

  /**
   * Replaces the station's whole configuration. To change one setting, start from
   * getConfiguration() and pass the full result.
   */
  public abstract void commit(@NotNull PrinterStationConfiguration configuration);

  /**
   * Get the printer station configuration.
   */
  @NotNull public abstract PrinterStationConfiguration getConfiguration();

  /**
   * Defines available uses for a {@link PrinterStation}.
   */
  public enum Role {
    /**
     * Each role carries a singular and a plural string resource, so labels can name one item or
     * several.
     */
    RECEIPTS(R.string.printer_stations_role_receipt, R.string.printer_stations_role_receipts),
    TICKETS(R.string.printer_stations_role_ticket, R.string.printer_stations_role_tickets),
    STUBS(R.string.printer_stations_role_stub, R.string.printer_stations_role_stubs);

    @StringRes public final int stringResId;
    @StringRes public final int stringResIdPlural;

    Role(int stringResId, int stringResIdPlural) {
      this.stringResId = stringResId;
      this.stringResIdPlural = stringResIdPlural;
    }
  }
}
