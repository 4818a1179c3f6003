package com.squareup.statusbar.workers;

import dagger.Binds;

/** For apps without a status bar: its workers do nothing. */
@dagger.Module
public abstract class NoStatusBarWorkerModule {
  @Binds abstract HideStatusBarWorker bindHideStatusBarWorker(NoHideStatusBarWorker worker);
}
