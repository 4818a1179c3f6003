package com.squareup.debounce;

import android.view.View;

/** A click listener that ignores the clicks that follow another one in the same main-thread turn. */
public abstract class DebouncedOnClickListener implements View.OnClickListener {
  @Override public final void onClick(View view) {
    if (Debouncer.attempt()) doClick(view);
  }

  public abstract void doClick(View view);
}
