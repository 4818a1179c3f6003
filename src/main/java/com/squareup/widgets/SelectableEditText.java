/*
 * Extends the market edit text so that every registered selection watcher hears each selection
 * change, and allows at most one scrubbing text watcher to be attached at a time. It can also
 * queue an input restart on the view's message queue and append a character-length filter to the
 * filters already set.
 */
package com.squareup.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.squareup.marketfont.MarketEditText;
import com.squareup.text.HasSelectableText;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.text.SelectionWatcher;
import com.squareup.util.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link MarketEditText} that can be made to report text selection {@link
 * #addSelectionWatcher(SelectionWatcher) via callback}.
 */
public class SelectableEditText extends MarketEditText implements HasSelectableText {
  public SelectableEditText(Context context) {
    super(context);
  }

  public SelectableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SelectableEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Listeners called in insertion order from onSelectionChanged; duplicates are kept, so a watcher
   * added twice is called twice.
   */
  private final List<SelectionWatcher> selectionWatchers = new ArrayList<>();

  private ScrubbingTextWatcher scrubbingTextWatcher;

  @Override public void addTextChangedListener(TextWatcher watcher) {
    // Only one scrubbing watcher may be attached; it is remembered here so a second add throws,
    // while every other kind of watcher passes straight through to the superclass.
    if (watcher instanceof ScrubbingTextWatcher) {
      if (scrubbingTextWatcher != null) {
        throw new IllegalStateException(
            "One ScrubbingTextWatcher per TextView please. Use ScrubbingTextWatcher#addScrubber() "
                + "to combine additional scrubbers.");
      }

      scrubbingTextWatcher = (ScrubbingTextWatcher) watcher;
    }

    super.addTextChangedListener(watcher);
  }

  @Override public void removeTextChangedListener(TextWatcher watcher) {
    super.removeTextChangedListener(watcher);

    // Clearing the reference after removal lets a new scrubbing watcher be added later without
    // tripping the one-per-view check.
    if (scrubbingTextWatcher == watcher) {
      scrubbingTextWatcher = null;
    }
  }

  @Override public void addSelectionWatcher(SelectionWatcher watcher) {
    selectionWatchers.add(watcher);
  }

  @Override public void removeSelectionWatcher(SelectionWatcher watcher) {
    selectionWatchers.remove(watcher);
  }

  @Override protected void onSelectionChanged(int selStart, int selEnd) {
    // The list is assigned only after the superclass constructor returns, so a selection callback
    // made during construction would see it as null.
    if (selectionWatchers != null) {
      for (SelectionWatcher watcher : selectionWatchers) {
        watcher.onSelectionChanged(selStart, selEnd);
      }
    }
  }

  @Override public void postRestartInput() {
    // Posting defers the restart until the current message has finished being handled.
    post(() -> Views.restartInput(this));
  }

  /**
   * Appends rather than replaces: existing filters stay in force, so calling this twice with 10
   * and then 5 leaves two length filters.
   */
  public void setCharacterLimit(int length) {
    InputFilter[] filters = getFilters();
    InputFilter[] newFilters = new InputFilter[filters.length + 1];
    for (int i = 0; i < filters.length; i++) {
      newFilters[i] = filters[i];
    }
    newFilters[filters.length] = new InputFilter.LengthFilter(length);
    setFilters(newFilters);
  }
}
