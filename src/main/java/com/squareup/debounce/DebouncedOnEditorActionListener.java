package com.squareup.debounce;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * An editor action listener that drops the actions that follow another one in the same main-thread
 * turn (the key down and up of one press); a dropped action is reported as handled.
 */
public abstract class DebouncedOnEditorActionListener implements TextView.OnEditorActionListener {
  @Override public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    if (!Debouncer.attempt()) return true;
    return doOnEditorAction(view, actionId, event);
  }

  public abstract boolean doOnEditorAction(TextView view, int actionId, KeyEvent keyEvent);
}
