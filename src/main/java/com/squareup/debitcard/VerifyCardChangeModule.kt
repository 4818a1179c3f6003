/*
 * A Dagger module that binds each verify-card-change interface to its Real implementation, so
 * injecting the interface yields that class.
 */
package com.squareup.debitcard

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class VerifyCardChangeModule {

  @Binds @PublishedApi internal abstract fun bindVerifyCardChangeWorkflow(
    impl: RealVerifyCardChangeWorkflow
  ): VerifyCardChangeWorkflow

  @Binds @PublishedApi internal abstract fun bindVerifyCardChangeViewFactory(
    impl: RealVerifyCardChangeViewFactory
  ): VerifyCardChangeViewFactory
}
