package com.squareup.thread

import javax.inject.Qualifier

/** Qualifies the main (UI) thread's scheduler or dispatcher. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class Main {
  /** The main dispatcher that runs at once when already on the main thread. */
  @Qualifier
  @MustBeDocumented
  @Retention(AnnotationRetention.RUNTIME)
  annotation class Immediate
}
