package com.squareup.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class Dialogs {
  private Dialogs() {
  }

  /** A key listener that swallows the search key, so it cannot dismiss or cover a dialog. */
  public static DialogInterface.OnKeyListener ignoresSearchKeyListener() {
    return (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
