package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.widgets.SelectableEditText;

/** A {@link SelectableEditText} with an X button that empties it. */
public class XableEditText extends BaseXableEditText<SelectableEditText> {
  public XableEditText(Context context, AttributeSet attrs) {
    super(context, attrs, new SelectableEditText(context));
  }
}
