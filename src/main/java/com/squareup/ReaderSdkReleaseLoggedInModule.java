package com.squareup;

import com.squareup.payment.PaymentModule;
import com.squareup.print.RegisterPrintModule;

/**
 * The one module of {@link ReaderSdkReleaseLoggedInComponent}: the Reader SDK's logged-in
 * bindings, the logged-in bindings every app shares, and the release build's payment and print
 * bindings.
 */
@dagger.Module(includes = {
    ReaderSdkLoggedInModule.class,
    CommonLoggedInModule.class,
    PaymentModule.Prod.class,
    RegisterPrintModule.Prod.class,
})
public abstract class ReaderSdkReleaseLoggedInModule {
}
