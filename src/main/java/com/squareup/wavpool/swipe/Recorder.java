package com.squareup.wavpool.swipe;

/**
 * Records audio from the headset jack for swipe decoding. Its state changes are posted on the
 * bad bus.
 */
public interface Recorder {
  void start();

  void stop();

  State getRecordingState();

  enum State {
    READY,
    STOPPED,
    BLOCKED,
    BLOCKED_NO_READER,
    MISROUTED_AUDIO,
    SAMPLE_RATE_UNSET
  }
}
