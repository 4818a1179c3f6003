package com.squareup.ui;

import android.view.LayoutInflater;
import android.widget.CheckedTextView;

import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.CheckableGroup;

/** Fills a {@link CheckableGroup} with rows. */
public final class CheckableGroups {
  /** Adds a row with {@code label} whose view id is {@code id}. */
  public static CheckedTextView addCheckableRow(LayoutInflater inflater, CheckableGroup group,
      int id, CharSequence label, boolean checked) {
    CheckedTextView row =
        (CheckedTextView) inflater.inflate(R.layout.checkable_group_row, group, false);
    row.setId(id);
    row.setText(label);
    row.setChecked(checked);
    group.addView(row);
    return row;
  }

  private CheckableGroups() {
  }
}
