/*
 * Turns a shift proto and its paid in/out events into preformatted label and amount strings, using
 * injected date, time and money formatters. One permission check decides how much is shown. It
 * passes if the current employee has VIEW_EXPECTED_IN_CASH_DRAWER or the holder grants the
 * view-amount permission. Without it, the summary keeps only starting cash and actual in drawer,
 * and the paid in/out list is empty. The paid in/out total row is built either way.
 */
package com.squareup.cashmanagement;

import androidx.annotation.VisibleForTesting;

import com.squareup.money.MoneyMath;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.permissions.Permission;
import com.squareup.print.payload.LabelAmountPair;
import com.squareup.protos.client.cashdrawers.CashDrawerShift;
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.text.MediumForm;
import com.squareup.text.TimeFormat;
import com.squareup.util.Res;
import com.squareup.util.Times;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.wire.Wire;

/**
 * Builds {@link CashReportPayload} from a CashDrawerShift and its paid in/out events.
 */
public class CashReportPayloadFactory {
  private final Res res;
  private final DateFormat dateFormatter;
  private final DateFormat timeFormatter;
  private final Formatter<Money> moneyFormatter;
  private final EmployeeManagement employeeManagement;

  @Inject public CashReportPayloadFactory(
      Res res,
      @MediumForm DateFormat dateFormatter,
      @TimeFormat DateFormat timeFormatter,
      Formatter<Money> moneyFormatter,
      EmployeeManagement employeeManagement) {
    this.res = res;
    this.dateFormatter = dateFormatter;
    this.timeFormatter = timeFormatter;
    this.moneyFormatter = moneyFormatter;
    this.employeeManagement = employeeManagement;
  }

  public CashReportPayload buildPayload(CashDrawerShift cashDrawerShift,
      List<CashDrawerShiftEvent> paidInOuts,
      CashManagementExtraPermissionsHolder holder) {
    CashReportPayload.HeaderSection headerSection = toHeaderSection(cashDrawerShift);
    DrawerSummarySection summarySection =
        new DrawerSummarySection(res.getString(R.string.uppercase_drawer_report_summary),
            regularSummaryRows(cashDrawerShift, holder),
            mediumSummaryRows(cashDrawerShift, holder));

    // The net is paid in minus paid out: 50.00 in and 20.00 out prints 30.00. This total is not
    // gated by the permission check, so it still appears when the event rows are hidden.
    Money paidInOutTotal = MoneyMath.subtract(cashDrawerShift.cash_paid_in_money,
        cashDrawerShift.cash_paid_out_money);

    PaidInOutSection paidInOutSection =
        new PaidInOutSection(res.getString(R.string.uppercase_paid_in_out),
            paidInOutRows(paidInOuts, holder),
            new LabelAmountPair(res.getString(R.string.paid_in_out_total),
                moneyFormatter.format(paidInOutTotal).toString()));

    return new CashReportPayload(headerSection, summarySection, paidInOutSection);
  }

  /**
   * Starting cash always appears. The other three rows need the permission. Refunds are negated
   * before formatting, so a 5.00 refund prints as minus 5.00 and the column reads as additions and
   * subtractions to the drawer.
   */
  @VisibleForTesting List<LabelAmountPair> regularSummaryRows(CashDrawerShift cashDrawerShift,
      CashManagementExtraPermissionsHolder holder) {
    List<LabelAmountPair> rows = new ArrayList<>();

    rows.add(new LabelAmountPair(res.getString(R.string.cash_drawer_starting_cash),
        moneyFormatter.format(cashDrawerShift.starting_cash_money).toString()));
    if (canViewExpectedInDrawer(holder)) {
      rows.add(new LabelAmountPair(res.getString(R.string.cash_drawer_cash_sales),
          moneyFormatter.format(cashDrawerShift.cash_payment_money).toString()));
      rows.add(new LabelAmountPair(res.getString(R.string.cash_drawer_cash_refunds),
          moneyFormatter.format(MoneyMath.negate(cashDrawerShift.cash_refunds_money)).toString()));

      // The same net paid in/out computed in buildPayload, here shown as a summary row.
      Money paidInOutTotal = MoneyMath.subtract(cashDrawerShift.cash_paid_in_money,
          cashDrawerShift.cash_paid_out_money);
      rows.add(new LabelAmountPair(res.getString(R.string.cash_drawer_paid_in_out),
          moneyFormatter.format(paidInOutTotal).toString()));
    }

    return rows;
  }

  @VisibleForTesting List<LabelAmountPair> mediumSummaryRows(CashDrawerShift cashDrawerShift,
      CashManagementExtraPermissionsHolder holder) {
    List<LabelAmountPair> rows = new ArrayList<>();
    if (canViewExpectedInDrawer(holder)) {
      rows.add(new LabelAmountPair(res.getString(R.string.cash_drawer_expected_in_drawer),
          moneyFormatter.format(cashDrawerShift.expected_cash_money).toString()));
    }

    // Blank underscores leave room to write figures by hand on a report printed before the shift
    // is closed.
    String actualInDrawer = "________";
    String diff = "________";
    // Only a closed shift has a counted amount. The difference is counted minus expected: 95.00
    // counted against 100.00 expected prints minus 5.00, a shortage.
    if (cashDrawerShift.state.equals(CashDrawerShift.State.CLOSED)) {
      actualInDrawer = moneyFormatter.format(cashDrawerShift.closed_cash_money).toString();

      Money diffInMoney = MoneyMath.subtract(cashDrawerShift.closed_cash_money,
          cashDrawerShift.expected_cash_money);
      diff = moneyFormatter.format(diffInMoney).toString();
    }
    // The actual row is added even without the permission, while the expected and difference rows,
    // which would reveal the expected amount, are left out.
    rows.add(new LabelAmountPair(res.getString(R.string.cash_drawer_actual_in_drawer),
        actualInDrawer));
    if (canViewExpectedInDrawer(holder)) {
      rows.add(new LabelAmountPair(res.getString(R.string.cash_drawer_difference), diff));
    }

    return rows;
  }

  @VisibleForTesting List<PaidInOutSection.PaidInOutEvent> paidInOutRows(
      List<CashDrawerShiftEvent> events,
      CashManagementExtraPermissionsHolder holder) {
    // Without the permission, no individual events are listed.
    if (!canViewExpectedInDrawer(holder)) return Collections.emptyList();
    List<PaidInOutSection.PaidInOutEvent> paidInOutEvents = new ArrayList<>();

    for (CashDrawerShiftEvent event : events) {
      String label;
      String amount;
      // The event time is parsed from the ISO 8601 string in occurred_at, and only its time-of-day
      // appears in the label.
      Date eventDate = Times.tryParseIso8601Date(event.occurred_at.date_string);
      // Any event type other than PAID_IN is labelled and signed as a paid out, with its amount
      // negated so it prints as a subtraction.
      if (event.event_type.equals(CashDrawerShiftEvent.Type.PAID_IN)) {
        label = res.phrase(R.string.cash_drawer_report_paid_in)
            .put("time", timeFormatter.format(eventDate))
            .format()
            .toString();
        amount = moneyFormatter.format(event.event_money).toString();
      } else {
        label = res.phrase(R.string.cash_drawer_report_paid_out)
            .put("time", timeFormatter.format(eventDate))
            .format()
            .toString();
        amount = moneyFormatter.format(MoneyMath.negate(event.event_money)).toString();
      }

      // The event's own description is carried through unchanged beside the label and amount.
      paidInOutEvents.add(new PaidInOutSection.PaidInOutEvent(label, amount, event.description));
    }

    return paidInOutEvents;
  }

  @VisibleForTesting CashReportPayload.HeaderSection toHeaderSection(CashDrawerShift cashDrawerShift) {
    String headerText =
        res.phrase(R.string.cash_drawer_report_title)
            .put("description", Wire.get(cashDrawerShift.description, ""))
            .format()
            .toString();

    // The range runs from opened_at to ended_at, both parsed from ISO 8601 strings.
    String dateTimeText = reportDateRange(Times.tryParseIso8601Date(cashDrawerShift.opened_at.date_string),
            Times.tryParseIso8601Date(cashDrawerShift.ended_at.date_string));

    return new CashReportPayload.HeaderSection(headerText, dateTimeText);
  }

  /**
   * The start always gets date and time. The end repeats the date only when it falls on a
   * different day. A shift opened one evening and ended after midnight shows a full date and time
   * on both sides; a same-day shift shows only the closing time after the dash.
   */
  private String reportDateRange(Date start, Date end) {
    StringBuilder text = new StringBuilder();
    appendFullDateFormatted(text, start);
    text.append(" — ");
    if (Times.onDifferentDay(start, end)) {
      appendFullDateFormatted(text, end);
    } else {
      appendTime(text, end);
    }

    return text.toString();
  }

  private void appendFullDateFormatted(StringBuilder builder, Date date) {
    builder.append(dateFormatter.format(date));
    builder.append(" ");
    appendTime(builder, date);
  }

  private void appendTime(StringBuilder builder, Date date) {
    builder.append(timeFormatter.format(date));
  }

  /**
   * Either the current employee's own permission or the extra permission in the holder is enough
   * to reveal expected amounts.
   */
  private boolean canViewExpectedInDrawer(CashManagementExtraPermissionsHolder holder) {
    return employeeManagement.hasPermission(Permission.VIEW_EXPECTED_IN_CASH_DRAWER) ||
        holder.getHasViewAmountInCashDrawerPermission();
  }
}
