package com.squareup.marin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** The check box of the marin widget set. */
public class MarinCheckBox extends AppCompatCheckBox {
  public MarinCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
