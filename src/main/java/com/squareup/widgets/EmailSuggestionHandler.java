package com.squareup.widgets;

import com.squareup.text.HasSelectableText;

/** Completes email addresses in a text field as they are typed. */
public final class EmailSuggestionHandler {
  private EmailSuggestionHandler() {
  }

  /** A field whose typed address gets completed: its text and selection are read and replaced. */
  public interface SuggestionListener extends HasSelectableText {
  }
}
