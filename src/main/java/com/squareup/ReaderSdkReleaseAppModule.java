/*
 * Assembles the release app-level graph for the Reader SDK from production location, card reader,
 * time, receipt and authorization modules, with native card reader logging disabled.
 * Authentication and password services resolve to shared no-op instances rather than working
 * services.
 */
package com.squareup;

import com.squareup.cardreader.CardReaderNativeLoggingDisabledModule;
import com.squareup.cardreader.ReleaseCardReaderCompleteModule;
import com.squareup.cardreader.loader.RelinkerLibraryLoaderModule;
import com.squareup.checkoutflow.receipt.ReceiptServiceReleaseModule;
import com.squareup.development.drawer.ReleaseDevelopmentDrawerModule;
import com.squareup.locale.CommonLocaleModule;
import com.squareup.location.AndroidGeoProdLocationModule;
import com.squareup.sdk.reader.ReaderSdkAppComponent;
import com.squareup.server.account.AuthenticationService;
import com.squareup.server.account.PasswordService;
import com.squareup.server.sdk.ReaderSdkAuthorizationServiceReleaseModule;
import com.squareup.time.TimeReleaseModule;
import com.squareup.x2.NoSquareDeviceRootModule;

import dagger.Module;
import dagger.Provides;

@Module(includes = {
    AndroidGeoProdLocationModule.class,
    ReleaseDevelopmentDrawerModule.class,

    ReaderSdkAppComponent.Module.class,
    ReaderSdkAppComponent.Real.class,

    CommonAppModuleProd.class,
    CommonLocaleModule.class,
    NoSquareDeviceRootModule.class,
    ReleaseCardReaderCompleteModule.class,
    RelinkerLibraryLoaderModule.class,
    CardReaderNativeLoggingDisabledModule.class,
    ReaderSdkAuthorizationServiceReleaseModule.class,
    ReceiptServiceReleaseModule.class,
    TimeReleaseModule.class,
})
public abstract class ReaderSdkReleaseAppModule {

  // Returns the shared no-op instance, so every injection gets the same object even though the
  // provider is unscoped.
  @Provides static AuthenticationService provideAuthenticationService() {
    return AuthenticationService.NoAuthenticationService.INSTANCE;
  }

  // Likewise returns one static no-op instance for every injection.
  @Provides static PasswordService providePasswordService() {
    return NoPasswordService.INSTANCE;
  }

}
