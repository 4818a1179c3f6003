package com.squareup.marin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/** The date picker of the marin widget set. */
public class MarinDatePicker extends DatePicker {
  public MarinDatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
