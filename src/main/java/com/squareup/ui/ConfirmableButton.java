package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that asks for a second tap: the first shows its confirm text, the second runs the
 * confirm listener.
 */
public class ConfirmableButton extends AppCompatButton {
  public interface OnConfirmListener {
    void onConfirm();
  }

  private CharSequence initialText;
  private CharSequence confirmText;
  private boolean confirming;
  private OnConfirmListener onConfirmListener;

  public ConfirmableButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialText = getText();
    setOnClickListener(v -> {
      if (confirming) {
        showInitial();
        if (onConfirmListener != null) onConfirmListener.onConfirm();
      } else {
        confirming = true;
        setText(confirmText != null ? confirmText : initialText);
        onInitialClick();
      }
    });
  }

  /** Called on the first tap, before the confirming one. */
  protected void onInitialClick() {
  }

  public void setOnConfirmListener(OnConfirmListener listener) {
    onConfirmListener = listener;
  }

  public void setInitialText(CharSequence text) {
    initialText = text;
    if (!confirming) setText(text);
  }

  public void setConfirmText(CharSequence text) {
    confirmText = text;
    if (confirming) setText(text);
  }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (!enabled) showInitial();
  }

  private void showInitial() {
    confirming = false;
    setText(initialText);
  }
}
