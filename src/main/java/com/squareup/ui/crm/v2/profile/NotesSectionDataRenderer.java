package com.squareup.ui.crm.v2.profile;

import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Note;
import com.squareup.settings.server.Features;

import java.util.List;

import javax.inject.Inject;

/**
 * Generates the notes section of a customer's profile from the contact: its first notes, with
 * "view all" when it has more, and the reminder marks when reminders are on.
 */
public class NotesSectionDataRenderer {
  /** How many notes the section lists; the others are behind "view all". */
  static final int MAX_NOTES_SHOWN = 3;

  private final Features features;

  @Inject public NotesSectionDataRenderer(Features features) {
    this.features = features;
  }

  public NotesSectionView.ViewData generateViewData(Contact contact) {
    List<Note> notes = contact.note;
    boolean showAll = notes.size() > MAX_NOTES_SHOWN;
    return new NotesSectionView.ViewData(showAll,
        features.isEnabled(Features.Feature.CRM_REMINDERS),
        showAll ? notes.subList(0, MAX_NOTES_SHOWN) : notes);
  }
}
