package com.squareup.widgets.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/** A row with a label and an on/off switch at its end. */
public class ToggleButtonRow extends LinearLayout {
  private final TextView text;
  private final Switch button;

  public ToggleButtonRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    text = new TextView(context);
    addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    button = new Switch(context);
    addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void setText(CharSequence label) {
    text.setText(label);
  }

  public void setTextColor(ColorStateList color) {
    text.setTextColor(color);
  }

  /** Shows or removes the switch; the label takes the freed room. */
  public void showButton(boolean show) {
    button.setVisibility(show ? VISIBLE : GONE);
  }

  public boolean isChecked() {
    return button.isChecked();
  }

  public void setChecked(boolean checked) {
    button.setChecked(checked);
  }

  public void setButtonEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }

  /** Told each time the switch flips, by the user or by {@link #setChecked}. */
  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    button.setOnCheckedChangeListener(listener);
  }
}
