package com.squareup.text;

import android.text.TextWatcher;
import android.text.method.KeyListener;

/** A text field whose text and selection can be watched and set (an EditText, or a view around one). */
public interface HasSelectableText {
  CharSequence getText();

  void setText(CharSequence text);

  int getSelectionStart();

  int getSelectionEnd();

  void setSelection(int start, int stop);

  KeyListener getKeyListener();

  void setKeyListener(KeyListener keyListener);

  void addTextChangedListener(TextWatcher watcher);

  void removeTextChangedListener(TextWatcher watcher);

  void addSelectionWatcher(SelectionWatcher watcher);

  void removeSelectionWatcher(SelectionWatcher watcher);

  /** Restarts the input method on the field once the current event is handled. */
  void postRestartInput();
}
