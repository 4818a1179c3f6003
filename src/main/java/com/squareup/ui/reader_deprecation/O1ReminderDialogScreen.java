package com.squareup.ui.reader_deprecation;

/**
 * The reminder that the connected O1 reader is going out of support.
 */
public final class O1ReminderDialogScreen {
  private O1ReminderDialogScreen() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
