/*
 * Lets the seller set a reminder's date and time and reports the seller's choices to the reminder
 * presenter. The view is injected in its constructor, finds its child views in onFinishInflate,
 * and hands itself to the presenter while attached to a window. Quick-option taps go out as a
 * stream the presenter subscribes to, while the remove button calls the presenter directly.
 * getCalendar and setTime move a moment between the pickers and a Calendar.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import rx.Observable;

/**
 * Picks when a note's reminder is due: a date and a time, set directly or by the quick options
 * (tomorrow, in a week, in a month), and a button that removes the reminder.
 */
public class ReminderView extends LinearLayout {
  @Inject ReminderScreen.Presenter presenter;

  /**
   * A PublishRelay replays nothing, so a tap that comes before the presenter subscribes is lost.
   */
  private final PublishRelay<ReminderScreen.ReminderOption> onReminderOptionClicked =
      PublishRelay.create();

  private ActionBarView actionBar;
  private DatePicker datePicker;
  private TimePicker timePicker;

  public ReminderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens here, before inflation and attach, so presenter is already set when
    // onAttachedToWindow uses it.
    Components.component(context, ReminderScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    datePicker = Views.findById(this, R.id.crm_reminder_date);
    timePicker = Views.findById(this, R.id.crm_reminder_time);
    bindOption(R.id.crm_reminder_tomorrow, ReminderScreen.ReminderOption.TOMORROW);
    bindOption(R.id.crm_reminder_one_week, ReminderScreen.ReminderOption.ONE_WEEK);
    bindOption(R.id.crm_reminder_one_month, ReminderScreen.ReminderOption.ONE_MONTH);
    Views.findById(this, R.id.crm_reminder_remove).setOnClickListener(
        new DebouncedOnClickListener() {
          @Override public void doClick(View view) {
            presenter.onRemoveReminderPressed();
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

  MarinActionBar actionBar() {
    return actionBar.getPresenter();
  }

  Observable<ReminderScreen.ReminderOption> onReminderOptionClicked() {
    return onReminderOptionClicked;
  }

  /** The date and time the pickers show, to the minute. */
  Calendar getCalendar() {
    Calendar calendar = Calendar.getInstance();
    // clear() zeroes the seconds and milliseconds that getInstance took from the current time, so
    // two reads of unchanged pickers give equal times.
    calendar.clear();
    // getMonth is 0-based, as Calendar.set expects, so it passes through unshifted. getHour runs 0
    // to 23, matching the hour-of-day field.
    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
        timePicker.getHour(), timePicker.getMinute());
    return calendar;
  }

  void setTime(Date date) {
    Calendar calendar = Calendar.getInstance();
    // Seconds and milliseconds of date are not carried into the pickers. HOUR_OF_DAY gives 0 to
    // 23, so 9 PM sets the hour picker to 21.
    calendar.setTime(date);
    datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
    timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
    timePicker.setMinute(calendar.get(Calendar.MINUTE));
  }

  private void bindOption(int id, ReminderScreen.ReminderOption option) {
    Views.findById(this, id).setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        // Each tap pushes its own option to whoever subscribed to onReminderOptionClicked.
        onReminderOptionClicked.call(option);
      }
    });
  }
}
