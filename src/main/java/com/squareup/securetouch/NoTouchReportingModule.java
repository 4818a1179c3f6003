package com.squareup.securetouch;

/** For apps without secure touch: no touch reporting. */
@dagger.Module
public abstract class NoTouchReportingModule {
}
