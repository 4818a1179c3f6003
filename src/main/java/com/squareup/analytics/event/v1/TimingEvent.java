package com.squareup.analytics.event.v1;

import com.squareup.analytics.RegisterTimingName;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/**
 * Base for timing events: logged on the TIMING stream under the timing name's value. The sampling
 * rate is sent with the event's data, so readers know which fraction of the timings was logged.
 */
public class TimingEvent extends EventStreamEvent {
  final double sampling_rate;

  /** A timing logged every time (sampling rate 1). */
  public TimingEvent(RegisterTimingName timingName) {
    this(timingName, 1.0);
  }

  public TimingEvent(RegisterTimingName timingName, double samplingRate) {
    super(EventStream.Name.TIMING, timingName.value);
    this.sampling_rate = samplingRate;
  }
}
