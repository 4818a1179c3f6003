package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** An email field that completes from its adapter, as the buyer types an address. */
public class SelectableAutoCompleteEditText extends AppCompatAutoCompleteTextView {
  public SelectableAutoCompleteEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
