/*
 * Builds the printed summary of an employee's shift when a timecard stops. Each job summary in the
 * shift becomes one ShiftSection, and the sections are numbered from 1 only when there is more
 * than one job. These sections are joined with the report and shift headers, an employee summary
 * section and a printed-at section that takes its time from the injected clock.
 */
package com.squareup.print.payload;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.money.ForTaxPercentage;
import com.squareup.permissions.Employee;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.receiptinfoprovider.ReceiptInfoProvider;
import com.squareup.print.sections.EmployeeSummarySection;
import com.squareup.print.sections.PrintedAtSection;
import com.squareup.print.sections.ShiftSection;
import com.squareup.protos.client.timecards.StopTimecardResponse;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.ForPercentage;
import com.squareup.text.Formatter;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Clock;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class)
public class TimecardsSummaryPayloadFactory extends ReceiptPayloadFactory {
  /**
   * The printed-at section reads the time from this clock instead of the system time directly.
   */
  private final Clock clock;

  @Inject
  public TimecardsSummaryPayloadFactory(
      Res res,
      AccountStatusSettings accountStatusSettings,
      Features features,
      Provider<Locale> localeProvider,
      EmployeeManagement employeeManagement,
      VoidCompSettings voidCompSettings,
      @ForPercentage Formatter<Percentage> percentageFormatter,
      @ForTaxPercentage Formatter<Percentage> taxPercentageFormatter,
      PhoneNumberHelper phoneNumberHelper,
      Formatter<Money> moneyFormatter,
      ReceiptInfoProvider receiptInfoProvider,
      Clock clock) {
    super(accountStatusSettings, features, null, null, employeeManagement, voidCompSettings,
        percentageFormatter, taxPercentageFormatter, res, phoneNumberHelper, localeProvider,
        moneyFormatter, receiptInfoProvider);
    this.clock = clock;
  }

  public TimecardsSummaryPayload fromEmployeeAndShiftSummary(Employee employee,
      StopTimecardResponse.WorkdayShiftSummary shift) {
    List<StopTimecardResponse.WorkdayShiftSummary.JobSummary> jobs = shift.job_summaries;
    // True only when there are two or more jobs. For example, three jobs are numbered 1, 2 and 3,
    // while a single job gets no number.
    boolean alwaysShowShiftNumber = jobs.size() > 1;

    List<ShiftSection> shiftSections = new ArrayList<>();
    // An empty job list produces no shift sections, but the payload is still built with both
    // headers.
    for (int i = 0; i < jobs.size(); i++) {
      // No shift number if only one shift.
      Integer shiftNumber = alwaysShowShiftNumber ? Integer.valueOf(i + 1) : null;
      shiftSections.add(ShiftSection.fromSummary(res, jobs.get(i), shiftNumber));
    }

    // The arguments go in print order: report header, employee summary, shifts header, the shift
    // sections, then the printed-at time.
    return new TimecardsSummaryPayload(
        res.getString(R.string.timecards_shift_report_header),
        EmployeeSummarySection.fromEmployeeAndSummary(res, employee, shift, settings),
        res.getString(R.string.timecards_shifts_header),
        shiftSections,
        PrintedAtSection.fromClock(res, clock));
  }
}
