/*
 * Dagger module that binds RealDebitCardSettings, RealLinkDebitCardWorkflow and
 * RealLinkDebitCardViewFactory as the implementations injected wherever DebitCardSettings,
 * LinkDebitCardWorkflow or LinkDebitCardViewFactory is requested.
 */
package com.squareup.debitcard

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

/**
 * Dagger bindings for debit card linking
 */

@Module
abstract class LinkDebitCardModule {
    @Binds
    @PublishedApi
    internal abstract fun bindDebitCardSettings(realDebitCardSettings: RealDebitCardSettings): DebitCardSettings

    @Binds
    @PublishedApi
    internal abstract fun bindLinkDebitCardWorkflow(realLinkDebitCardWorkflow: RealLinkDebitCardWorkflow): LinkDebitCardWorkflow

    @Binds
    @PublishedApi
    internal abstract fun bindLinkDebitCardViewFactory(realLinkDebitCardViewFactory: RealLinkDebitCardViewFactory): LinkDebitCardViewFactory
}
