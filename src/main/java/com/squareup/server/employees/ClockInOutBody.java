package com.squareup.server.employees;

import androidx.annotation.Nullable;

/** The body of a clock-in or clock-out call: the employee, and for a clock-out the timecard it closes. */
public class ClockInOutBody {
  public final String employee_token;
  public final @Nullable String timecard_id;

  private ClockInOutBody(String employee_token, @Nullable String timecard_id) {
    this.employee_token = employee_token;
    this.timecard_id = timecard_id;
  }

  public static ClockInOutBody createClockIn(String employee_token) {
    return new ClockInOutBody(employee_token, null);
  }

  public static ClockInOutBody createClockOut(String employee_token, String timecard_id) {
    return new ClockInOutBody(employee_token, timecard_id);
  }
}
