package com.squareup.debounce;

import android.view.View;
import android.widget.AdapterView;

/** Wraps listeners so that only the first of the user actions in one main-thread turn runs. */
public final class Debouncers {
  private Debouncers() {
  }

  public static View.OnClickListener debounce(final View.OnClickListener listener) {
    return new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        listener.onClick(view);
      }
    };
  }

  /** A click listener that runs {@code runnable}, debounced. */
  public static View.OnClickListener debounceRunnable(final Runnable runnable) {
    return new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        runnable.run();
      }
    };
  }

  public static AdapterView.OnItemClickListener debounceItemClick(
      final AdapterView.OnItemClickListener listener) {
    return new DebouncedOnItemClickListener() {
      @Override public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(parent, view, position, id);
      }
    };
  }

  /** True if the action of {@code view} may run now, false if another one already ran this turn. */
  public static boolean attemptPerform(View view) {
    return Debouncer.attempt();
  }
}
