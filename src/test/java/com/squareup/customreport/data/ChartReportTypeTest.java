package com.squareup.customreport.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

/** A custom sales report range is charted by hour, weekday, day or month after its length. */
@RunWith(RobolectricTestRunner.class)
public class ChartReportTypeTest {
  private static SalesReportType.Charted chartOf(LocalDate start, LocalDate end) {
    ReportConfig config = new ReportConfig(start, end, LocalTime.MIN, LocalTime.MAX, true, false,
        EmployeeFiltersSelection.AllEmployeesSelection.INSTANCE,
        RangeSelection.CustomRangeSelection.CustomRange.INSTANCE,
        ComparisonRange.NoComparison.INSTANCE);
    return RealSalesReportRepositoryKt.getChartReportType(config);
  }

  @Test public void customRangeLengthPicksTheChart() {
    LocalDate jan1 = LocalDate.of(2026, 1, 1);
    assertEquals(SalesReportType.Charted.SalesByHourOfDay.INSTANCE, chartOf(jan1, jan1));
    assertEquals(SalesReportType.Charted.SalesByDayOfWeek.INSTANCE, chartOf(jan1, jan1.plusDays(6)));
    assertEquals(SalesReportType.Charted.SalesByDay.INSTANCE, chartOf(jan1, jan1.plusDays(7)));
    // Both ends count: Jan 1 to Mar 31 is three months, by day; to Apr 1 it is four, by month.
    assertEquals(SalesReportType.Charted.SalesByDay.INSTANCE, chartOf(jan1, LocalDate.of(2026, 3, 31)));
    assertEquals(SalesReportType.Charted.SalesByMonth.INSTANCE, chartOf(jan1, LocalDate.of(2026, 4, 1)));
  }
}
