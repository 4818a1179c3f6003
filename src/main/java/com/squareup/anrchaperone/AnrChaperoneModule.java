/*
 * Supplies, through Dagger, the serial executor injected under the Chaperone qualifier, backed by
 * a stoppable thread named "AnrChaperone" that runs at maximum thread priority.
 */
package com.squareup.anrchaperone;

import com.squareup.thread.executor.Executors;
import com.squareup.thread.executor.SerialExecutor;

import dagger.Module;
import dagger.Provides;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Module
public class AnrChaperoneModule {

  /**
   * Qualifier that keeps this executor apart from any other SerialExecutor binding in the graph.
   */
  @Qualifier
  @Target({ ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD })
  public @interface Chaperone {
  }

  @Provides
  @Chaperone
  public SerialExecutor provideChaperoneThread() {
    return Executors.stoppableNamedThreadExecutor("AnrChaperone",
        Thread.MAX_PRIORITY, true);
  }
}
