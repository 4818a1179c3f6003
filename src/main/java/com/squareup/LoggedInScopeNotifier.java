package com.squareup;

import kotlin.Unit;

import rx.Observable;

/** Tells when a logged-in scope has been entered and all its services are up. */
public interface LoggedInScopeNotifier {
  Observable<Unit> onLoggedIn();
}
