package com.squareup.ui.activity.billhistory;

import android.content.Context;
import android.widget.LinearLayout;

/** The VAT table of a bill's history: one row per tax rate, with what it applied to and what it added. */
public class BillHistoryTaxBreakdownSection extends LinearLayout {
  public BillHistoryTaxBreakdownSection(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }
}
