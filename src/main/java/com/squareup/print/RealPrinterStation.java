package com.squareup.print;

import com.squareup.settings.GsonLocalSetting;
import com.squareup.util.Objects;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a single printer station. All printer stations have the following properties:
 *  - A unique ID.
 *  - A name.
 *  - An assigned printer, which can be identified by its id.
 *  - A set of roles they can print (i.e. receipts, stubs, tickets).
 *  - A set of categories which should not be printed.
 *  - A setting for printing items without a category.
 */
public class RealPrinterStation extends PrinterStation {

  /**
   * All state except the id lives in this stored setting. Every getter reads it again, so a commit
   * shows at once.
   */
  private final GsonLocalSetting<PrinterStationConfiguration> configurationSetting;

  /**
   * Configuration with the builder's defaults, for callers that need a blank station.
   */
  public static final PrinterStationConfiguration EMPTY_CONFIGURATION =
      new PrinterStationConfiguration.Builder().build();

  RealPrinterStation(
      GsonLocalSetting<PrinterStationConfiguration> configurationSetting, String stationUuid) {
    super(stationUuid);
    this.configurationSetting = configurationSetting;
  }

  @Override
  public boolean isEnabled() {
    // A selected printer alone is not enough: with no roles selected the station counts as
    // disabled.
    return hasHardwarePrinterSelected() && !getConfiguration().selectedRoles.isEmpty();
  }

  @Override
  public String getName() {
    return getConfiguration().name;
  }

  @Override
  public boolean hasHardwarePrinterSelected() {
    // Objects.equal tolerates a null id on either side.
    return !Objects.equal(getSelectedHardwarePrinterId(),
        PrinterStationConfiguration.NO_PRINTER_SELECTED_ID);
  }

  @Override
  public String getSelectedHardwarePrinterId() {
    return getConfiguration().selectedHardwarePrinterId;
  }

  @Override
  public boolean hasAnyRoleIn(Role... roles) {
    Set<Role> selectedRoles = getConfiguration().selectedRoles;
    // With no roles passed, the loop does not run and the result is false.
    for (Role role : roles) {
      if (selectedRoles.contains(role)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isEnabledForCategoryId(String categoryId) {
    return !getConfiguration().disabledCategoryIds.contains(categoryId);
  }

  @Override
  public Set<String> getDisabledCategoryIds() {
    // Read-only view, so callers cannot change the stored set through it.
    return Collections.unmodifiableSet(getConfiguration().disabledCategoryIds);
  }

  @Override
  public boolean printsUncategorizedItems() {
    return getConfiguration().printsUncategorizedItems;
  }

  @Override
  public boolean isAutoPrintItemizedReceiptsEnabled() {
    return getConfiguration().autoPrintItemizedReceipts;
  }

  @Override
  public boolean isPrintATicketForEachItemEnabled() {
    return getConfiguration().printATicketForEachItem;
  }

  @Override
  public boolean isPrintCompactTicketsEnabled() {
    return getConfiguration().printCompactTickets;
  }

  @Override
  public boolean isInternal() {
    return getConfiguration().internal;
  }

  @Override
  public void commit(@NotNull PrinterStationConfiguration configuration) {
    // Overwrites the stored configuration; nothing is merged.
    configurationSetting.set(configuration);
  }

  @Override
  @NotNull public PrinterStationConfiguration getConfiguration() {
    //noinspection ConstantConditions
    return configurationSetting.get();
  }
}
