/*
 * A vertical section that inflates its own header, a container for note rows and an all-notes
 * link, and exposes their clicks as observables. setViewData rebuilds the rows on every call. Each
 * row sends its note through the noteClicked relay, and the header's action button serves as
 * add-note. Saving instance state throws, so the view has to be used with saving disabled.
 */
package com.squareup.ui.crm.v2.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.protos.client.rolodex.Note;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;

public class NotesSectionView extends LinearLayout {

  private final ProfileSectionHeader sectionHeader;
  private final LinearLayout rows;
  private final View allNotes;
  /**
   * Built once in the constructor, so all subscribers share one debounced click source for the
   * link.
   */
  private final Observable<Unit> onAllNotesClicked;

  /**
   * A PublishRelay never terminates, and subscribers get only the taps that happen after they
   * subscribe.
   */
  private final PublishRelay<Note> noteClicked = PublishRelay.create();

  public NotesSectionView(Context context,
      AttributeSet attrs) {
    super(context, attrs);

    inflate(context, R.layout.crm_notes_section_view_v2, this);
    setOrientation(VERTICAL);
    sectionHeader = Views.findById(this, R.id.crm_section_header);
    rows = Views.findById(this, R.id.crm_notes_rows);
    allNotes = Views.findById(this, R.id.crm_notes_all_notes);

    sectionHeader.setTitle(getResources().getString(R.string.crm_notes_section_header_uppercase));
    sectionHeader.setActionButton(getResources().getString(R.string.crm_add_note_label),
        ProfileSectionHeader.ActionButtonState.ENABLED);

    onAllNotesClicked = Rx2Views.debouncedOnClicked(allNotes);
  }

  @Override
  @SuppressLint("MissingSuperCall")
  protected Parcelable onSaveInstanceState() {
    // Thrown whenever the framework asks for saved state. Setting saveEnabled to false stops that
    // request.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  void setVisible(boolean visible) {
    Views.setVisibleOrGone(this, visible);
  }

  public Observable<Unit> onAllNotesClicked() {
    return onAllNotesClicked;
  }

  public Observable<Unit> onAddNoteClicked() {
    return sectionHeader.onActionClicked();
  }

  public Observable<Note> onNoteClicked() {
    return noteClicked;
  }

  public void setViewData(NotesSectionView.ViewData viewData) {
    // Clearing first means repeated calls replace the rows instead of appending to them.
    rows.removeAllViews();

    Views.setVisibleOrGone(allNotes, viewData.showAll);
    // The header divider shows only when there is at least one note.
    sectionHeader.setDividerVisible(!viewData.notes.isEmpty());

    for (Note note : viewData.notes) {
      SmartLineRow noteRow = Views.inflate(R.layout.crm_v2_profile_smartlinerow, rows);
      rows.addView(noteRow);
      bindRow(noteRow, note, viewData.showReminders);
    }
  }

  private void bindRow(SmartLineRow row, Note note, boolean showReminders) {
    row.setTitleText(note.body);
    row.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        noteClicked.accept(note);
      }
    });
    // The reminder label needs three things: reminders enabled, a reminder on the note, and a
    // scheduled time on it. Otherwise the row's value text stays as inflated.
    if (showReminders && note.reminder != null && note.reminder.scheduled_at != null) {
      row.setValueText(getResources().getString(R.string.crm_reminder));
      row.setValueVisible(true);
      row.setPreserveValueText(true);
    }
  }

  /**
   * An immutable snapshot: showAll toggles the all-notes link and showReminders gates the reminder
   * label on each row.
   */
  public static class ViewData {
    public final boolean showAll;
    public final boolean showReminders;
    public final List<Note> notes;

    public ViewData(boolean showAll, boolean showReminders, List<Note> notes) {
      this.showAll = showAll;
      this.showReminders = showReminders;
      this.notes = notes;
    }
  }
}
