package com.squareup;

import android.app.Application;

import com.squareup.log.CrashReporter;
import com.squareup.log.StartUptime;

import dagger.Module;
import dagger.Provides;

/**
 * Hands the app component what the app delegate made before the component existed: the
 * application, the delegate itself, the process start time, the crash reporter and the activity
 * listener.
 */
@Module
public final class AppBootstrapModule {
  private final Application application;
  private final AppDelegate appDelegate;
  private final LoggedInMortarContext loggedInMortarContext;
  private final long processStartupUptimeMs;
  private final CrashReporter crashReporter;
  private final ActivityListener activityListener;

  /** The delegate is the app's {@link AppDelegate} and its {@link LoggedInMortarContext}. */
  public <D extends AppDelegate & LoggedInMortarContext> AppBootstrapModule(
      Application application, D appDelegate,
      long processStartupUptimeMs, CrashReporter crashReporter, ActivityListener activityListener,
      boolean emailSupportLedgerEnabled) {
    this.application = application;
    this.appDelegate = appDelegate;
    this.loggedInMortarContext = appDelegate;
    this.processStartupUptimeMs = processStartupUptimeMs;
    this.crashReporter = crashReporter;
    this.activityListener = activityListener;
    // emailSupportLedgerEnabled: nothing in the build provides the support ledger it switches on.
  }

  @Provides Application provideApplication() {
    return application;
  }

  @Provides AppDelegate provideAppDelegate() {
    return appDelegate;
  }

  @Provides LoggedInMortarContext provideLoggedInMortarContext() {
    return loggedInMortarContext;
  }

  @Provides @StartUptime long provideStartUptime() {
    return processStartupUptimeMs;
  }

  @Provides CrashReporter provideCrashReporter() {
    return crashReporter;
  }

  @Provides ActivityListener provideActivityListener() {
    return activityListener;
  }
}
