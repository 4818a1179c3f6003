/*
 * Declares the reminder card in the CRM scope, together with its presenter. The presenter reads
 * any existing reminder from the runner once, when it is built, and fills the view with that
 * reminder's time on a fresh load. It turns quick-option taps into a date at the currently
 * selected time of day and returns the result through the runner. Back closes without a result,
 * Save sends a reminder scheduled at the view's calendar, and remove sends null.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Reminder;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Clock;
import com.squareup.util.ProtoTimes;
import com.squareup.util.Res;
import com.squareup.util.RxViews;

import dagger.Subcomponent;

import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(ReminderScreen.Component.class)
public class ReminderScreen extends InCrmScope implements LayoutScreen {
  public ReminderScreen(RegisterTreeKey parentKey) {
    super(parentKey);
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    // Stores the parent CRM path, which CREATOR reads back as the rebuilt screen's parent key.
    out.writeParcelable(crmPath, flags);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_REMINDER;
  }

  @Override public int screenLayout() {
    return R.layout.crm_reminder_view;
  }

  public static final Parcelable.Creator<ReminderScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel((in) -> {
        RegisterTreeKey parentKey = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new ReminderScreen(parentKey);
      });

  /**
   * Quick choices offered by the view; the presenter's switch moves the current date forward by
   * each one.
   */
  public enum ReminderOption {
    TOMORROW, ONE_WEEK, ONE_MONTH
  }

  /**
   * The no-argument close is used for Back; the other form is used for Save with a reminder and
   * for remove with null.
   */
  public interface Runner {
    @Nullable Reminder getReminder();

    void closeReminderScreen();

    void closeReminderScreen(@Nullable Reminder reminder);
  }

  /**
   * Scoped to this screen, so every injection within one component gets the same Presenter
   * instance.
   */
  @Subcomponent
  @SingleIn(ReminderScreen.class)
  public interface Component {
    void inject(ReminderView view);
  }

  @SingleIn(ReminderScreen.class) static class Presenter extends ViewPresenter<ReminderView> {
    private final Runner runner;
    private final Res res;
    private final Clock clock;
    private final Locale locale;
    private final Reminder reminder;

    @Inject Presenter(Runner runner, Locale locale, Res res, Clock clock) {
      this.runner = runner;
      this.locale = locale;
      this.res = res;
      this.clock = clock;
      // Read once here, so a reminder changed later through the runner is not picked up by this
      // presenter.
      reminder = runner.getReminder();
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      ReminderView view = getView();

      MarinActionBar actionBar = view.actionBar();
      actionBar.setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, res.getString(R.string.crm_reminder));
      actionBar.showUpButton(() -> {
        runner.closeReminderScreen();
      });
      actionBar.setPrimaryButtonText(res.getString(R.string.save));
      actionBar.showPrimaryButton(() -> {
        // Saves whatever the view's calendar currently holds, converted to a microsecond DateTime.
        runner.closeReminderScreen(new Reminder.Builder().scheduled_at(toDateTime(view.getCalendar())).build());
      });

      RxViews.unsubscribeOnDetach(view, () -> view.onReminderOptionClicked().subscribe(option -> {
        // Starts from the clock's current date and time, then adds the chosen amount; adding a
        // month to January 31 gives the last day of February, because Calendar clamps the day.
        Calendar calendar = clock.getGregorianCalenderInstance();
        switch (option) {
          case TOMORROW:
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            break;
          case ONE_WEEK:
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            break;
          case ONE_MONTH:
            calendar.add(Calendar.MONTH, 1);
            break;
          default:
            // Reached only if an option is added to ReminderOption without a case here.
            throw new IllegalStateException("unknown option: " + option);
        }
        // Keeps the hour and minute already picked and zeroes the seconds: choosing TOMORROW with
        // 09:15 selected gives tomorrow at 09:15:00, whatever the current time of day.
        Calendar currentSelection = view.getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, currentSelection.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, currentSelection.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        view.setTime(ProtoTimes.asDate(toDateTime(calendar), locale));
      }));

      // Applied only on a fresh load; after a restore, the view keeps its own saved time instead
      // of the stored reminder.
      if (savedInstanceState == null) {
        if (reminder != null) {
          view.setTime(ProtoTimes.asDate(reminder.scheduled_at, locale));
        }
      }
    }

    /** Called when the remove button is pressed in the reminder screen. */
    void onRemoveReminderPressed() {
      // Null tells the runner the reminder is removed, as opposed to the no-argument close used by
      // Back.
      runner.closeReminderScreen(null);
    }

    /**
     * DateTime holds microseconds, so milliseconds are multiplied by 1000: 1,500 ms becomes
     * 1,500,000 usec; the long literal keeps the product in long arithmetic.
     */
    private static DateTime toDateTime(Calendar calendar) {
      return new DateTime.Builder().instant_usec(calendar.getTimeInMillis() * 1000L).build();
    }
  }
}
