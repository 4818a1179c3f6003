/*
 * Makes the single button row that asks the presenter to show all tenders when tapped; the row has
 * no content that depends on its position.
 */
package com.squareup.ui.activity;

import android.view.ViewGroup;
import android.widget.Button;

import com.squareup.sdk.reader.api.R;
import com.squareup.ui.activity.BulkSettleView.BulkSettleViewHolder;

/** The last row of an employee's own tenders: shows everyone's when tapped. */
public class ViewAllRowViewHolder extends BulkSettleViewHolder {
  public static ViewAllRowViewHolder inflate(BulkSettlePresenter presenter, ViewGroup parent) {
    Button button = new Button(parent.getContext());
    button.setText(R.string.bulk_settle_view_all);
    button.setOnClickListener(v -> presenter.onViewAllClicked());
    return new ViewAllRowViewHolder(button);
  }

  private ViewAllRowViewHolder(Button button) {
    super(button);
  }

  /**
   * Nothing to bind: the button's text and click action are fixed when it is made.
   */
  @Override void onBind(int position) {
  }
}
