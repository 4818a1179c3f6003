package com.squareup;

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
}
