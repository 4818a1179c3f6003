/*
 * A vertical row whose note text and creator-timestamp line the caller fills in. The caller can
 * turn on a reminder mark, and a tap anywhere on the row goes to the listener the caller sets.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/** A customer's note in a list: its text, who wrote it and when, and a mark when it has a reminder. */
public class NoteRow extends LinearLayout {
  private final TextView note;
  private final TextView creatorTimestamp;
  private final View reminder;

  public NoteRow(Context context) {
    super(context);
    setOrientation(VERTICAL);
    inflate(context, R.layout.crm_note_row, this);
    note = Views.findById(this, R.id.crm_note_row_note);
    creatorTimestamp = Views.findById(this, R.id.crm_note_row_creator_timestamp);
    reminder = Views.findById(this, R.id.crm_note_row_reminder);
  }

  public void showNote(CharSequence body) {
    note.setText(body);
  }

  public void showCreatorTimestamp(CharSequence text) {
    creatorTimestamp.setText(text);
  }

  /**
   * No method here hides the mark again; its starting visibility comes from the layout.
   */
  public void showReminder() {
    reminder.setVisibility(VISIBLE);
  }

  /**
   * The listener is set on the whole row, not only on the note text.
   */
  public void setNoteOnClick(View.OnClickListener listener) {
    setOnClickListener(listener);
  }
}
