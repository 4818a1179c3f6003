package com.squareup.debounce;

import android.view.View;
import android.widget.AdapterView;

/** An item click listener that ignores the clicks that follow another one in the same main-thread turn. */
public abstract class DebouncedOnItemClickListener implements AdapterView.OnItemClickListener {
  @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (Debouncer.attempt()) doItemClick(parent, view, position, id);
  }

  public abstract void doItemClick(AdapterView<?> parent, View view, int position, long id);
}
