package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The confirmable button of an action bar, which takes the width of its current text; the first
 * tap can be listened to as well.
 */
public class ResizingConfirmButton extends ConfirmableButton {
  public interface OnInitialClickListener {
    void onInitialClick();
  }

  private OnInitialClickListener onInitialClickListener;

  public ResizingConfirmButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnInitialClickListener(OnInitialClickListener listener) {
    onInitialClickListener = listener;
  }

  @Override protected void onInitialClick() {
    requestLayout();
    if (onInitialClickListener != null) onInitialClickListener.onInitialClick();
  }
}
