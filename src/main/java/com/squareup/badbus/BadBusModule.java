package com.squareup.badbus;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

/** Provides an app-scoped {@link BadBus} and binds it as the {@link BadEventSink}. */
@Module @Deprecated public abstract class BadBusModule {
  /**
   * One BadBus per app scope. The binding below makes injected BadEventSink resolve to that same
   * instance.
   */
  @Provides @SingleIn(AppScope.class) static BadBus provideBus() {
    return new BadBus();
  }

  @Binds abstract BadEventSink bindEventSink(BadBus bus);
}
