/*
 * Dagger module that binds each Tmn interface to its Real implementation, so any class injecting
 * the interface gets that implementation without naming the concrete type.
 */
package com.squareup.tmn

import dagger.Binds
import dagger.Module

@Suppress("unused")
@Module
abstract class TmnModule {
    @Binds
    internal abstract fun provideTmnWorkflow(
        realTmnStarterWorkflow: RealTmnStarterWorkflow
    ): TmnStarterWorkflow

    @Binds
    internal abstract fun provideTmnTransactionWorkflow(
        realTmnTransactionWorkflow: RealTmnTransactionWorkflow
    ): TmnTransactionWorkflow

    @Binds
    internal abstract fun provideTmnObservablesHelper(
        realTmnObservablesHelper: RealTmnObservablesHelper
    ): TmnObservablesHelper
}
