package com.squareup;

/**
 * The logged-in component that {@link RegisterAppDelegateAppComponent#loggedInComponent} opens;
 * its scope hands out the {@link LoggedInScopeRunner}.
 */
public interface RegisterAppDelegateLoggedInComponent
    extends RegisterAppDelegate.ParentLoggedInComponent {
}
