/*
 * Dagger module of two static providers that need no dependencies; since it is an object with
 * @JvmStatic methods, Dagger calls them without creating an instance.
 */
package com.squareup.checkoutflow.emoney.wiring

import com.squareup.checkoutflow.emoney.EmoneyIconFactory
import com.squareup.checkoutflow.emoney.EmoneyIconFactoryLight
import com.squareup.checkoutflow.emoney.EmoneyPaymentProcessing
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic
import shadow.com.squareup.workflow.InflaterDelegate

/** Provides the inflater and icon factory for the e-money payment processing screens. */
@Module
object EmoneyPaymentProcessingScreenModule {
  @Provides @EmoneyPaymentProcessing @JvmStatic
  fun provideInflater(): InflaterDelegate = InflaterDelegate.Real
  @Provides @JvmStatic
  fun provideEmoneyIconFactory(): EmoneyIconFactory = EmoneyIconFactoryLight
}
