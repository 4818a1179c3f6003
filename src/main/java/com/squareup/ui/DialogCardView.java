package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The card-shaped content of a dialog: a plain frame the dialog's layout fills. */
public class DialogCardView extends FrameLayout {
  public DialogCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
