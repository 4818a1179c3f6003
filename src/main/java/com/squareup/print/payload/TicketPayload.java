/*
 * Holds the formatted strings and item blocks of a kitchen ticket and renders them through
 * TicketThermalRenderer or TicketImpactRenderer. The nested Factory builds payloads from a
 * PrintableOrder or from voided items. Both paths go through forOrderTicket, which formats the
 * date, time, labels and receipt numbers and groups items into blocks. Items are grouped by dining
 * option only when that feature is on and a dining option is given; otherwise they form one
 * unnamed block. The compact and manual-reprint flags are set after construction and are not part
 * of equals or hashCode. A non-null void label marks a void ticket and selects the analytics
 * names.
 */
package com.squareup.print.payload;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.RegisterActionName;
import com.squareup.checkout.DiningOption;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.useragent.DeviceNamePII;
import com.squareup.itemsorter.ItemSorter;
import com.squareup.permissions.Employee;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.PrintableOrder;
import com.squareup.print.PrintableOrderItem;
import com.squareup.print.PrintablePayload;
import com.squareup.print.ReceiptFormatter;
import com.squareup.print.ThermalBitmapBuilder;
import com.squareup.print.TicketImpactRenderer;
import com.squareup.print.TicketThermalRenderer;
import com.squareup.print.sections.TicketItemBlockSection;
import com.squareup.print.sections.TicketItemSection;
import com.squareup.print.text.ImpactTextBuilder;
import com.squareup.print.text.RenderedRows;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.tickets.OpenTicket;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Model object used to build ticket receipt bitmaps and text.
 */
@SingleIn(LoggedInScope.class)
public class TicketPayload extends PrintablePayload {
  public final String ticketName;
  public final String date;
  public final String time;
  public final String employeeFirstName;
  public final String covers;
  public final List<TicketItemBlockSection> items;
  public final String note;
  public final String deviceName;
  public final String reprintLabel;
  public final @Nullable String voidLabel;
  public final String receiptNumbers;
  /**
   * The printer station is nullable and is compared in equals through Objects.equals.
   */
  public final @Nullable String printerStation;

  /**
   * This flag is combined by OR with the auto-print argument when rendering. fromOrder sets it
   * from its isReprint argument.
   */
  @VisibleForTesting boolean isManualReprint;
  private boolean isCompactTicket;

  public TicketPayload(
      String ticketName,
      String date,
      String time,
      String employeeFirstName,
      @Nullable String covers,
      List<TicketItemBlockSection> items,
      String note,
      String deviceName,
      String reprintLabel,
      @Nullable String voidLabel,
      String receiptNumbers,
      @Nullable String printerStation) {
    this.ticketName = ticketName;
    this.date = date;
    this.time = time;
    this.employeeFirstName = employeeFirstName;
    this.covers = covers;
    this.items = items;
    this.note = note;
    this.deviceName = deviceName;
    this.reprintLabel = reprintLabel;
    this.voidLabel = voidLabel;
    this.receiptNumbers = receiptNumbers;
    this.printerStation = printerStation;

    // Both flags start false. The Factory changes them through the setters only after it has built
    // the payload.
    this.isManualReprint = false;
    this.isCompactTicket = false;
  }

  /**
   * A ticket counts as void only because its label is non-null; forOrderTicket sets that label
   * only when isVoid is true.
   */
  public boolean isVoidTicket() {
    return voidLabel != null;
  }

  public boolean isCompactTicket() {
    return isCompactTicket;
  }

  public void setIsCompactTicket(boolean isCompactTicket) {
    this.isCompactTicket = isCompactTicket;
  }

  public void setManualReprint(boolean isManualReprint) {
    this.isManualReprint = isManualReprint;
  }

  /**
   * Compares ticketName, date, time, employee first name, items, note, device name, reprint label,
   * receipt numbers and printer station. The covers, void label and both flags are not compared.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TicketPayload that = (TicketPayload) o;

    if (date != null ? !date.equals(that.date) : that.date != null) return false;
    if (deviceName != null ? !deviceName.equals(that.deviceName) : that.deviceName != null) {
      return false;
    }
    if (items != null ? !items.equals(that.items) : that.items != null) return false;
    if (note != null ? !note.equals(that.note) : that.note != null) return false;
    if (reprintLabel != null ? !reprintLabel.equals(that.reprintLabel) : that.reprintLabel != null) {
      return false;
    }
    if (ticketName != null ? !ticketName.equals(that.ticketName) : that.ticketName != null) {
      return false;
    }
    if (time != null ? !time.equals(that.time) : that.time != null) return false;
    if (employeeFirstName != null
        ? !employeeFirstName.equals(that.employeeFirstName)
        : that.employeeFirstName != null) {
      return false;
    }

    // Use Objects.equals here instead of equals(), to handle nulls that equals() cannot handle
    if (!Objects.equals(receiptNumbers, that.receiptNumbers)) return false;
    if (!Objects.equals(printerStation, that.printerStation)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same ten fields that equals compares, so equal payloads get equal hashes; a
    // null field adds 0. For example, if every field is null the result is 0.
    int result = ticketName != null ? ticketName.hashCode() : 0;
    result = 31 * result + (date != null ? date.hashCode() : 0);
    result = 31 * result + (time != null ? time.hashCode() : 0);
    result = 31 * result + (employeeFirstName != null ? employeeFirstName.hashCode() : 0);
    result = 31 * result + (items != null ? items.hashCode() : 0);
    result = 31 * result + (note != null ? note.hashCode() : 0);
    result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
    result = 31 * result + (reprintLabel != null ? reprintLabel.hashCode() : 0);
    result = 31 * result + (receiptNumbers != null ? receiptNumbers.hashCode() : 0);
    result = 31 * result + (printerStation != null ? printerStation.hashCode() : 0);
    return result;
  }

  @Override
  public Bitmap renderBitmap(ThermalBitmapBuilder bitmapBuilder, boolean isAutoPrint) {
    // The renderer gets true when either flag is set. For example, a manual reprint that is not
    // auto-printed still passes true.
    return new TicketThermalRenderer(bitmapBuilder).renderBitmap(this, isManualReprint || isAutoPrint);
  }

  @Override
  public RenderedRows renderText(ImpactTextBuilder textBuilder, boolean isAutoPrint) {
    // Uses the same OR of manual reprint and auto print as the bitmap path, so text and bitmap
    // output agree.
    return new TicketImpactRenderer(textBuilder).renderText(this, isManualReprint || isAutoPrint);
  }

  /**
   * Returns "void_ticket" for a void ticket and "ticket" otherwise. It never returns null, even
   * though the return type is declared nullable.
   */
  @Override public @Nullable String getAnalyticsPrintJobType() {
    return isVoidTicket() ? "void_ticket" : "ticket";
  }

  @Override public RegisterActionName getAnalyticsName() {
    return isVoidTicket() ? RegisterActionName.PRINT_VOID_TICKET_PAPER
        : RegisterActionName.PRINT_TICKET_PAPER;
  }

  /**
   * Turns orders and voided items into TicketPayloads using the injected formatter, device-name
   * setting, feature flags, locale, employee lookup and account settings.
   */
  public static class Factory {
    private final ReceiptFormatter formatter;
    private final LocalSetting<String> deviceNameSetting;
    private final Features features;
    private final Provider<Locale> localeProvider;
    private final EmployeeManagement employeeManagement;
    private final AccountStatusSettings settings;
    private Res res;

    @Inject public Factory(
        ReceiptFormatter formatter,
        @DeviceNamePII LocalSetting<String> deviceNameSetting,
        Features features,
        Provider<Locale> localeProvider,
        EmployeeManagement employeeManagement,
        AccountStatusSettings settings,
        Res res) {
      this.formatter = formatter;
      this.deviceNameSetting = deviceNameSetting;
      this.features = features;
      this.localeProvider = localeProvider;
      this.employeeManagement = employeeManagement;
      this.settings = settings;
      this.res = res;
    }

    /**
     * Builds a ticket payload for an order.
     */
    public TicketPayload fromOrder(PrintableOrder printableOrder, String ticketName,
        List<PrintableOrderItem> items, boolean isReprint,
        boolean isCompactTicket, @Nullable String printerStation) {
      // A reprint shows the order's reprint timestamp instead of its original timestamp.
      Date time =
          isReprint ? printableOrder.getTimestampForReprint() : printableOrder.getTimestamp();
      String employeeFirstName = getEmployeeFirstName(printableOrder);
      // Covers may be null; coverCountToString returns null outside restaurant subscriptions and
      // for counts below 1.
      String covers = coverCountToString(printableOrder.getEnabledSeatCount());
      String note = printableOrder.getOpenTicketNote();
      DiningOption diningOption = printableOrder.getDiningOption(res);

      // isVoid is false here. The manual-reprint flag is set after forOrderTicket returns because
      // forOrderTicket builds the payload with that flag false.
      TicketPayload payload = forOrderTicket(time, employeeFirstName, covers, note, ticketName,
          items, false, isCompactTicket, diningOption, printerStation,
          printableOrder.getReceiptNumbers());
      payload.setManualReprint(isReprint);

      return payload;
    }

    /**
     * Builds a void ticket payload for the given items.
     */
    public TicketPayload fromVoidItems(List<PrintableOrderItem> items, OpenTicket ticket,
        Date time, DiningOption diningOption, boolean isCompactTicket,
        @Nullable String printerStation, List<String> receiptNumbers) {
      // A void ticket takes its employee name, note and name from the OpenTicket rather than
      // looking up an employee by token. The manual-reprint flag stays false.
      String covers = coverCountToString(ticket.getEnabledSeatCount());

      return forOrderTicket(
          time, ticket.getEmployeeFirstName(), covers, ticket.getNote(),
          ticket.getName(), items, true, isCompactTicket, diningOption, printerStation,
          receiptNumbers);
    }

    /**
     * Shared builder for both entry points. It formats all strings from the given date and the
     * current device-name setting, picks the item grouping, and applies the compact flag last.
     */
    public TicketPayload forOrderTicket(Date date, String employeeFirstName, String covers,
        String note,
        String ticketName, List<PrintableOrderItem> itemsOrPendingCourses, boolean isVoid,
        boolean isCompactTicket, DiningOption diningOption,
        @Nullable String printerStation, List<String> receiptNumbers) {
      // The device name is read from the local setting on each call, so a renamed device shows on
      // the next ticket.
      String deviceName = formatter.deviceNameOrNull(deviceNameSetting.get());
      // The reprint label is always formatted and stored. Whether the ticket is a reprint is
      // carried separately by the manual-reprint flag.
      String reprint = formatter.reprint();
      String localeDate = formatter.getDateDetailString(date);
      String localeDateTime = formatter.getTimeDetailStringWithSeconds(date);
      // This is the only place a void label is set, and it marks the payload as void.
      String voidLabel = isVoid ? formatter.voidLabel() : null;
      String receiptNumber = formatter.receiptNumber(receiptNumbers);

      // Both conditions are needed for grouping. With the feature off or no dining option, all
      // items fall into one block that has no name.
      boolean diningOptionsEnabled = features.isEnabled(Features.Feature.DINING_OPTIONS);
      List<TicketItemBlockSection> itemBlockSections =
          (diningOptionsEnabled && diningOption != null)
              ? createDiningOptionsItemSections(itemsOrPendingCourses, diningOption)
              : createItemSection(itemsOrPendingCourses);

      TicketPayload payload =
          new TicketPayload(ticketName, localeDate, localeDateTime, employeeFirstName, covers,
              itemBlockSections,
              note, deviceName, reprint, voidLabel, receiptNumber, printerStation);

      // Applied after construction because the constructor always starts with the compact flag
      // false.
      payload.setIsCompactTicket(isCompactTicket);

      return payload;
    }

    private List<TicketItemBlockSection> createItemSection(
        List<PrintableOrderItem> itemsOrPendingCourses) {

      // An empty item list gives no blocks at all rather than one empty block.
      if (itemsOrPendingCourses.isEmpty()) {
        return Collections.emptyList();
      }

      List<TicketItemSection> ticketItemSections =
          new ArrayList<>();
      for (PrintableOrderItem item : itemsOrPendingCourses) {
        // Each item keeps its own selected dining option here, because no grouping option is
        // applied in this path.
        ticketItemSections.add(TicketItemSection.fromOrderItem(formatter, localeProvider.get(), item,
            false, res,
            features.isEnabled(Features.Feature.CAN_SEE_SEATING),
            item.getSelectedDiningOption()));
      }
      // One block holds every item and has a null name. For example, three items give one block of
      // three sections.
      return Collections.singletonList(new TicketItemBlockSection(ticketItemSections,
          null));
    }

    private List<TicketItemBlockSection> createDiningOptionsItemSections(
        List<PrintableOrderItem> items, DiningOption cartDiningOption) {

      // Returns early, so the grouping call and the first-element read below never see an empty
      // list.
      if (items.isEmpty()) {
        return Collections.emptyList();
      }

      // ItemSorter returns a raw List, so the loops below cast the groups and their items.
      List orderItemGroups =
          ItemSorter.groupItemsByDiningOption(items, cartDiningOption, localeProvider.get());

      List<TicketItemBlockSection> ticketItemGroups = new ArrayList<>();
      for (ItemSorter.DiningOptionGroup group
          : (List<ItemSorter.DiningOptionGroup>) orderItemGroups) {
        List<TicketItemSection> diningOptionGroup = new ArrayList<>();
        for (PrintableOrderItem item : (List<PrintableOrderItem>) group.getItems()) {
          // Each item is shown with its group's dining option instead of its own selected option.
          diningOptionGroup.add(
              TicketItemSection.fromOrderItem(formatter, localeProvider.get(), item, false, res,
                  features.isEnabled(Features.Feature.CAN_SEE_SEATING),
                  (DiningOption) group.getDiningOption()));
        }
        // The block's name is taken from its first section, so every group from ItemSorter must
        // hold at least one item; otherwise get(0) throws IndexOutOfBoundsException.
        ticketItemGroups.add(new TicketItemBlockSection(diningOptionGroup,
            diningOptionGroup.get(0).diningOptionName));
      }
      return ticketItemGroups;
    }

    private String getEmployeeFirstName(PrintableOrder printableOrder) {
      return getEmployeeFirstNameByToken(printableOrder.getEmployeeToken());
    }

    private String getEmployeeFirstNameByToken(String employeeToken) {
      Employee employee = employeeManagement.getEmployeeByToken(employeeToken);

      // When no employee matches the token, the first name is null and the payload stores null.
      return employee == null ? null : employee.firstName;
    }

    /**
     * Returns null unless the account has a restaurant subscription and the count is above 0. A
     * count of 1 uses the singular phrase and 2 or more the plural phrase, each filled with the
     * count; for example, 4 formats the plural phrase with count 4.
     */
    private @Nullable String coverCountToString(int coverCount) {
      String covers = null;
      if (settings.getSubscriptions().hasRestaurantSubscription() && coverCount > 0) {
        int coverPhrase = coverCount > 1 ? R.string.cover_count_plural : R.string.cover_count_singular;
        covers = res.phrase(coverPhrase)
            .put("count", coverCount)
            .format()
            .toString();
      }
      return covers;
    }
  }
}
