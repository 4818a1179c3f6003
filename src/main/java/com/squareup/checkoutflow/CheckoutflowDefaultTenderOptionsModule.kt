/*
 * Dagger module that binds TenderOptionListsFactory to its default implementation, which builds
 * tender options from device settings.
 */
package com.squareup.checkoutflow

import dagger.Binds
import dagger.Module

@Module
abstract class CheckoutflowDefaultTenderOptionsModule {
    @Binds
    abstract fun provideTenderOptionsFactory(factory: DefaultTenderOptionListsFactory): TenderOptionListsFactory
}
