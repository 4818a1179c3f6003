package com.squareup.pauses;

import dagger.Binds;

/** Pause and resume of the main activity, for whoever registers to hear of it. */
@dagger.Module
public abstract class PausesModule {
  @Binds abstract PauseAndResumeRegistrar bindPauseAndResumeRegistrar(
      PauseAndResumePresenter presenter);
}
