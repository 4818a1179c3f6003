package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.squareup.text.HasSelectableText;
import com.squareup.text.SelectionWatcher;
import com.squareup.util.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that completes from its adapter, as the buyer types an address. It reports
 * selection changes to its watchers so scrubbers can run on it.
 */
public class SelectableAutoCompleteEditText extends AppCompatAutoCompleteTextView
    implements HasSelectableText {
  private final List<SelectionWatcher> selectionWatchers = new ArrayList<>();

  public SelectableAutoCompleteEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void addSelectionWatcher(SelectionWatcher watcher) {
    selectionWatchers.add(watcher);
  }

  @Override public void removeSelectionWatcher(SelectionWatcher watcher) {
    selectionWatchers.remove(watcher);
  }

  @Override protected void onSelectionChanged(int selStart, int selEnd) {
    // The super constructor may call this before the list is set.
    if (selectionWatchers != null) {
      for (SelectionWatcher watcher : selectionWatchers) {
        watcher.onSelectionChanged(selStart, selEnd);
      }
    }
  }

  @Override public void postRestartInput() {
    post(() -> Views.restartInput(this));
  }
}
