package com.squareup.analytics.event.v1;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/**
 * The blocked-audio dialog (another app holds the microphone) was shown or taken down. Logged on
 * the VIEW stream.
 */
public class AudioBlockingDialogEvent extends EventStreamEvent {
  public final boolean showing;

  private AudioBlockingDialogEvent(boolean showing) {
    super(EventStream.Name.VIEW, "Audio Blocking Dialog");
    this.showing = showing;
  }

  public static AudioBlockingDialogEvent showing() {
    return new AudioBlockingDialogEvent(true);
  }

  public static AudioBlockingDialogEvent dismissing() {
    return new AudioBlockingDialogEvent(false);
  }
}
