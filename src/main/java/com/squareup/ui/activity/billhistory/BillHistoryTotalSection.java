package com.squareup.ui.activity.billhistory;

import android.content.Context;
import android.widget.LinearLayout;

/** The totals of a bill's history: discounts, subtotal, surcharges, taxes, rounding, tip and total, a row each. */
public class BillHistoryTotalSection extends LinearLayout {
  public BillHistoryTotalSection(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }
}
