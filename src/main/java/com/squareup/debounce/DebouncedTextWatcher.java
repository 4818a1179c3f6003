package com.squareup.debounce;

import android.text.Editable;
import android.text.TextWatcher;

/** A text watcher with one callback, not called again for the changes that callback itself makes. */
public abstract class DebouncedTextWatcher implements TextWatcher {
  private boolean inCallback;

  @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
    if (inCallback) return;
    inCallback = true;
    try {
      doTextChanged(s, start, before, count);
    } finally {
      inCallback = false;
    }
  }

  @Override public final void afterTextChanged(Editable s) {
    if (inCallback) return;
    inCallback = true;
    try {
      doAfterTextChanged(s);
    } finally {
      inCallback = false;
    }
  }

  /** What the watcher does when count characters at start replaced before others; nothing by default. */
  public void doTextChanged(CharSequence s, int start, int before, int count) {
  }

  /** What the watcher does after the text changed; nothing by default. */
  public void doAfterTextChanged(Editable s) {
  }
}
