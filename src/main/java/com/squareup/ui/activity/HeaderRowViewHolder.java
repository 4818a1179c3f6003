/*
 * Builds a plain TextView header row in code. On each bind, it asks the presenter for the text of
 * the row type the holder was created with.
 */
package com.squareup.ui.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.ui.activity.BulkSettleView.BulkSettleViewHolder;

/** A header over the tenders of the bulk settle list: yours, or all of them. */
public class HeaderRowViewHolder extends BulkSettleViewHolder {
  public static HeaderRowViewHolder inflate(BulkSettlePresenter.RowType rowType,
      BulkSettlePresenter presenter, ViewGroup parent) {
    TextView view = new TextView(parent.getContext());
    // Converts sixteen density-independent pixels to device pixels, rounded: at density 2.0 that
    // is 32 px, and half of it, 16 px, goes on the bottom.
    int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
    view.setPadding(padding, padding, padding, padding / 2);
    return new HeaderRowViewHolder(view, rowType, presenter);
  }

  private final TextView text;
  private final BulkSettlePresenter.RowType rowType;
  private final BulkSettlePresenter presenter;

  private HeaderRowViewHolder(TextView text, BulkSettlePresenter.RowType rowType,
      BulkSettlePresenter presenter) {
    super(text);
    this.text = text;
    this.rowType = rowType;
    this.presenter = presenter;
  }

  @Override void onBind(int position) {
    // The text comes from the presenter on every bind, so a recycled holder always shows its row
    // type's current header.
    text.setText(presenter.getHeaderText(rowType));
  }
}
