package com.squareup;

import com.squareup.payment.PaymentModule;
import com.squareup.print.RegisterPrintModule;
import com.squareup.server.tenders.ReleaseCaptureTendersModule;
import com.squareup.server.tenders.ReleaseRemoveTenderServiceModule;

/**
 * The one module of {@link ReaderSdkReleaseLoggedInComponent}: the Reader SDK's logged-in
 * bindings, the logged-in bindings every app shares, and what a release build's logged-in graph
 * adds (the production payment, print and tender services, as CommonLoggedInReleaseModule names
 * them; that module waits in src/parked with the sales report data it includes).
 */
@dagger.Module(includes = {
    ReaderSdkLoggedInModule.class,
    CommonLoggedInModule.class,
    PaymentModule.Prod.class,
    RegisterPrintModule.Prod.class,
    ReleaseCaptureTendersModule.class,
    ReleaseRemoveTenderServiceModule.class,
})
public abstract class ReaderSdkReleaseLoggedInModule {
}
