package com.squareup.securetouch;

import dagger.Provides;

/** For apps without secure touch: no touch reporting. */
@dagger.Module
public abstract class NoTouchReportingModule {
  @Provides static TouchReporting provideTouchReporting() {
    return NoTouchReporting.INSTANCE;
  }
}
