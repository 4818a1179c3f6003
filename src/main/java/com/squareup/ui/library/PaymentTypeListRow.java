/*
 * A settings list row that inflates a layout with a drag handle and a toggle-button row, and draws
 * one-divider-wide borders on its top and bottom edges. Text, checked state and the check listener
 * are passed straight to the toggle row. The setEmptyRow variants turn the row into a gray message
 * with the drag handle hidden and the toggle disabled and hidden. resetRow undoes those view
 * changes but leaves the text as it was.
 */
package com.squareup.ui.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;

import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.BorderedLinearLayout;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;
import com.squareup.widgets.list.ToggleButtonRow;

/**
 * Is responsible for drawing a single row in the payment types list.
 * This view does not do any of the logic to enable/disable a payment type
 * programmatically nor does it contain any data - it only does view work.
 */
public class PaymentTypeListRow extends BorderedLinearLayout {
  private SquareGlyphView dragHandle;
  private ToggleButtonRow paymentToggleButtonRow;

  public PaymentTypeListRow(Context context) {
    this(context, null);
  }

  public PaymentTypeListRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.settings_applet_payment_types_list_row, this);

    setBorderWidth(getResources().getDimensionPixelSize(R.dimen.marin_divider_width_1px));
    setHorizontalBorders(true, true);

    dragHandle = Views.findById(this, R.id.drag_handle);
    paymentToggleButtonRow = Views.findById(this, R.id.toggle_button_row);
    // The standard row height is only a minimum; children are centered vertically within whatever
    // height the row ends up with.
    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.noho_row_standard_height));
    setGravity(Gravity.CENTER_VERTICAL);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
  }

  public void setText(CharSequence text) {
    paymentToggleButtonRow.setText(text);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    paymentToggleButtonRow.setOnCheckedChangeListener(listener);
  }

  public void setChecked(boolean checked) {
    paymentToggleButtonRow.setChecked(checked);
  }

  public SquareGlyphView getDragHandle() {
    return dragHandle;
  }

  public void setEmptyRow() {
    setEmptyRow(R.string.payment_types_settings_empty);
  }

  public void setEmptyDisabledRow() {
    setEmptyRow(R.string.payment_types_settings_empty_disabled);
  }

  /**
   * The toggle is both disabled and hidden, so this row cannot be switched; resetRow must run
   * before the same row can show a payment type again.
   */
  private void setEmptyRow(@StringRes int id) {
    dragHandle.setVisibility(View.GONE);
    setText(getContext().getString(id));
    paymentToggleButtonRow.setTextColor(getContext().getResources().getColorStateList(R.color.marin_medium_gray));
    paymentToggleButtonRow.setButtonEnabled(false);
    paymentToggleButtonRow.showButton(false);
  }

  /**
   * The text is not changed here; callers set it separately through setText.
   */
  public void resetRow() {
    dragHandle.setVisibility(View.VISIBLE);
    paymentToggleButtonRow.setTextColor(getContext().getResources().getColorStateList(R.color.marin_dark_gray));
    paymentToggleButtonRow.setButtonEnabled(true);
    paymentToggleButtonRow.showButton(true);
  }
}
