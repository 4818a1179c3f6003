/*
 * Wraps the EmployeesService clock-in and clock-out calls: it builds each request body from the
 * employee token, and timecard id for clock-out, and moves results onto the main scheduler using
 * RxJava 1 types. getTotalTime turns a response's clock-in and clock-out timestamps into whole
 * hours and leftover minutes.
 */
package com.squareup.permissions;

import androidx.annotation.Nullable;

import com.squareup.server.employees.ClockInOutBody;
import com.squareup.server.employees.ClockInOutResponse;
import com.squareup.server.employees.EmployeesService;
import com.squareup.thread.Main;
import com.squareup.util.Times;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;

public class EmployeesServiceHelper {

  public static final String STATUS_OK = "OK";

  private final EmployeesService employeesService;
  private final Scheduler mainScheduler;

  @Inject
  public EmployeesServiceHelper(EmployeesService employeesService,
      @Main Scheduler mainScheduler) {
    this.employeesService = employeesService;
    this.mainScheduler = mainScheduler;
  }

  /**
   * Clocks employee in.
   */
  public Observable<ClockInOutResponse> clockIn(String employee_token) {
    ClockInOutBody body = ClockInOutBody.createClockIn(employee_token);
    // observeOn only moves emissions to the main scheduler. It does not change the thread on which
    // the request is subscribed.
    return employeesService.clockIn(body).observeOn(mainScheduler);
  }

  /**
   * Clocks employee out.
   */
  public Observable<ClockInOutResponse> clockOut(String employee_token, String timecard_id) {
    ClockInOutBody body = ClockInOutBody.createClockOut(employee_token, timecard_id);
    return employeesService.clockOut(body).observeOn(mainScheduler);
  }

  /**
   * Expects response.timecard to be present, because it is dereferenced before any check.
   */
  @Nullable public static HoursMinutes getTotalTime(ClockInOutResponse response) {
    Date clockInDate = Times.tryParseIso8601Date(response.timecard.clockin_time);
    Date clockOutDate = Times.tryParseIso8601Date(response.timecard.clockout_time);
    // Returns null when either timestamp fails to parse, including when it is absent, so callers
    // must handle a missing duration.
    if (clockInDate == null || clockOutDate == null) {
      return null;
    }

    long elapsedMillis = clockOutDate.getTime() - clockInDate.getTime();

    // Both parts truncate toward zero and seconds are dropped. For example, 9,930,000 ms (2 h 45 m
    // 30 s) gives hours 2 and minutes 165 % 60 = 45. If clock-out precedes clock-in by 90 minutes,
    // the result is hours -1 and minutes -30.
    int hours = (int) TimeUnit.MILLISECONDS.toHours(elapsedMillis);
    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(elapsedMillis) % 60;
    return new HoursMinutes(hours, minutes);
  }

  public static class HoursMinutes {
    public final int hours;
    public final int minutes;

    public HoursMinutes(int hours, int minutes) {
      this.hours = hours;
      this.minutes = minutes;
    }
  }
}
