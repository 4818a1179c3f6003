package com.squareup;

import shadow.com.squareup.mortar.AppContextWrapper;
import shadow.mortar.MortarScope;

/** Reaches the logged-in scope from code that has only the app context (services, receivers). */
public final class MortarLoggedIn {
  private MortarLoggedIn() {
    throw new AssertionError();
  }

  /** Throws {@link RegisterAppDelegate.NotLoggedInException} while no one is logged in. */
  public static MortarScope getLoggedInScope() {
    return loggedInMortarContext().getLoggedInMortarScope();
  }

  /** The logged-in component as the given type; throws while no one is logged in. */
  public static <T> T getLoggedInComponent(Class<T> componentType) {
    return appDelegate().getLoggedInComponent(componentType);
  }

  private static LoggedInMortarContext loggedInMortarContext() {
    return (LoggedInMortarContext) appDelegate();
  }

  private static AppDelegate appDelegate() {
    return (AppDelegate) AppContextWrapper.appContext()
        .getSystemService(AppDelegate.class.getName());
  }
}
