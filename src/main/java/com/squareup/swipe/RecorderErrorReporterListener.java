package com.squareup.swipe;

import com.squareup.badbus.BadBus;
import com.squareup.badbus.BadBusRegistrant;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.CrashReporter;
import com.squareup.wavpool.swipe.Recorder;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Reports to the crash reporter, as warnings, the recorder states in which the audio reader
 * cannot be heard: blocked or misrouted audio and an unset sample rate.
 */
@SingleIn(AppScope.class)
public class RecorderErrorReporterListener implements BadBusRegistrant {
  private final CrashReporter crashReporter;

  @Inject public RecorderErrorReporterListener(CrashReporter crashReporter) {
    this.crashReporter = crashReporter;
  }

  @Override public Disposable registerOnBus(BadBus bus) {
    return bus.events(Recorder.State.class).subscribe(this::onRecorderState);
  }

  private void onRecorderState(Recorder.State state) {
    switch (state) {
      case BLOCKED:
      case MISROUTED_AUDIO:
      case SAMPLE_RATE_UNSET:
        crashReporter.warningThrowable(new RecorderError(state));
        break;
      default:
        break;
    }
  }

  static final class RecorderError extends IllegalStateException {
    RecorderError(Recorder.State state) {
      super("Recorder state " + state);
    }
  }
}
