package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.squareup.text.HasSelectableText;
import com.squareup.text.SelectionWatcher;
import com.squareup.util.Views;

import java.util.ArrayList;
import java.util.List;

/** An auto-completing text field with an X button that empties it. */
public class XableAutoCompleteEditText
    extends BaseXableEditText<XableAutoCompleteEditText.SelectableAutoCompleteTextView> {
  public XableAutoCompleteEditText(Context context, AttributeSet attrs) {
    super(context, attrs, new SelectableAutoCompleteTextView(context));
  }

  /** Sets the adapter whose filtered entries are offered while typing. */
  public <T extends ListAdapter & Filterable> void setAutoCompleteAdapter(T adapter) {
    textField.setAdapter(adapter);
  }

  /** An auto-complete text view that reports selection changes to its watchers. */
  public static class SelectableAutoCompleteTextView extends AppCompatAutoCompleteTextView
      implements HasSelectableText {
    private final List<SelectionWatcher> selectionWatchers = new ArrayList<>();

    public SelectableAutoCompleteTextView(Context context) {
      super(context);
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
}
