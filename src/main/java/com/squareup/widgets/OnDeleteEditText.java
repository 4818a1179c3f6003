/*
 * Sends delete-key presses that arrive while the field is empty to one optional listener.
 */
package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/** An edit text that reports the delete key pressed while it holds no text. */
public class OnDeleteEditText extends SelectableEditText {
  public interface OnDeleteKeyListener {
    void onDeleteKey(View view);
  }

  private OnDeleteKeyListener onDeleteKeyListener;

  public OnDeleteEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnDeleteKeyListener(OnDeleteKeyListener onDeleteKeyListener) {
    this.onDeleteKeyListener = onDeleteKeyListener;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The key is taken only when the field is empty and a listener is set; returning true consumes
    // it and skips the default handling. Any other key, or non-empty text, falls through to the
    // super class.
    if (keyCode == KeyEvent.KEYCODE_DEL && length() == 0 && onDeleteKeyListener != null) {
      onDeleteKeyListener.onDeleteKey(this);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
