/*
 * Wraps the sort-option row of the bulk settle list and links its checkable group to the bulk
 * settle presenter in both directions. A user selection maps the button ID to a SortField and
 * calls presenter.setSortField. On bind, the presenter calls back through bindSortRow to set the
 * checked option and which options are visible. getIdForSortField maps each SortField to its
 * button ID for both setters. The listener holds the reverse mapping, so adding a field means
 * changing both.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.squareup.sdk.reader.api.R;
import com.squareup.ui.activity.BulkSettleView.BulkSettleViewHolder;
import com.squareup.ui.activity.TendersAwaitingTipLoader.SortField;
import com.squareup.util.Views;
import com.squareup.widgets.CheckableGroup;

/**
 * A view holder that wraps the sort row.
 */
public class SortRowViewHolder extends BulkSettleViewHolder {
  /**
   * Inflated without a parent, so the list supplies the layout params.
   */
  public static SortRowViewHolder inflate(BulkSettlePresenter presenter, Context context) {
    ViewGroup view =
        (ViewGroup) View.inflate(context, R.layout.activity_applet_bulk_settle_sort_row, null);
    return new SortRowViewHolder(view, presenter);
  }

  private CheckableGroup checkableGroup;
  private final BulkSettlePresenter presenter;

  public SortRowViewHolder(ViewGroup viewGroup, BulkSettlePresenter presenter) {
    super(viewGroup);
    checkableGroup = (CheckableGroup) Views.findById(viewGroup, R.id.bulk_settle_sort_options);
    this.presenter = presenter;
    // Only the three sort buttons are expected. Any other checked ID throws AssertionError.
    checkableGroup.setOnCheckedChangeListener((group, checkedId, index) -> {
      if (checkedId == R.id.bulk_settle_sort_time) {
        presenter.setSortField(SortField.TIME);
      } else if (checkedId == R.id.bulk_settle_sort_amount) {
        presenter.setSortField(SortField.AMOUNT);
      } else if (checkedId == R.id.bulk_settle_sort_employee) {
        presenter.setSortField(SortField.EMPLOYEE);
      } else {
        throw new AssertionError("Unknown option selected.");
      }
    });
  }

  /**
   * The position is ignored, because the presenter fills this single row from its own state.
   */
  @Override void onBind(int position) {
    presenter.bindSortRow(this);
  }

  /**
   * Sets the sort field.
   */
  public void setSortField(SortField field) {
    checkableGroup.check(getIdForSortField(field));
  }

  /**
   * Sets whether the sort field specified is visible.
   */
  public void setSortFieldVisible(SortField field, boolean visible) {
    // The button is looked up inside the group by the same ID that setSortField checks.
    int fieldId = getIdForSortField(field);
    Views.setVisibleOrGone(checkableGroup.findViewById(fieldId), visible);
  }

  /**
   * A null field throws NullPointerException at the switch. The trailing throw is reached only by
   * a value with no case.
   */
  private @IdRes
  int getIdForSortField(SortField field) {
    switch (field) {
      case TIME:
        return R.id.bulk_settle_sort_time;
      case AMOUNT:
        return R.id.bulk_settle_sort_amount;
      case EMPLOYEE:
        return R.id.bulk_settle_sort_employee;
    }
    throw new AssertionError("Unknown sort field: " + field);
  }
}
