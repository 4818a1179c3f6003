/*
 * Provides a card screen for writing a note on the runner's current contact and saving it through
 * the rolodex service, with the runner's reminder if any. The nested Presenter uses a busy relay
 * to disable the view and show progress during a save. Save is enabled only when idle and the note
 * is not blank. When the CRM_REMINDERS feature is on, a reminder row shows the formatted schedule
 * and opens the reminder screen. A UUID made on first load and restored from the Bundle is sent
 * with each save. On success the runner closes the screen with the contact updated to include the
 * new note.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Reminder;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.MediumFormNoYear;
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
@WithComponent(CreateNoteScreen.Component.class)
public class CreateNoteScreen extends InCrmScope implements LayoutScreen, HasSpot {

  /**
   * Supplies the contact and reminder that a note is saved with, and receives the result. The
   * no-argument close is used for cancel; the one-argument close receives the contact with the new
   * note added.
   */
  public interface Runner {
    void closeCreateNoteScreen();

    void closeCreateNoteScreen(Contact contact);

    Contact getContactForCreateNoteScreen();

    @Nullable Reminder getReminder();

    void showReminderScreen(@Nullable Reminder currentReminder);
  }

  /**
   * The key goes to InCrmScope; CREATOR reads back the crmPath written in doWriteToParcel and
   * passes it here as the key.
   */
  public CreateNoteScreen(RegisterTreeKey key) {
    super(key);
  }

  public static final Parcelable.Creator<CreateNoteScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        RegisterTreeKey parent = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new CreateNoteScreen(parent);
      });

  @Override protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    outParcel.writeParcelable(crmPath, flags);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CREATE_NOTE;
  }

  @Override public int screenLayout() {
    return R.layout.crm_create_note_view;
  }

  @Override public @NonNull Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  /**
   * Scoped to this screen, so the view injected through one component instance shares a single
   * Presenter with the errors bar.
   */
  @SingleIn(CreateNoteScreen.class) @Subcomponent
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component {
    void inject(CreateNoteView view);
  }

  @SingleIn(CreateNoteScreen.class)
  static class Presenter extends ViewPresenter<CreateNoteView> {
    private static final String KEY_UNIQUE_KEY = "uniqueKey";

    private final Runner runner;
    private final ErrorsBarPresenter errorBarPresenter;
    private final RolodexServiceHelper rolodex;
    private final Res res;
    private final Features features;
    /**
     * Used together with timeFormatter in formatReminderTimestamp to fill the date and time parts
     * of one phrase.
     */
    private final DateFormat reminderDateFormatter;
    private final DateFormat timeFormatter;
    private final Locale locale;
    private final ThreadEnforcer threadEnforcer;

    /**
     * True while a note request is in flight; it feeds both the view-state subscription and the
     * Save-enable subscription.
     */
    private final BehaviorRelay<Boolean> busy = BehaviorRelay.createDefault(false);
    private Disposable createNoteDisposable = Disposables.empty();

    private UUID uniqueKey;

    @Inject Presenter(
        Runner runner,
        ErrorsBarPresenter errorBarPresenter,
        RolodexServiceHelper rolodex,
        Res res,
        Features features,
        @MediumFormNoYear DateFormat reminderDateFormatter,
        @TimeFormat DateFormat timeFormatter,
        Locale locale,
        @Main ThreadEnforcer threadEnforcer) {
      this.runner = runner;
      this.errorBarPresenter = errorBarPresenter;
      this.rolodex = rolodex;
      this.res = res;
      this.features = features;
      this.reminderDateFormatter = reminderDateFormatter;
      this.timeFormatter = timeFormatter;
      this.locale = locale;
      this.threadEnforcer = threadEnforcer;

      this.errorBarPresenter.setMaxMessages(1);
    }

    /**
     * Cancels a pending note request, so its callbacks cannot reach the runner or the view after
     * the scope ends.
     */
    @Override protected void onExitScope() {
      createNoteDisposable.dispose();
      super.onExitScope();
    }

    @Override protected void onLoad(@Nullable Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      CreateNoteView view = getView();

      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, res.getString(R.string.crm_create_note_title))
          .showUpButton(() -> {
            Views.hideSoftKeyboard(view);
            runner.closeCreateNoteScreen();
          })
          .setPrimaryButtonText(res.getString(R.string.save))
          .showPrimaryButton(() -> onSavePressed(view, view.getNote()))
          .build());

      Rx2Views.disposeOnDetach(view, () -> busy
          .distinctUntilChanged()
          .subscribe(busy -> {
            threadEnforcer.confine();
            view.setActionBarUpButtonEnabled(!busy);
            view.setEnabled(!busy);
            view.showProgress(busy);
          }));

      // Save is enabled only when idle and the note is non-blank. For example, typing into an
      // empty note flips isNoteBlank to false, which enables Save if busy is false.
      Rx2Views.disposeOnDetach(view, () -> Observable
          .combineLatest(busy, view.noteIsBlank(), (isBusy, isNoteBlank) -> (!isBusy && !isNoteBlank))
          .distinctUntilChanged()
          .subscribe(isValid -> {
            threadEnforcer.confine();
            view.setActionBarPrimaryButtonEnabled(isValid);
          }));

      // The reminder row is filled and made clickable only when the feature is on. Its text is
      // computed once per onLoad from the runner's current reminder.
      if (features.isEnabled(Features.Feature.CRM_REMINDERS)) {
        view.showReminder(formatReminderTimestamp(runner.getReminder()));

        // Each tap opens the reminder screen with whatever reminder the runner holds at that
        // moment.
        Rx2Views.disposeOnDetach(view, () -> view
            .onReminderClicked()
            .subscribe(ignored -> runner.showReminderScreen(runner.getReminder())));
      }

      // With a known employee, the author's name goes on the left and the character limit on the
      // right. Without one, the limit takes the left slot and the right message is not set.
      Employee author = rolodex.getCurrentEmployee();
      if (author != null) {
        view.showMessageLeft(author.read_only_full_name);
        view.showMessageRight(noteMaxChars());
      } else {
        view.showMessageLeft(noteMaxChars());
      }

      // A first load makes a new key and focuses the note field. A restore reuses the saved key,
      // so a save after recreation carries the same key.
      if (savedInstanceState == null) {
        uniqueKey = UUID.randomUUID();
        view.setInitialFocus();
      } else {
        uniqueKey = UUID.fromString(savedInstanceState.getString(KEY_UNIQUE_KEY));
      }
    }

    /**
     * Returns the "none" string when there is no reminder or it has no scheduled time. Otherwise
     * it converts scheduled_at to a Date in the injected locale and fills the date_format phrase,
     * with both parts formatted from that same Date.
     */
    private String formatReminderTimestamp(@Nullable Reminder reminder) {
      if (reminder == null || reminder.scheduled_at == null) {
        return res.getString(R.string.crm_reminder_none);
      }

      Date timestamp = ProtoTimes.asDate(reminder.scheduled_at, locale);

      return res.phrase(R.string.date_format)
          .put("date", reminderDateFormatter.format(timestamp))
          .put("time", timeFormatter.format(timestamp))
          .format()
          .toString();
    }

    @Override protected void onSave(Bundle outState) {
      outState.putString(KEY_UNIQUE_KEY, uniqueKey.toString());
    }

    /**
     * The contact token and reminder are read from the runner at tap time, and any previous
     * request is disposed before the new one replaces it.
     */
    void onSavePressed(CreateNoteView view, String noteBody) {
      Views.hideSoftKeyboard(view);

      String token = runner.getContactForCreateNoteScreen().contact_token;
      Reminder reminder = runner.getReminder();
      createNoteDisposable.dispose();

      // busy turns true on subscribe and false on success or error, so the view is disabled only
      // while this request runs.
      createNoteDisposable = rolodex.createNote(token, noteBody, reminder, uniqueKey)
          .doOnSubscribe(disposable -> {
            threadEnforcer.confine();
            busy.accept(true);
          })
          .doOnTerminate(() -> {
            threadEnforcer.confine();
            busy.accept(false);
          })
          .subscribe(failure -> failure.handle(
              response -> {
                threadEnforcer.confine();
                Views.hideSoftKeyboard(view);
                // Fetches the contact from the runner again and adds the returned note, so the
                // caller receives an up-to-date contact without reloading it.
                runner.closeCreateNoteScreen(RolodexContactHelper.withAddedNote(
                    runner.getContactForCreateNoteScreen(), response.note));
              },
              ignored_failure -> {
                  // Unlike the group screen, a failure always shows the generic note saving error,
                  // whatever the server returned.
                  threadEnforcer.confine();
                errorBarPresenter.addError("", res.getString(R.string.crm_note_saving_error));
              }));
    }

    /**
     * Fills the crm_note_char_max phrase with the crm_note_max_length integer resource; the result
     * is shown in the footer slot chosen in onLoad.
     */
    private CharSequence noteMaxChars() {
      return res
          .phrase(R.string.crm_note_char_max)
          .put("max_chars", res.getInteger(R.integer.crm_note_max_length))
          .format();
    }
  }
}
