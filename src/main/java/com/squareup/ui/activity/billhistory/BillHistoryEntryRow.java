package com.squareup.ui.activity.billhistory;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * One line of a bill's history: what it is (an item, a discount, a tax, a total...) with its
 * details below, and its amount at the end.
 */
public class BillHistoryEntryRow extends LinearLayout {
  private final TextView title;
  private final TextView subtitle;
  private final TextView amount;

  public BillHistoryEntryRow(Context context) {
    super(context);
    setOrientation(VERTICAL);
    inflate(context, R.layout.bill_history_entry_row, this);
    title = Views.findById(this, R.id.bill_history_entry_row_title);
    subtitle = Views.findById(this, R.id.bill_history_entry_row_subtitle);
    amount = Views.findById(this, R.id.bill_history_entry_row_amount);
  }

  public void setTitle(CharSequence text) {
    title.setText(text);
  }

  /** The details below the title; hidden when empty. */
  public void setSubtitle(CharSequence text) {
    subtitle.setText(text);
    Views.setVisibleOrGone(subtitle, text != null && text.length() > 0);
  }

  /** The amount at the row's end; none when null. */
  public void setAmount(CharSequence text) {
    amount.setText(text);
  }
}
