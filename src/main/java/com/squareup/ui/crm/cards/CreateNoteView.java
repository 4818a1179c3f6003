/*
 * Hosts the note-entry card: an action bar, a note field, two message lines, a progress bar and a
 * reminder row, all bound from the inflated layout. The view injects its presenter from the
 * context's CreateNoteScreen component when it is constructed. It hands itself to that presenter
 * on attach and takes itself back on detach. The presenter drives it through the package-private
 * setters and reads user input through getNote, noteIsBlank and onReminderClicked.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.MessageView;

import io.reactivex.Observable;

import javax.inject.Inject;

import kotlin.Unit;

public class CreateNoteView extends LinearLayout {
  @Inject CreateNoteScreen.Presenter presenter;

  private final int shortAnimTimeMs;
  private ActionBarView actionBar;
  private EditText noteEdit;
  private MessageView messageLeft;
  private MessageView messageRight;
  private View progressBar;
  private SmartLineRow reminder;

  public CreateNoteView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Injection runs in the constructor, before inflation finishes, so presenter is already set
    // when onAttachedToWindow calls takeView.
    Components.component(context, CreateNoteScreen.Component.class).inject(this);

    // Read once so every progress fade uses the platform's short animation duration.
    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter is dropped before the superclass handles the detach.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public void setEnabled(boolean enabled) {
    // Only the note field changes; the action bar and reminder row keep their own enabled state.
    noteEdit.setEnabled(enabled);
  }

  void setInitialFocus() {
    noteEdit.requestFocus();
    final CreateNoteView createNoteView = this;
    // Posting defers the keyboard request to the field's message queue, so it runs after the focus
    // request has been handled.
    noteEdit.post(() -> Views.showSoftKeyboard(createNoteView.noteEdit));
  }

  void showProgress(boolean show) {
    if (show) {
      Views.fadeIn(progressBar, shortAnimTimeMs);
    } else {
      Views.fadeOutToGone(progressBar, shortAnimTimeMs);
    }
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void setActionBarPrimaryButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setPrimaryButtonEnabled(enabled);
  }

  void setActionBarUpButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setUpButtonEnabled(enabled);
  }

  Observable<Boolean> noteIsBlank() {
    return Rx2Views.isBlank(noteEdit);
  }

  String getNote() {
    return noteEdit.getText().toString();
  }

  void showMessageLeft(CharSequence text) {
    // Unlike showMessageRight, this leaves visibility alone, so the left message appears only if
    // the layout already shows it.
    this.messageLeft.setText(text);
  }

  void showMessageRight(CharSequence text) {
    messageRight.setVisibility(VISIBLE);
    messageRight.setText(text);
  }

  void showReminder(String reminderText) {
    reminder.setVisibility(VISIBLE);
    reminder.setValueVisible(true);
    reminder.setValueText(reminderText);
  }

  Observable<Unit> onReminderClicked() {
    return Rx2Views.debouncedOnClicked(reminder);
  }

  private void bindViews() {
    actionBar = Views.findById(this, R.id.stable_action_bar);
    noteEdit = Views.findById(this, R.id.crm_create_note);
    messageLeft = Views.findById(this, R.id.crm_note_message_left);
    messageRight = Views.findById(this, R.id.crm_note_message_right);
    progressBar = Views.findById(this, R.id.crm_progress_bar);
    reminder = Views.findById(this, R.id.crm_create_note_reminder);
  }
}
