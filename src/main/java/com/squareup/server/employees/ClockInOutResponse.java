package com.squareup.server.employees;

/** The answer to a clock-in or clock-out call: the employee's timecard as it now stands. */
public class ClockInOutResponse {
  public final Timecard timecard;

  public ClockInOutResponse(Timecard timecard) {
    this.timecard = timecard;
  }

  /** ISO 8601 times; clockout_time is null while the employee is clocked in. */
  public static class Timecard {
    public final String clockin_time;
    public final String clockout_time;

    public Timecard(String clockin_time, String clockout_time) {
      this.clockin_time = clockin_time;
      this.clockout_time = clockout_time;
    }
  }
}
