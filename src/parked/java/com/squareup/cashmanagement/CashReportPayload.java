/*
 * A printable cash drawer report made of a header, a drawer summary and a paid in/out section, all
 * set at construction. Printing builds a new CashReportRenderer from the supplied
 * ThermalBitmapBuilder and passes this payload to it. Printed reports are tagged
 * PRINT_CASH_REPORT_PAPER for analytics.
 */
package com.squareup.cashmanagement;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterActionName;
import com.squareup.print.PrintablePayload;
import com.squareup.print.ThermalBitmapBuilder;

public class CashReportPayload extends PrintablePayload{
  public final HeaderSection headerSection;
  public final DrawerSummarySection summarySection;
  public final PaidInOutSection paidInOutSection;

  public CashReportPayload(HeaderSection headerSection,
      DrawerSummarySection summarySection,
      PaidInOutSection paidInOutSection) {
    this.headerSection = headerSection;
    this.summarySection = summarySection;
    this.paidInOutSection = paidInOutSection;
  }

  /**
   * Holds the two preformatted strings printed at the top of the report.
   * CashReportPayloadFactory.toHeaderSection produces them.
   */
  public static class HeaderSection {
    /** the drawer's date range, such as "June 9 9:19 — 9:42 AM" **/
    public final String dateText;
    /** the report title including the drawer's description **/
    public final String headerText;

    public HeaderSection(String headerText,
        String dateText) {
      this.headerText = headerText;
      this.dateText = dateText;
    }
  }

  /**
   * forInspection is not used, so an inspection render and a real render produce the same bitmap.
   */
  @Override public Bitmap renderBitmap(ThermalBitmapBuilder builder, boolean forInspection) {
    return new CashReportRenderer(builder).renderBitmap(this);
  }

  @Nullable @Override public RegisterActionName getAnalyticsName() {
    return RegisterActionName.PRINT_CASH_REPORT_PAPER;
  }
}
