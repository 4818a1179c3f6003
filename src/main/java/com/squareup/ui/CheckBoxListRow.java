package com.squareup.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A list row with a name, an optional second line and a check box; the check box follows the
 * row's own checked state, so the row (not the box) takes the taps.
 */
public class CheckBoxListRow extends LinearLayout implements Checkable {
  private final TextView name;
  private final TextView secondLine;
  private final CheckBox checkBox;

  public CheckBoxListRow(Context context) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    int padding = Math.round(16 * getResources().getDisplayMetrics().density);
    setPadding(padding, padding, padding, padding);

    LinearLayout texts = new LinearLayout(context);
    texts.setOrientation(VERTICAL);
    name = new TextView(context);
    secondLine = new TextView(context);
    texts.addView(name);
    texts.addView(secondLine);
    addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

    checkBox = new CheckBox(context);
    checkBox.setClickable(false);
    checkBox.setFocusable(false);
    addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  /** Shows the item; a null or empty second line is hidden. */
  public void showItem(String itemName, @Nullable String itemSecondLine, boolean checked) {
    name.setText(itemName);
    secondLine.setText(itemSecondLine);
    secondLine.setVisibility(
        itemSecondLine == null || itemSecondLine.isEmpty() ? View.GONE : View.VISIBLE);
    setChecked(checked);
  }

  @Override public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  @Override public boolean isChecked() {
    return checkBox.isChecked();
  }

  @Override public void toggle() {
    setChecked(!isChecked());
  }
}
