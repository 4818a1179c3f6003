package com.squareup.pauses;

import io.reactivex.Observable;
import shadow.mortar.MortarScope;

/** Registers listeners of the activity's pauses and resumes, for as long as their scope lives. */
public interface PauseAndResumeRegistrar {
  /** A registrant added while the activity runs is told onResume at once. */
  void register(MortarScope scope, PausesAndResumes pausesAndResumes);

  boolean isRunning();

  /** Whether the activity runs (is resumed), now and as it changes. */
  Observable<Boolean> isRunningState();
}
