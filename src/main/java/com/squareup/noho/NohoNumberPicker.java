package com.squareup.noho;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of whole numbers in the Noho style. Its listener and formatter interfaces name this
 * picker, so callers need not touch {@link NumberPicker}'s own.
 */
public class NohoNumberPicker extends NumberPicker {
  /** Turns a picker value into the text shown for it. */
  public interface Formatter {
    String format(int value);
  }

  public interface OnValueChangeListener {
    void onValueChange(NohoNumberPicker picker, int oldVal, int newVal);
  }

  private Formatter formatter;

  public NohoNumberPicker(Context context) {
    super(context);
  }

  public NohoNumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Formatter getFormatter() {
    return formatter;
  }

  public void setFormatter(Formatter formatter) {
    this.formatter = formatter;
    setFormatter(formatter == null ? (NumberPicker.Formatter) null : formatter::format);
  }

  public void setOnValueChangedListener(OnValueChangeListener listener) {
    setOnValueChangedListener(listener == null ? (NumberPicker.OnValueChangeListener) null
        : (NumberPicker.OnValueChangeListener) (picker, oldVal, newVal) ->
            listener.onValueChange(this, oldVal, newVal));
  }

  /** Makes the picker at least as wide as {@code sample}, so no value's text is cut. */
  public void setWidestFormattedValue(String sample) {
    Paint paint = new Paint();
    paint.setTextSize(getTextSize());
    setMinimumWidth((int) Math.ceil(paint.measureText(sample))
        + getPaddingLeft() + getPaddingRight());
  }
}
