package com.squareup;

import shadow.com.squareup.mortar.AppContextWrapper;

/**
 * The application delegate as the rest of the tree sees it (RegisterAppDelegate implements it):
 * whether a user is logged in, the components of the logged-in scope, and when the process
 * started.
 */
public interface AppDelegate {
  /** Logged in means the legacy authenticator holds both a session and a user. */
  boolean isLoggedIn();

  /**
   * The component of the logged-in scope, as {@code componentType}. Throws while no logged-in
   * scope exists.
   */
  <T> T getLoggedInComponent(Class<T> componentType);

  /** The process' startup uptime, from {@code SystemClock.uptimeMillis()}. */
  long getProcessStartupUptime();

  /** Finds the app delegate among the app context's system services. */
  final class Locator {
    /** The system service name the delegate answers to. */
    private static final String SERVICE_NAME = AppDelegate.class.getName();

    public static boolean isAppDelegateService(String name) {
      return SERVICE_NAME.equals(name);
    }

    /** The app's delegate, from the installed app context's system services. */
    public static AppDelegate getAppDelegate() {
      return (AppDelegate) AppContextWrapper.appContext().getSystemService(SERVICE_NAME);
    }

    private Locator() {
      throw new AssertionError();
    }
  }
}
