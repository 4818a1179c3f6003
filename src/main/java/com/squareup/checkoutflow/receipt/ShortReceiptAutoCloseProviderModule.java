package com.squareup.checkoutflow.receipt;

import dagger.Module;

/** The receipt screen's short auto-close timing; its provider is not in the build yet. */
@Module public abstract class ShortReceiptAutoCloseProviderModule {
}
