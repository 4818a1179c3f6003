package com.squareup.text;

import android.view.KeyEvent;

import androidx.annotation.Nullable;

/** Tests on key events a text field gets. */
public final class KeyEvents {
  private KeyEvents() {
  }

  /** Whether {@code event} is the press (not the release) of a keyboard's Enter key. */
  public static boolean isKeyboardEnterPress(@Nullable KeyEvent event) {
    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
        && event.getAction() == KeyEvent.ACTION_DOWN;
  }
}
