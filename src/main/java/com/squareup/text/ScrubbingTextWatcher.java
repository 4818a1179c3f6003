/*
 * Adapts plain, inserting and selection-aware scrubbers to one selection-aware form and chains
 * them on each edit. afterTextChanged feeds the field's new text and selection through every
 * scrubber and keeps the result as the accepted state. onSelectionChanged keeps that state's
 * selection in step between edits. The scrubbing flag shields both callbacks from the watcher's
 * own replace.
 */
package com.squareup.text;

import android.text.Editable;
import android.text.TextWatcher;
import com.squareup.text.SelectableTextScrubber.SelectableText;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each edit of a text field through its scrubbers, in the order added, and puts the result
 * (text and selection) back into the field. The edits it makes itself are not scrubbed again.
 */
public class ScrubbingTextWatcher implements TextWatcher, SelectionWatcher {
  private final List<SelectableTextScrubber> scrubbers = new ArrayList<>();
  private final HasSelectableText view;
  /**
   * The last accepted text and selection; inserting scrubbers compare against it to tell a
   * deletion from an addition.
   */
  private SelectableText current;
  private boolean scrubbing;

  public ScrubbingTextWatcher(SelectableTextScrubber scrubber, HasSelectableText view) {
    this.view = view;
    scrubbers.add(scrubber);
    CharSequence text = view.getText();
    // A null text counts as empty, so the first edit has a base to compare with.
    current = new SelectableText(text == null ? "" : text.toString(), view.getSelectionStart(),
        view.getSelectionEnd());
  }

  public ScrubbingTextWatcher(Scrubber scrubber, HasSelectableText view) {
    this(asSelectable(scrubber), view);
  }

  public ScrubbingTextWatcher(InsertingScrubber scrubber, HasSelectableText view) {
    this(asSelectable(scrubber), view);
  }

  public ScrubbingTextWatcher addScrubber(SelectableTextScrubber scrubber) {
    scrubbers.add(scrubber);
    return this;
  }

  public ScrubbingTextWatcher addScrubber(Scrubber scrubber) {
    return addScrubber(asSelectable(scrubber));
  }

  public ScrubbingTextWatcher addScrubber(InsertingScrubber scrubber) {
    return addScrubber(asSelectable(scrubber));
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void afterTextChanged(Editable editable) {
    if (scrubbing) return;
    SelectableText proposed =
        new SelectableText(editable.toString(), view.getSelectionStart(), view.getSelectionEnd());
    SelectableText result = proposed;
    for (SelectableTextScrubber scrubber : scrubbers) {
      // Each scrubber gets the same current state but the previous scrubber's output, so the order
      // they were added matters.
      result = scrubber.scrub(current, result);
    }
    current = result;
    // Replace runs only when the text changed, and it fires afterTextChanged again, which the flag
    // turns away.
    if (!result.text.equals(proposed.text)) {
      scrubbing = true;
      try {
        editable.replace(0, editable.length(), result.text);
      } finally {
        scrubbing = false;
      }
    }
    int length = editable.length();
    // The selection is set even when the text is unchanged, clamped to the length since a scrubber
    // may return an offset past the end.
    view.setSelection(Math.min(result.selectionStart, length), Math.min(result.selectionEnd, length));
  }

  @Override public void onSelectionChanged(int selStart, int selEnd) {
    if (scrubbing) return;
    current = new SelectableText(current.text, selStart, selEnd);
  }

  /** The cursor keeps its distance from the end of the text when a plain scrubber changes it. */
  private static SelectableText keepDistanceFromEnd(SelectableText proposed, String scrubbed) {
    if (scrubbed.equals(proposed.text)) {
      return new SelectableText(scrubbed, proposed.selectionStart, proposed.selectionEnd);
    }
    // Example: proposed "12a34" with the cursor at 3 scrubs to "1234"; fromEnd is 2, so the cursor
    // lands at 2, after "12". Any selection collapses to a cursor.
    int fromEnd = proposed.text.length() - proposed.selectionEnd;
    int cursor = Math.max(0, Math.min(scrubbed.length(), scrubbed.length() - fromEnd));
    return new SelectableText(scrubbed, cursor, cursor);
  }

  private static SelectableTextScrubber asSelectable(Scrubber scrubber) {
    return (current, proposed) -> keepDistanceFromEnd(proposed, scrubber.scrub(proposed.text));
  }

  private static SelectableTextScrubber asSelectable(InsertingScrubber scrubber) {
    return (current, proposed) ->
        keepDistanceFromEnd(proposed, scrubber.scrub(current.text, proposed.text));
  }
}
