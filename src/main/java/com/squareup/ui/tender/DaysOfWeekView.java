/*
 * When inflation finishes, fills the row with seven equal-width labels. The injected Locale
 * supplies both the short day names and the first day of the week.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.dagger.Components;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A row of the week's short day names in the locale's order, starting on its first day of the
 * week.
 */
public class DaysOfWeekView extends LinearLayout {
  @Inject Locale locale;

  public interface Component {
    void inject(DaysOfWeekView view);
  }

  public DaysOfWeekView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // getShortWeekdays is indexed by the Calendar day constants, SUNDAY = 1 through SATURDAY = 7,
    // so index 0 is never read.
    String[] names = DateFormatSymbols.getInstance(locale).getShortWeekdays();
    int firstDay = Calendar.getInstance(locale).getFirstDayOfWeek();
    for (int i = 0; i < 7; i++) {
      TextView day = new TextView(getContext());
      // Rotates from the first day. With firstDay MONDAY (2), i = 0 gives (1) % 7 + 1 = 2, Monday,
      // and i = 6 gives (7) % 7 + 1 = 1, Sunday.
      day.setText(names[(firstDay - 1 + i) % 7 + 1]);
      // A width of 0 with weight 1 gives each of the seven labels an equal share of the row.
      addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
  }
}
