package com.squareup;

import com.squareup.cardreader.NonX2CardReaderContextParent;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.queue.QueueRootModule;
import com.squareup.sdk.reader.ReaderSdkAppComponent;

import dagger.Component;

/**
 * The Reader SDK's root component in a release build: the app scope over
 * {@link ReaderSdkReleaseAppModule}, with what the app delegate made before the component
 * existed ({@link AppBootstrapModule}). {@code ReaderSdk.initialize} names it, and
 * {@link RegisterAppDelegate} builds it through Dagger's builder; it opens the logged-in
 * component, and through it the main activity's.
 */
@SingleIn(AppScope.class)
@Component(modules = {AppBootstrapModule.class, ReaderSdkReleaseAppModule.class})
public interface ReaderSdkReleaseAppComponent extends ReaderSdkAppComponent,
    RegisterAppDelegateAppComponent, RegisterAppDelegate.ParentAppComponent,
    QueueRootModule.Component, NonX2CardReaderContextParent {

  @Override ReaderSdkReleaseLoggedInComponent loggedInComponent();
}
