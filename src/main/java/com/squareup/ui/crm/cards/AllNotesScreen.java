/*
 * Card screen that lists every note of one contact. The screen object only carries its parent path
 * through parceling and names its layout and analytics view. Its screen-scoped presenter gets the
 * contact and all navigation from the Runner. On load it sets the action bar's back button to
 * close the card, then builds one row per note with the body, a creator-and-time line, a reminder
 * marker when there is one, and a tap that opens that note.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Note;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.ShortForm;
import com.squareup.text.TimeFormat;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.crm.rows.NoteRow;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.ProtoTimes;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import dagger.Subcomponent;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@CardScreen @WithComponent(AllNotesScreen.Component.class)
public class AllNotesScreen extends InCrmScope implements LayoutScreen {
  /**
   * Rebuilds the screen from the parent path that doWriteToParcel writes, so the two must stay in
   * step.
   */
  public static final Parcelable.Creator<AllNotesScreen> CREATOR = //
      ContainerTreeKey.PathCreator.fromParcel(inputParcel -> {
        RegisterTreeKey crmPath = (RegisterTreeKey) inputParcel.readParcelable(
            RegisterTreeKey.class.getClassLoader());
        return new AllNotesScreen(crmPath);
      });

  public AllNotesScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_ALL_NOTES;
  }

  @Override public int screenLayout() {
    return R.layout.crm_all_notes_view;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // The parent path is written after the superclass's data, and the CREATOR reads it back.
    dest.writeParcelable(crmPath, flags);
  }

  /**
   * AllNotesView injects itself from this component, which gives it the one presenter held in this
   * screen's scope.
   */
  @Subcomponent
  @SingleIn(AllNotesScreen.class)
  public interface Component {
    void inject(AllNotesView view);
  }

  @SingleIn(AllNotesScreen.class)
  static class Presenter extends ViewPresenter<AllNotesView> {
    private final Runner runner;
    private final Res res;
    /**
     * The date and time formatters are kept apart because the creator line places the date and the
     * time into separate slots of the phrase.
     */
    private final DateFormat dateFormatter;
    private final DateFormat timeFormatter;
    private final Locale locale;

    @Inject Presenter(
        Runner runner,
        Res res,
        @ShortForm DateFormat dateFormatter,
        @TimeFormat DateFormat timeFormatter,
        Locale locale
    ) {
      this.runner = runner;
      this.res = res;
      this.dateFormatter = dateFormatter;
      this.timeFormatter = timeFormatter;
      this.locale = locale;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      final AllNotesView view = getView();
      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW,
              res.getString(R.string.crm_all_notes_title))
          .showUpButton(runner::closeAllNotesScreen)
          .hidePrimaryButton()
          .build());

      // The contact is read once per load, so the list reflects the contact the Runner held when
      // the view was loaded.
      setContact(runner.getContactForAllNotesScreen(), view);
    }

    /**
     * Clearing first makes a repeat call replace the rows rather than append to them; a contact
     * with an empty note list leaves the card with no rows.
     */
    void setContact(Contact contact, AllNotesView view) {
      view.clearRows();
      for (Note note : contact.note) {
        NoteRow row = view.addRow();
        bindRow(row, note);
      }
    }

    private void bindRow(NoteRow row, final Note note) {
      row.showNote(note.body);
      row.showCreatorTimestamp(formatCreatorTimestamp(note.creator_details, note.occurred_at));
      // Rows are new on every rebuild, so the reminder marker is only ever switched on, for notes
      // whose reminder is set.
      if (note.reminder != null) {
        row.showReminder();
      }
      // The listener holds on to this row's note, so a tap opens exactly the note that was bound
      // here.
      row.setNoteOnClick(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
          runner.showViewNoteScreen(note);
        }
      });
    }

    /**
     * With an employee whose full name is not blank, the creator phrase gets full_name, date and
     * time. If the details, the employee or the name is missing, or the name is only whitespace,
     * the phrase without a name is used. The time is converted to a Date with the injected locale.
     */
    private String formatCreatorTimestamp(@Nullable CreatorDetails creatorDetails, DateTime dateTime) {
      Date date = ProtoTimes.asDate(dateTime, locale);
      if (creatorDetails != null && creatorDetails.employee != null
          && !Strings.isBlank(creatorDetails.employee.read_only_full_name)) {
        return res.phrase(R.string.crm_note_creator_timestamp)
            .put("full_name", creatorDetails.employee.read_only_full_name)
            .put("date", dateFormatter.format(date))
            .put("time", timeFormatter.format(date))
            .format()
            .toString();
      } else {
        return res.phrase(R.string.date_format)
            .put("date", dateFormatter.format(date))
            .put("time", timeFormatter.format(date))
            .format()
            .toString();
      }
    }
  }

  /**
   * Supplies the contact for this card and carries out its navigation: closing the card and
   * opening a single note.
   */
  public interface Runner {
    Contact getContactForAllNotesScreen();
    void closeAllNotesScreen();
    void showViewNoteScreen(Note note);
  }
}
