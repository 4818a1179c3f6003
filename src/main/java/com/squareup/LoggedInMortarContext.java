package com.squareup;

import com.squareup.log.OhSnapLogger;

import shadow.mortar.MortarScope;

/** Gives the Mortar scope of the logged-in user. */
public interface LoggedInMortarContext {
  /** Throws {@link RegisterAppDelegate.NotLoggedInException} while no logged-in scope exists. */
  MortarScope getLoggedInMortarScope();

  OhSnapLogger getOhSnapLogger();
}
