/*
 * Shows one saved CRM note for editing, with actions to save the edited text, delete the note or
 * open its reminder. The Runner supplies the note once, when the Presenter is built. It then
 * receives the outcome: the updated note after a save, null after a delete, or a plain close from
 * the up button. Save and delete each keep at most one request subscribed through
 * RolodexServiceHelper and switch the shared busy relay on and off around it. The busy relay in
 * turn disables the action bar and the view and shows progress. Pending requests are disposed when
 * the scope exits, and view subscriptions end on detach.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.rolodex.Note;
import com.squareup.protos.client.rolodex.Reminder;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.MediumFormNoYear;
import com.squareup.text.ShortForm;
import com.squareup.text.TimeFormat;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.ProtoTimes;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import dagger.Subcomponent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(ViewNoteScreen.Component.class)
public class ViewNoteScreen extends InCrmScope implements LayoutScreen {

  /**
   * Reads the parent path back as a RegisterTreeKey, which is the value that doWriteToParcel
   * writes.
   */
  public static final Parcelable.Creator<ViewNoteScreen> CREATOR = //
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        RegisterTreeKey path =
            (RegisterTreeKey) parcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new ViewNoteScreen(path);
      });

  public ViewNoteScreen(RegisterTreeKey path) {
    super(path);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_VIEW_NOTE;
  }

  @Override public int screenLayout() {
    return R.layout.crm_view_note_view;
  }

  /**
   * Both close methods are used: the up button calls the one without arguments, a save passes the
   * updated note and a delete passes null.
   */
  public interface Runner {

    void closeViewNoteScreen(@Nullable Note note);

    void closeViewNoteScreen();

    Note getNoteForViewNoteScreen();

    void showReminderScreen(@Nullable Reminder reminderOrNull);
  }

  /**
   * Injected into ViewNoteView, which supplies the note text, the blank-state stream and the
   * reminder clicks that this presenter reads.
   */
  @SingleIn(ViewNoteScreen.class)
  static class Presenter extends ViewPresenter<ViewNoteView> {
    private static final String KEY_UNIQUE_KEY = "uniqueKey";

    /**
     * Starts false, so until a request is subscribed the view is enabled and the save button
     * depends only on whether the note is blank.
     */
    private final BehaviorRelay<Boolean> busy = BehaviorRelay.createDefault(false);
    private final Runner runner;
    private final ErrorsBarPresenter errorBarPresenter;
    private final ThreadEnforcer threadEnforcer;
    private final RolodexServiceHelper rolodex;
    private final Res res;
    private final DateFormat noteDateFormatter;
    private final DateFormat reminderDateFormatter;
    private final DateFormat timeFormatter;
    private final Locale locale;
    /**
     * Taken from the Runner once, in the constructor. The timestamps, the reminder, and the save
     * and delete requests all refer to this note.
     */
    private final Note savedNote;
    private final Features features;

    /**
     * Created on the first load and carried across save and restore under KEY_UNIQUE_KEY.
     */
    private UUID uniqueKey;
    /**
     * Both start as empty disposables, so the first dispose call in onSavePressed, onDeletePressed
     * or onExitScope has an object to act on.
     */
    private Disposable deleteNoteDisposable = Disposables.empty();
    private Disposable updateNoteDisposable = Disposables.empty();

    @Inject Presenter(
        Runner runner,
        ErrorsBarPresenter errorBarPresenter,
        @Main ThreadEnforcer threadEnforcer,
        RolodexServiceHelper rolodex,
        Res res,
        @ShortForm DateFormat noteDateFormatter,
        @MediumFormNoYear DateFormat reminderDateFormatter,
        @TimeFormat DateFormat timeFormatter,
        Locale locale,
        Features features) {
      this.runner = runner;
      this.errorBarPresenter = errorBarPresenter;
      this.threadEnforcer = threadEnforcer;
      this.rolodex = rolodex;
      this.res = res;
      this.noteDateFormatter = noteDateFormatter;
      this.reminderDateFormatter = reminderDateFormatter;
      this.timeFormatter = timeFormatter;
      this.locale = locale;
      this.features = features;

      this.savedNote = runner.getNoteForViewNoteScreen();
      // Limits the shared error bar to a single message.
      errorBarPresenter.setMaxMessages(1);
    }

    /**
     * Disposing a pending save or delete stops its callbacks from reaching the runner or the view
     * after the scope has ended.
     */
    @Override protected void onExitScope() {
      deleteNoteDisposable.dispose();
      updateNoteDisposable.dispose();
      super.onExitScope();
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      ViewNoteView view = getView();

      view.setActionBarConfig(new MarinActionBar.Config.Builder()

          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW,
              res.getString(R.string.crm_view_note_title))
          .showUpButton(runner::closeViewNoteScreen)

          .setPrimaryButtonText(res.getString(R.string.save))
          .showPrimaryButton(() -> onSavePressed(view, view.getNote()))

          .build());

      // distinctUntilChanged drops repeated values, so the view is only updated when busy actually
      // changes.
      Rx2Views.disposeOnDetach(view, () ->
          busy.distinctUntilChanged()
              .subscribe(busy -> {
                threadEnforcer.confine();
                view.setActionBarUpButtonEnabled(!busy);
                view.setEnabled(!busy);
                view.showProgress(busy);
              }));

      // Only enable the save button if we're not busy and the note is not blank.
      Rx2Views.disposeOnDetach(view, () ->
          Observable.combineLatest(
              busy,
              view.noteIsBlank(),
              (isBusy, noteIsBlank) -> !isBusy && !noteIsBlank)
              .distinctUntilChanged()
              .subscribe(isValid -> {
                threadEnforcer.confine();
                view.setActionBarPrimaryButtonEnabled(isValid);
              }));

      // Shows who wrote the note and when, based on occurred_at.
      view.showCreatorTimestamp(formatCreatorTimestamp(savedNote.creator_details,
          savedNote.occurred_at));

      // The reminder row is shown and clickable only when the CRM_REMINDERS feature is on, and a
      // click passes the saved reminder, which may be null.
      if (features.isEnabled(Features.Feature.CRM_REMINDERS)) {
        view.showReminder(formatReminderTimestamp(savedNote.reminder));
        Rx2Views.disposeOnDetach(view, () ->
            view.onReminderClicked().subscribe(__ -> runner.showReminderScreen(savedNote.reminder))
        );
      }

      // A fresh load fills the text box from the saved body. On a restore the body is not sent
      // again, so this step never overwrites the text the user is editing.
      if (savedInstanceState == null) {
        uniqueKey = UUID.randomUUID();
        view.showNote(savedNote.body);
      } else {
        // Precondition: onSave has stored the key in this bundle.
        uniqueKey = UUID.fromString(savedInstanceState.getString(KEY_UNIQUE_KEY));
      }
    }

    @Override protected void onSave(Bundle outState) {
      outState.putString(KEY_UNIQUE_KEY, uniqueKey.toString());
    }

    /**
     * Disposes any earlier update first, so only the latest save stays subscribed. Busy turns true
     * on subscribe and false on terminate, so the screen is enabled again after both success and
     * failure. On success the keyboard is hidden and the Runner closes with the note from the
     * response. On failure a saving error is added to the error bar.
     */
    void onSavePressed(ViewNoteView view, String newText) {
      Views.hideSoftKeyboard(view);
      updateNoteDisposable.dispose();
      updateNoteDisposable = rolodex.updateNote(savedNote, newText)
          .doOnSubscribe(__ -> {
            threadEnforcer.confine();
            busy.accept(true);
          })
          .doOnTerminate(() -> {
            threadEnforcer.confine();
            busy.accept(false);
          })
          .subscribe(result -> result.handle(response -> {
                threadEnforcer.confine();
                Views.hideSoftKeyboard(view);
                runner.closeViewNoteScreen(response.note);
              }, __ -> {
                threadEnforcer.confine();
                errorBarPresenter.addError("", res.getString(R.string.crm_note_saving_error));
              }
          ));
    }

    /**
     * Follows the same pattern as onSavePressed, but a success closes the screen with null and a
     * failure shows the deleting error.
     */
    void onDeletePressed() {
      threadEnforcer.confine();
      deleteNoteDisposable.dispose();
      deleteNoteDisposable = rolodex.deleteNote(savedNote)
          .doOnSubscribe(__ -> {
            threadEnforcer.confine();
            busy.accept(true);
          })
          .doOnTerminate(() -> {
            threadEnforcer.confine();
            busy.accept(false);
          })
          .subscribe(result -> result.handle(
              __ -> runner.closeViewNoteScreen(null),
              __ -> {
                threadEnforcer.confine();
                showErrorBar();
              }
          ));
    }

    /**
     * Falls back to date and time alone when there are no creator details, no employee, or a blank
     * employee name. For example, a name made only of spaces gives the date_format phrase, while a
     * real name gives crm_note_creator_timestamp with full_name, date and time.
     */
    private String formatCreatorTimestamp(@Nullable CreatorDetails creatorDetails,
        DateTime occurred_at) {
      Date d = ProtoTimes.asDate(occurred_at, locale);
      if (creatorDetails == null || creatorDetails.employee == null
          || Strings.isBlank(creatorDetails.employee.read_only_full_name)) {
        return res.phrase(R.string.date_format)
            .put("date", noteDateFormatter.format(d))
            .put("time", timeFormatter.format(d))
            .format()
            .toString();
      }
      return res.phrase(R.string.crm_note_creator_timestamp)
          .put("full_name", creatorDetails.employee.read_only_full_name)
          .put("date", noteDateFormatter.format(d))
          .put("time", timeFormatter.format(d))
          .format()
          .toString();
    }

    /**
     * A missing reminder, or one with no scheduled_at, shows the "none" string. Otherwise the date
     * uses the medium no-year format, and the time uses the same time format as the note
     * timestamp.
     */
    private String formatReminderTimestamp(@Nullable Reminder reminder) {
      if (reminder == null || reminder.scheduled_at == null) {
        return res.getString(R.string.crm_reminder_none);
      }
      Date d = ProtoTimes.asDate(reminder.scheduled_at, locale);
      return res.phrase(R.string.date_format)
          .put("date", reminderDateFormatter.format(d))
          .put("time", timeFormatter.format(d))
          .format()
          .toString();
    }

    private void showErrorBar() {
      errorBarPresenter.addError("", res.getString(R.string.crm_note_deleting_error));
    }
  }

  /**
   * Extends ErrorsBarView.Component under the shared errors bar scope, and inject fills
   * ViewNoteView's presenter field.
   */
  @Subcomponent
  @SingleIn(ViewNoteScreen.class)
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component {
    void inject(ViewNoteView view);
  }

  /**
   * Writes crmPath after the superclass data, and CREATOR reads it back.
   */
  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }
}
