package com.squareup;

/**
 * The one module of {@link ReaderSdkReleaseLoggedInComponent}: the Reader SDK's logged-in
 * bindings and {@link CommonLoggedInReleaseModule} (the logged-in bindings every app shares, with
 * what a release build adds: the production payment, print, tender, sales report and service
 * bindings).
 */
@dagger.Module(includes = {
    ReaderSdkLoggedInModule.class,
    CommonLoggedInReleaseModule.class,
})
public abstract class ReaderSdkReleaseLoggedInModule {
}
