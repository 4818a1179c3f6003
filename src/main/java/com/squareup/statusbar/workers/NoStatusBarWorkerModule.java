package com.squareup.statusbar.workers;

/** For apps without a status bar: no status bar workers. */
@dagger.Module
public abstract class NoStatusBarWorkerModule {
}
