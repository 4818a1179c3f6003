/*
 * Displays a saved note with its text to edit, an author line, a progress bar, an optional
 * reminder row and a delete button. The presenter injected in the constructor takes the view on
 * attach and drops it on detach. The presenter pushes text and action bar settings in, reads the
 * note back with getNote, and listens to noteIsBlank and onReminderClicked. showProgress and
 * setEnabled let it show work in progress and lock the field and delete button.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import javax.inject.Inject;

import kotlin.Unit;

/** A saved note: its text to edit, who wrote it and when, its reminder and a delete button. */
public class ViewNoteView extends LinearLayout {
  @Inject ViewNoteScreen.Presenter presenter;

  private final int shortAnimTimeMs;
  private ActionBarView actionBar;
  private EditText noteEdit;
  private TextView creatorTimestamp;
  private View progressBar;
  private SmartLineRow reminder;
  private View deleteButton;

  public ViewNoteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, ViewNoteScreen.Component.class).inject(this);
    // The platform's short animation duration is read once here, so every fade of the progress bar
    // has the same length.
    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    noteEdit = Views.findById(this, R.id.crm_view_note);
    creatorTimestamp = Views.findById(this, R.id.crm_view_note_creator_timestamp);
    progressBar = Views.findById(this, R.id.crm_progress_bar);
    reminder = Views.findById(this, R.id.crm_view_note_reminder);
    deleteButton = Views.findById(this, R.id.crm_view_note_delete_button);
    // The delete button calls the presenter directly, unlike the reminder row, which is offered as
    // a click stream.
    deleteButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onDeletePressed();
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /** Only the note field and the delete button follow; this layout's own state stays. */
  @Override public void setEnabled(boolean enabled) {
    noteEdit.setEnabled(enabled);
    deleteButton.setEnabled(enabled);
  }

  void showProgress(boolean show) {
    if (show) {
      // Showing and hiding both take shortAnimTimeMs.
      Views.fadeIn(progressBar, shortAnimTimeMs);
    } else {
      Views.fadeOutToGone(progressBar, shortAnimTimeMs);
    }
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    // The action bar's settings go through its presenter, not the bar view itself, and the two
    // enable methods below do the same.
    actionBar.getPresenter().setConfig(config);
  }

  void setActionBarPrimaryButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setPrimaryButtonEnabled(enabled);
  }

  void setActionBarUpButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setUpButtonEnabled(enabled);
  }

  Observable<Boolean> noteIsBlank() {
    // Emits whether the field is blank as its text changes, so the presenter can follow it.
    return Rx2Views.isBlank(noteEdit);
  }

  String getNote() {
    // Returns the raw text, spaces included, and leaves any trimming to the caller.
    return noteEdit.getText().toString();
  }

  void showNote(CharSequence body) {
    noteEdit.setText(body);
  }

  void showCreatorTimestamp(CharSequence text) {
    creatorTimestamp.setText(text);
  }

  void showReminder(String reminderText) {
    // The row and its value become visible here, and no method of this view hides them again.
    reminder.setVisibility(VISIBLE);
    reminder.setValueVisible(true);
    reminder.setValueText(reminderText);
  }

  Observable<Unit> onReminderClicked() {
    // Taps on the reminder row reach the presenter as a stream of Unit.
    return Rx2Views.debouncedOnClicked(reminder);
  }
}
