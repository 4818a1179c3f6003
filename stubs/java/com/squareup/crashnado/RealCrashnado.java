// Stands in for the SDK maker's native crash reporter (com.squareup.crashnado.RealCrashnado). Its
// native signal handler is not here, so no native crash is ever caught or reported; it keeps the
// install state and tells the reporter what happens.
package com.squareup.crashnado;

import android.app.Application;

public class RealCrashnado implements Crashnado {
  private final Application application;
  private final CrashnadoReporter reporter;
  private volatile boolean installed;

  public RealCrashnado(Application application, CrashnadoReporter reporter) {
    this.application = application;
    this.reporter = reporter;
  }

  @Override public void install(Runnable onInstalled) {
    installed = true;
    reporter.logCrashnadoState("Installed for " + application.getPackageName()
        + " on " + Thread.currentThread().getName() + " (no native handler in this build)");
    onInstalled.run();
  }

  @Override public void prepareStack() {
    if (!installed) {
      reporter.preparingIllegalStack(Thread.currentThread().getName());
    }
  }
}
